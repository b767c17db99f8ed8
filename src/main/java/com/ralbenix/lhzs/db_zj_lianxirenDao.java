/*
 * Maps db_zj_lianxiren entities to and from the SQLite table of the same name through greenDAO's
 * AbstractDao, keyed by a Long id stored in the _id column. The static createTable and dropTable
 * manage the schema. Five lists follow one eight-column order: the Properties ordinals, the column
 * order in createTable, the bind indices in bindValues, and the cursor offsets in both readEntity
 * methods. A column change must therefore be made in all of them together. After an insert, the
 * new row id is written back onto the entity.
 */
package com.ralbenix.lhzs;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "db_zj_lianxiren".
*/
public class db_zj_lianxirenDao extends AbstractDao<db_zj_lianxiren, Long> {

    public static final String TABLENAME = "db_zj_lianxiren";

    /**
     * Properties of entity db_zj_lianxiren.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal; it equals the cursor offset used
         * in readEntity and is one less than the bind index in bindValues. Id is the only primary
         * key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Userid = new Property(1, Integer.class, "userid", false, "USERID");
        public final static Property Lianxirenid = new Property(2, Integer.class, "lianxirenid", false, "LIANXIRENID");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property Zhuangtai = new Property(4, Integer.class, "zhuangtai", false, "ZHUANGTAI");
        public final static Property Username = new Property(5, String.class, "username", false, "USERNAME");
        public final static Property Headurl = new Property(6, String.class, "headurl", false, "HEADURL");
        public final static Property Beizhu = new Property(7, String.class, "beizhu", false, "BEIZHU");
    }

    public db_zj_lianxirenDao(DaoConfig config) {
        super(config);
    }
    
    public db_zj_lianxirenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert that leaves the id unbound lets
        // SQLite assign the row id.
        db.execSQL("CREATE TABLE " + constraint + "\"db_zj_lianxiren\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERID\" INTEGER," + // 1: userid
                "\"LIANXIRENID\" INTEGER," + // 2: lianxirenid
                "\"TYPE\" INTEGER," + // 3: type
                "\"ZHUANGTAI\" INTEGER," + // 4: zhuangtai
                "\"USERNAME\" TEXT," + // 5: username
                "\"HEADURL\" TEXT," + // 6: headurl
                "\"BEIZHU\" TEXT);"); // 7: beizhu
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS, which avoids an error when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"db_zj_lianxiren\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, db_zj_lianxiren entity) {
        // Clearing first matters on a reused statement: a null field is simply not bound, so
        // without this a value from the previous entity would stay in place instead of SQL NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which on insert lets AUTOINCREMENT pick the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Integer fields are unboxed and bound with bindLong; bind positions are 1-based, so
        // userid at ordinal 1 goes to index 2.
        Integer userid = entity.getUserid();
        if (userid != null) {
            stmt.bindLong(2, userid);
        }
 
        Integer lianxirenid = entity.getLianxirenid();
        if (lianxirenid != null) {
            stmt.bindLong(3, lianxirenid);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }
 
        Integer zhuangtai = entity.getZhuangtai();
        if (zhuangtai != null) {
            stmt.bindLong(5, zhuangtai);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(6, username);
        }
 
        String headurl = entity.getHeadurl();
        if (headurl != null) {
            stmt.bindString(7, headurl);
        }
 
        String beizhu = entity.getBeizhu();
        if (beizhu != null) {
            stmt.bindString(8, beizhu);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so with offset 0 the key
        // is column 0; a NULL there yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public db_zj_lianxiren readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getLong and getInt return 0 for NULL,
        // which would look the same as a stored zero.
        db_zj_lianxiren entity = new db_zj_lianxiren( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // lianxirenid
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // zhuangtai
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // username
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // headurl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // beizhu
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, db_zj_lianxiren entity, int offset) {
        // Fills an existing entity in place using the same offsets as the constructor-based
        // readEntity, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLianxirenid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setZhuangtai(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUsername(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHeadurl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBeizhu(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(db_zj_lianxiren entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it on the entity lets later updates
        // and deletes find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(db_zj_lianxiren entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that existing entity objects may be modified after
        // creation, as the setter-based readEntity and updateKeyAfterInsert do.
        return true;
    }

}
