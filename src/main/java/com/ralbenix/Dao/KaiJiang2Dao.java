/*
 * Maps KaiJiang2 objects to the KAI_JIANG2 SQLite table through greenDAO's AbstractDao, with qs as
 * the primary key in the _id column. Four places follow the same column order: the Properties
 * ordinals, the columns in createTable, the 1-based bind indexes in both bindValues overloads, and
 * the cursor offsets in both readEntity methods. A column that is added or moved must therefore
 * change all of them together. greenDAO calls bindValues when writing rows and readKey and
 * readEntity when loading them.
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
 * DAO for table "KAI_JIANG2".
*/
public class KaiJiang2Dao extends AbstractDao<KaiJiang2, Long> {

    public static final String TABLENAME = "KAI_JIANG2";

    /**
     * Properties of entity KaiJiang2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * _id is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid, so
         * qs values must be unique across rows.
         */
        public final static Property Qs = new Property(0, long.class, "qs", true, "_id");
        public final static Property P1 = new Property(1, int.class, "p1", false, "P1");
        public final static Property P2 = new Property(2, int.class, "p2", false, "P2");
        public final static Property P3 = new Property(3, int.class, "p3", false, "P3");
        public final static Property P4 = new Property(4, int.class, "p4", false, "P4");
        public final static Property P5 = new Property(5, int.class, "p5", false, "P5");
        public final static Property P6 = new Property(6, int.class, "p6", false, "P6");
        public final static Property Tm = new Property(7, int.class, "tm", false, "TM");
        /**
         * This is the only nullable column. Every other column is NOT NULL and maps to a
         * primitive.
         */
        public final static Property Data = new Property(8, String.class, "data", false, "DATA");
    }


    public KaiJiang2Dao(DaoConfig config) {
        super(config);
    }
    
    public KaiJiang2Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true, the statement does nothing on an existing table. Schema changes
        // here therefore do not reach databases that already hold the table unless it is dropped
        // first.
        db.execSQL("CREATE TABLE " + constraint + "\"KAI_JIANG2\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: qs
                "\"P1\" INTEGER NOT NULL ," + // 1: p1
                "\"P2\" INTEGER NOT NULL ," + // 2: p2
                "\"P3\" INTEGER NOT NULL ," + // 3: p3
                "\"P4\" INTEGER NOT NULL ," + // 4: p4
                "\"P5\" INTEGER NOT NULL ," + // 5: p5
                "\"P6\" INTEGER NOT NULL ," + // 6: p6
                "\"TM\" INTEGER NOT NULL ," + // 7: tm
                "\"DATA\" TEXT);"); // 8: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KAI_JIANG2\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, KaiJiang2 entity) {
        // Clearing first matters because a statement can be reused. Without it, a skipped index 9
        // would keep the previous row's value.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getQs());
        stmt.bindLong(2, entity.getP1());
        stmt.bindLong(3, entity.getP2());
        stmt.bindLong(4, entity.getP3());
        stmt.bindLong(5, entity.getP4());
        stmt.bindLong(6, entity.getP5());
        stmt.bindLong(7, entity.getP6());
        stmt.bindLong(8, entity.getTm());
 
        // getData substitutes a fallback for null or empty text, so this check never skips binding
        // and DATA is not written as NULL through this path.
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(9, data);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, for Android's SQLiteStatement.
     * The two overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, KaiJiang2 entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getQs());
        stmt.bindLong(2, entity.getP1());
        stmt.bindLong(3, entity.getP2());
        stmt.bindLong(4, entity.getP3());
        stmt.bindLong(5, entity.getP4());
        stmt.bindLong(6, entity.getP5());
        stmt.bindLong(7, entity.getP6());
        stmt.bindLong(8, entity.getTm());
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(9, data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 0 is the _id column, matching Properties.Qs ordinal 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public KaiJiang2 readEntity(Cursor cursor, int offset) {
        // Builds the entity through the nine-argument constructor in column order. A NULL DATA
        // becomes a null field, which KaiJiang2.getData later replaces with its fallback.
        KaiJiang2 entity = new KaiJiang2( //
            cursor.getLong(offset + 0), // qs
            cursor.getInt(offset + 1), // p1
            cursor.getInt(offset + 2), // p2
            cursor.getInt(offset + 3), // p3
            cursor.getInt(offset + 4), // p4
            cursor.getInt(offset + 5), // p5
            cursor.getInt(offset + 6), // p6
            cursor.getInt(offset + 7), // tm
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KaiJiang2 entity, int offset) {
        // Fills an existing instance in place, reading the same offsets as the constructor-based
        // readEntity above. The two must change together.
        entity.setQs(cursor.getLong(offset + 0));
        entity.setP1(cursor.getInt(offset + 1));
        entity.setP2(cursor.getInt(offset + 2));
        entity.setP3(cursor.getInt(offset + 3));
        entity.setP4(cursor.getInt(offset + 4));
        entity.setP5(cursor.getInt(offset + 5));
        entity.setP6(cursor.getInt(offset + 6));
        entity.setTm(cursor.getInt(offset + 7));
        entity.setData(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(KaiJiang2 entity, long rowId) {
        // Because _id aliases the rowid, rowId equals the inserted qs value. Copying it back keeps
        // the entity's key in step with the stored row.
        entity.setQs(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(KaiJiang2 entity) {
        // Returns the primitive qs boxed. The null branch covers only a null entity, since a
        // non-null KaiJiang2 always carries a key.
        if(entity != null) {
            return entity.getQs();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(KaiJiang2 entity) {
        // Throws on every call. The key is a primitive long and is therefore always present.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update operations on rows already stored.
        return true;
    }
    
}
