/*
 * Maps db_tongji entities to and from the "db_tongji" table for greenDAO. Three orderings must
 * stay in step: the ordinals in Properties, the column order in createTable, and the cursor
 * offsets used by readEntity. Binding in bindValues is 1-based, one above each ordinal. A null
 * field is left unbound and is stored as NULL, and a NULL column is read back as null. After an
 * insert, the new row id is written back into the entity.
 */
package com.ralbenix.lhzs;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "db_tongji".
*/
public class db_tongjiDao extends AbstractDao<db_tongji, Long> {

    public static final String TABLENAME = "db_tongji";

    /**
     * Properties of entity db_tongji.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is the primary key, and it maps to column "_id", not "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Zhanji_json = new Property(1, String.class, "zhanji_json", false, "ZHANJI_JSON");
        public final static Property Qs = new Property(2, Integer.class, "qs", false, "QS");
        public final static Property Userid = new Property(3, Integer.class, "userid", false, "USERID");
        public final static Property Fid = new Property(4, Integer.class, "fid", false, "FID");
        public final static Property Tongji_bankuai = new Property(5, Integer.class, "tongji_bankuai", false, "TONGJI_BANKUAI");
        public final static Property Fid2 = new Property(6, Integer.class, "fid2", false, "FID2");
        public final static Property Istema = new Property(7, Integer.class, "istema", false, "ISTEMA");
    }

    public db_tongjiDao(DaoConfig config) {
        super(config);
    }
    
    public db_tongjiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, an existing table is left as it is instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"db_tongji\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ZHANJI_JSON\" TEXT," + // 1: zhanji_json
                "\"QS\" INTEGER," + // 2: qs
                "\"USERID\" INTEGER," + // 3: userid
                "\"FID\" INTEGER," + // 4: fid
                "\"TONGJI_BANKUAI\" INTEGER," + // 5: tongji_bankuai
                "\"FID2\" INTEGER," + // 6: fid2
                "\"ISTEMA\" INTEGER);"); // 7: istema
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"db_tongji\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, db_tongji entity) {
        // The statement is reused across entities. Clearing it stops a null field from keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the next row id to an INTEGER PRIMARY KEY
        // column.
        if (id != null) {
            // The bind index is the property ordinal plus one: Id (0) binds at 1, Istema (7) at 8.
            stmt.bindLong(1, id);
        }
 
        String zhanji_json = entity.getZhanji_json();
        if (zhanji_json != null) {
            stmt.bindString(2, zhanji_json);
        }
 
        Integer qs = entity.getQs();
        if (qs != null) {
            stmt.bindLong(3, qs);
        }
 
        Integer userid = entity.getUserid();
        if (userid != null) {
            stmt.bindLong(4, userid);
        }
 
        Integer fid = entity.getFid();
        if (fid != null) {
            stmt.bindLong(5, fid);
        }
 
        Integer tongji_bankuai = entity.getTongji_bankuai();
        if (tongji_bankuai != null) {
            stmt.bindLong(6, tongji_bankuai);
        }
 
        Integer fid2 = entity.getFid2();
        if (fid2 != null) {
            stmt.bindLong(7, fid2);
        }
 
        Integer istema = entity.getIstema();
        if (istema != null) {
            stmt.bindLong(8, istema);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a wider joined row; the key
        // is its first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public db_tongji readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor order, which matches the column order from the
        // table definition.
        db_tongji entity = new db_tongji( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // zhanji_json
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // qs
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // userid
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // fid
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // tongji_bankuai
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // fid2
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // istema
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, db_tongji entity, int offset) {
        // Overwrites every field of an existing entity in place, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setZhanji_json(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQs(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUserid(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setFid(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTongji_bankuai(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setFid2(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setIstema(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(db_tongji entity, long rowId) {
        // Puts SQLite's row id into the entity so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(db_tongji entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the update calls write changed entities back to their rows.
        return true;
    }
    
}
