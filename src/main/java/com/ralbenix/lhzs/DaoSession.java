/*
 * Builds one DAO for each of the three entity types, over one database connection. Each DAO's
 * config is cloned from the master's map and given its own identity scope of the chosen type. The
 * DAOs are registered by entity class so the session's generic calls find them, and clear()
 * empties the three caches together.
 */
package com.ralbenix.lhzs;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The DAOs of one DaoMaster database, sharing its connection and one identity scope.
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are private clones, so caches are never shared between sessions.
     */
    private final DaoConfig tongjiDaoConfig;
    private final DaoConfig dingyueDaoConfig;
    private final DaoConfig lianxirenDaoConfig;

    private final db_tongjiDao tongjiDao;
    private final db_zj_dingyueDao dingyueDao;
    private final db_zj_lianxirenDao lianxirenDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope leaves the master's shared config untouched. get
        // returns null for a DAO class DaoMaster did not register, so the clone call would then
        // throw.
        tongjiDaoConfig = daoConfigMap.get(db_tongjiDao.class).clone();
        tongjiDaoConfig.initIdentityScope(type);

        dingyueDaoConfig = daoConfigMap.get(db_zj_dingyueDao.class).clone();
        dingyueDaoConfig.initIdentityScope(type);

        lianxirenDaoConfig = daoConfigMap.get(db_zj_lianxirenDao.class).clone();
        lianxirenDaoConfig.initIdentityScope(type);

        tongjiDao = new db_tongjiDao(tongjiDaoConfig, this);
        dingyueDao = new db_zj_dingyueDao(dingyueDaoConfig, this);
        lianxirenDao = new db_zj_lianxirenDao(lianxirenDaoConfig, this);

        // Maps each entity class to its DAO, so session-wide calls taking an entity reach the
        // right table.
        registerDao(db_tongji.class, tongjiDao);
        registerDao(db_zj_dingyue.class, dingyueDao);
        registerDao(db_zj_lianxiren.class, lianxirenDao);
    }
    
    /**
     * Empties only the in-memory entity caches. Rows in the database stay as they are.
     */
    public void clear() {
        tongjiDaoConfig.getIdentityScope().clear();
        dingyueDaoConfig.getIdentityScope().clear();
        lianxirenDaoConfig.getIdentityScope().clear();
    }

    public db_tongjiDao getDb_tongjiDao() {
        return tongjiDao;
    }

    public db_zj_dingyueDao getDb_zj_dingyueDao() {
        return dingyueDao;
    }

    public db_zj_lianxirenDao getDb_zj_lianxirenDao() {
        return lianxirenDao;
    }

}
