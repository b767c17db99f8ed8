/*
 * Maps Tuku objects to rows of the SQLite table TUKU through greenDAO, keyed by a primitive long
 * id stored in the _id primary key column. Each field's ordinal in Properties is used three ways
 * that must stay in step: as the column's position in createTable, as the cursor offset in both
 * readEntity methods (offset + ordinal), and as the statement slot in bindValues (ordinal + 1,
 * because SQLite binding is 1-based). AbstractDao calls bindValues to insert or update a row,
 * readEntity or readKey to read a query result, and updateKeyAfterInsert once an insert returns
 * its row id. A new column therefore has to be added to Properties, createTable, both bindValues
 * overloads and both readEntity methods.
 */
package com.ralbenix.Dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TUKU".
*/
public class TukuDao extends AbstractDao<Tuku, Long> {

    /**
     * The DDL strings in createTable and dropTable write the table name literally and do not read
     * this constant, so a rename must change all three.
     */
    public static final String TABLENAME = "TUKU";

    /**
     * Properties of entity Tuku.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Qs = new Property(2, int.class, "qs", false, "QS");
        public final static Property Ico = new Property(3, String.class, "ico", false, "ICO");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Flag = new Property(5, String.class, "flag", false, "FLAG");
        public final static Property Tk_id = new Property(6, int.class, "tk_id", false, "TK_ID");
        public final static Property Istuijian = new Property(7, int.class, "istuijian", false, "ISTUIJIAN");
        public final static Property UpdateTime = new Property(8, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Sc_shu = new Property(9, int.class, "sc_shu", false, "SC_SHU");
        public final static Property IsSc = new Property(10, int.class, "isSc", false, "IS_SC");
    }


    public TukuDao(DaoConfig config) {
        super(config);
    }
    
    public TukuDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "TUKU" (...), so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The String fields map to nullable TEXT columns, while every int and long field maps to
        // INTEGER NOT NULL, because a Java primitive can never be null.
        db.execSQL("CREATE TABLE " + constraint + "\"TUKU\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"QS\" INTEGER NOT NULL ," + // 2: qs
                "\"ICO\" TEXT," + // 3: ico
                "\"URL\" TEXT," + // 4: url
                "\"FLAG\" TEXT," + // 5: flag
                "\"TK_ID\" INTEGER NOT NULL ," + // 6: tk_id
                "\"ISTUIJIAN\" INTEGER NOT NULL ," + // 7: istuijian
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 8: updateTime
                "\"SC_SHU\" INTEGER NOT NULL ," + // 9: sc_shu
                "\"IS_SC\" INTEGER NOT NULL );"); // 10: isSc
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TUKU\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Tuku entity) {
        // A cached statement is reused between entities, so clearing comes first. Otherwise a null
        // string field would keep the previous entity's value in its slot instead of becoming
        // NULL.
        stmt.clearBindings();
 
        // The id is always bound, including 0, so the row gets the entity's own id and SQLite does
        // not choose one.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        // A null name is skipped, which leaves slot 2 unbound after clearBindings, so SQLite
        // stores NULL. readEntity turns that NULL back into null through its isNull check.
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getQs());
 
        String ico = entity.getIco();
        if (ico != null) {
            stmt.bindString(4, ico);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(6, flag);
        }
        // The slot is the ordinal plus one. For example, Tk_id has ordinal 6 and is bound at slot
        // 7.
        stmt.bindLong(7, entity.getTk_id());
        stmt.bindLong(8, entity.getIstuijian());
        stmt.bindLong(9, entity.getUpdateTime());
        stmt.bindLong(10, entity.getSc_shu());
        stmt.bindLong(11, entity.getIsSc());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Tuku entity) {
        // Binds the same slots as the DatabaseStatement overload, but through Android's
        // SQLiteStatement. The two bodies must be kept identical.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getQs());
 
        String ico = entity.getIco();
        if (ico != null) {
            stmt.bindString(4, ico);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(6, flag);
        }
        stmt.bindLong(7, entity.getTk_id());
        stmt.bindLong(8, entity.getIstuijian());
        stmt.bindLong(9, entity.getUpdateTime());
        stmt.bindLong(10, entity.getSc_shu());
        stmt.bindLong(11, entity.getIsSc());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. The offset lets the entity be read from a
        // cursor that has other columns before it.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Tuku readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+10 in Properties order. Only the four TEXT columns are
        // checked with isNull. The numeric columns are read directly, since the schema declares
        // them NOT NULL.
        Tuku entity = new Tuku(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // qs
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ico
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // flag
            cursor.getInt(offset + 6), // tk_id
            cursor.getInt(offset + 7), // istuijian
            cursor.getLong(offset + 8), // updateTime
            cursor.getInt(offset + 9), // sc_shu
            cursor.getInt(offset + 10) // isSc
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Tuku entity, int offset) {
        // Fills an existing instance with the same column layout as the constructing form, so an
        // already loaded object is refreshed without creating a new one.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQs(cursor.getInt(offset + 2));
        entity.setIco(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFlag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTk_id(cursor.getInt(offset + 6));
        entity.setIstuijian(cursor.getInt(offset + 7));
        entity.setUpdateTime(cursor.getLong(offset + 8));
        entity.setSc_shu(cursor.getInt(offset + 9));
        entity.setIsSc(cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Tuku entity, long rowId) {
        // Copies the row id returned by SQLite into the entity, so later updates and deletes by
        // key reach the row just inserted.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Tuku entity) {
        // A null entity gives a null key instead of throwing. Otherwise the primitive id is boxed,
        // so an id of 0 comes back as 0L, not null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Tuku entity) {
        // Throws for every entity. The key is a primitive long that always holds a value, so there
        // is no unset state to report.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
