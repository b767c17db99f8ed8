/*
 * Holds one greenDAO master and session over the "mydb" database, created the first time
 * getInstance runs. Kj_Db and Tk_Db obtain their DAOs from this session. getNewSession replaces
 * the stored session, so later getmDaoSession calls return the new one.
 */
package com.ralbenix.db;

import com.ralbenix.Dao.DaoMaster;
import com.ralbenix.Dao.DaoSession;
import com.ralbenix.lhzs.MyApplication;

public class GreenDaoManager {


        private DaoMaster mDaoMaster;
        private DaoSession mDaoSession;

        public static GreenDaoManager getInstance() {
            return GreenDaoManager.SingleInstanceHolder.INSTANCE;
        }

        /**
         * The holder class is initialised only on first access, so the constructor and its
         * database open run once, when getInstance is first called.
         */
        private static class SingleInstanceHolder {
            private static final GreenDaoManager INSTANCE = new GreenDaoManager();
        }

        private GreenDaoManager() {
            init();
        }

        private void init() {
            DaoMaster.DevOpenHelper mDevOpenHelper = new DaoMaster.DevOpenHelper(MyApplication.getContext(),"mydb");
            mDaoMaster = new DaoMaster(mDevOpenHelper.getWritableDatabase());
            mDaoSession = mDaoMaster.newSession();
        }

        public DaoMaster getmDaoMaster() {
            return mDaoMaster;
        }

        public DaoSession getmDaoSession() {
            return mDaoSession;
        }

        public DaoSession getNewSession() {
            mDaoSession = mDaoMaster.newSession();
            return mDaoSession;
        }

}
