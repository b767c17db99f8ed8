/*
 * Maps db_zj_dingyue objects to rows of one SQLite table through greenDAO's AbstractDao, keyed by
 * the Long in column _id. createTable and dropTable run the DDL. The base class calls bindValues
 * when writing, readKey and readEntity when reading a cursor, and updateKeyAfterInsert after an
 * insert. Column positions must agree everywhere: the Properties ordinal, the CREATE TABLE order,
 * the bind index minus one and the cursor offset. So a new field means changing each of them in
 * step.
 */
package com.ralbenix.lhzs;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "db_zj_dingyue".
*/
public class db_zj_dingyueDao extends AbstractDao<db_zj_dingyue, Long> {

    public static final String TABLENAME = "db_zj_dingyue";

    /**
     * Properties of entity db_zj_dingyue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag true makes _id the key column. The other properties
         * are plain columns with ordinals 1 to 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Userid = new Property(1, Integer.class, "userid", false, "USERID");
        public final static Property Dingyue_userid = new Property(2, Integer.class, "dingyue_userid", false, "DINGYUE_USERID");
        public final static Property Fid = new Property(3, Integer.class, "fid", false, "FID");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        public final static Property Headurl = new Property(5, String.class, "headurl", false, "HEADURL");
    }

    public db_zj_dingyueDao(DaoConfig config) {
        super(config);
    }
    
    public db_zj_dingyueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, running this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"db_zj_dingyue\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERID\" INTEGER," + // 1: userid
                "\"DINGYUE_USERID\" INTEGER," + // 2: dingyue_userid
                "\"FID\" INTEGER," + // 3: fid
                "\"USERNAME\" TEXT," + // 4: username
                "\"HEADURL\" TEXT);"); // 5: headurl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"db_zj_dingyue\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, db_zj_dingyue entity) {
        // Needed because the statement is reused: a null field below is skipped, and without
        // clearing it would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so the column with ordinal k binds at k + 1. A null id
            // stays unbound (NULL), and SQLite then assigns a new row id.
            stmt.bindLong(1, id);
        }
 
        Integer userid = entity.getUserid();
        if (userid != null) {
            // Integer values are widened to long, since SQLiteStatement binds every integer type
            // through bindLong.
            stmt.bindLong(2, userid);
        }
 
        Integer dingyue_userid = entity.getDingyue_userid();
        if (dingyue_userid != null) {
            stmt.bindLong(3, dingyue_userid);
        }
 
        Integer fid = entity.getFid();
        if (fid != null) {
            stmt.bindLong(4, fid);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
 
        String headurl = entity.getHeadurl();
        if (headurl != null) {
            stmt.bindString(6, headurl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The entity's columns may start at any offset in the cursor, so offset is added to each
        // index. A NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public db_zj_dingyue readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because getInt, getLong and the other
        // primitive getters cannot return null.
        db_zj_dingyue entity = new db_zj_dingyue( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // dingyue_userid
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // fid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // username
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // headurl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, db_zj_dingyue entity, int offset) {
        // Refills an existing object in place, with the same layout and null handling as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDingyue_userid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFid(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeadurl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(db_zj_dingyue entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the row id of the insert is the _id value, so the
        // entity receives its key here.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(db_zj_dingyue entity) {
        // A null entity gives null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class run updates on this table, not only inserts and deletes.
        return true;
    }
    
}
