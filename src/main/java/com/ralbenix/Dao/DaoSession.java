/*
 * Gives each DAO its own copy of the shared config with the requested identity scope, and builds
 * KaiJiang2Dao and TukuDao on those copies. It then registers them by entity class so the base
 * session's generic calls reach the right DAO.
 */
package com.ralbenix.Dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;


/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig kaiJiang2DaoConfig;
    private final DaoConfig tukuDaoConfig;

    private final KaiJiang2Dao kaiJiang2Dao;
    private final TukuDao tukuDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Clones the config so that this session's identity scope stays apart from other sessions
        // built from the same map.
        kaiJiang2DaoConfig = daoConfigMap.get(KaiJiang2Dao.class).clone();
        kaiJiang2DaoConfig.initIdentityScope(type);

        tukuDaoConfig = daoConfigMap.get(TukuDao.class).clone();
        tukuDaoConfig.initIdentityScope(type);

        kaiJiang2Dao = new KaiJiang2Dao(kaiJiang2DaoConfig, this);
        tukuDao = new TukuDao(tukuDaoConfig, this);

        // Maps each entity class to its DAO for the base class's generic insert, load and delete
        // methods.
        registerDao(KaiJiang2.class, kaiJiang2Dao);
        registerDao(Tuku.class, tukuDao);
    }
    public KaiJiang2Dao getKaiJiang2Dao() {
        return kaiJiang2Dao;
    }

    public TukuDao getTukuDao() {
        return tukuDao;
    }

}
