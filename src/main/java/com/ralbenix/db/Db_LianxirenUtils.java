/*
 * Keeps the signed-in user's contacts in a greenDAO table, each row keyed by a generated long Id
 * and filtered by owner (Userid), contact (Lianxirenid) and a type taken from User2.arg1. The
 * static fields hold one shared database and session, which getNoteDao opens on first use before
 * every query. isLianxiren is the central sync step: it looks up the (type, owner, contact) row
 * and then inserts, replaces or deletes it depending on setTpe and the sign of arg1, and initDate
 * and delGroupUserList loop over it. Rows convert to and from User2 through the two mapping
 * methods. Many methods read Splash.user, so a user must be set before they run.
 */
package com.ralbenix.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralbenix.Dao.User;
import com.ralbenix.Dao.User2;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.DaoMaster;
import com.ralbenix.lhzs.DaoSession;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.db_zj_lianxiren;
import com.ralbenix.lhzs.db_zj_lianxirenDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Db_LianxirenUtils {

    /**
     * Shared by every method in the class; setupDatabase fills all three once, while db is still
     * null.
     */
    public static SQLiteDatabase db;
    public static DaoMaster daoMaster;
    public static DaoSession daoSession;


    public static void setupDatabase() {
        if (db == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApplication.getContext(), "db_zj_lianxiren", null);
            db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
        }
    }
    /**
     * Opens the database again if db was set but no session exists, so the returned DAO always
     * comes from a live session.
     */
    public static db_zj_lianxirenDao getNoteDao() {
        setupDatabase();
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApplication.getContext(), "db_zj_lianxiren", null);
            db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
        }
        return daoSession.getDb_zj_lianxirenDao();
    }

    //返回数据库中是否已存在该联系人，setTpe为2时同步写入，为3时删除

    public static boolean isLianxiren(User2 user, int setTpe) {
        if (Splash.user == null) {
            return false;
        }
        // Uses the absolute value of arg1, so a negative arg1 finds the same row as the positive
        // one; for example, arg1 = -2 looks up type 2.
        int type = user.getArg1() < 0 ? 0 - user.getArg1() : user.getArg1();
        // Duplicate rows can match, but only the first one is ever deleted below.
        Query query = getNoteDao().queryBuilder().where(db_zj_lianxirenDao.Properties.Type.eq(type)).where(db_zj_lianxirenDao.Properties.Userid.eq(Splash.user.getId())).where(db_zj_lianxirenDao.Properties.Lianxirenid.eq(user.getUserid())).build();
        //list没有则去插入 type==2
        if (query.list() == null || query.list().isEmpty()) {
            // Inserts only for setTpe 2 with a non-negative arg1; a negative arg1 with no stored
            // row changes nothing and returns false. hasLxr here only feeds the log line.
            if (setTpe == 2 && user.getArg1() >= 0) {
                Log.e("db_lxr", "是否已存在：" + hasLxr(user.getUserid(), user.getArg1()) + "===" + JsonUtil.createJsonString(User2db_zj_lianxiren(user)));
                getNoteDao().insert(User2db_zj_lianxiren(user));
            }
            return false;
        }
        //type==2;看type的值是正数还是负数，如果负数则改为正数并执行删除操作，否则替换原记录；
        if (setTpe == 2) {
            // With a negative arg1, the caller's object is flipped to positive (visible after
            // return) and the row is removed without reinsertion. Otherwise delete-then-insert
            // gives the row a fresh Id, so it moves to the top of the Id-descending lists.
            if (user.getArg1() < 0) {
                user.setArg1(0-user.getArg1());
                getNoteDao().delete((db_zj_lianxiren) query.list().get(0));
            } else {
                getNoteDao().delete((db_zj_lianxiren) query.list().get(0));
                getNoteDao().insert(User2db_zj_lianxiren(user));
            }

        }
        // Deletes the first match whatever the sign of arg1; true is returned whenever a row
        // existed on entry, even if it was just deleted.
        if (setTpe == 3) {
            Log.e("lxr_dv","正在删除数据取消关注+"+  JsonUtil.createJsonString(query.list().get(0)));
            getNoteDao().delete((db_zj_lianxiren) query.list().get(0));
        }
        return true;
    }
    public static db_zj_lianxiren User2db_zj_lianxiren(User2 user) {
        db_zj_lianxiren user1 = new db_zj_lianxiren();
        Random random = new Random();
        // Id = current millis + contact id + random 0..99999; for example 1,000,000,000,000 + 42 +
        // 7 = 1,000,000,000,049. Ids therefore grow with insert time, which the Id-descending
        // ordering and lastId paging use.
        user1.setId(System.currentTimeMillis() + user.getUserid() + random.nextInt(100000));
        user1.setHeadurl(user.getHeadurl());
        // The owner comes from Splash.user, so it must be non-null here; jinbi is stored as
        // zhuangtai and arg1 as type.
        user1.setUserid(Splash.user.getId());
        user1.setLianxirenid(user.getUserid());
        user1.setUsername(user.getName());
        user1.setBeizhu(user.getBeizhu());
        user1.setZhuangtai(user.getJinbi());
        user1.setType(user.getArg1());
        return user1;
    }

    public static User2 db_zj_lianxiren2User(db_zj_lianxiren user) {
        User2 user1 = new User2();
        user1.setBeizhu(user.getBeizhu());
        user1.setHeadurl(user.getHeadurl());
        // The long row Id is narrowed to its low 32 bits and carried in jingyan; del(int) matches
        // rows against this value.
        user1.setJingyan((int) (long) user.getId());
        user1.setJinbi(user.getZhuangtai());
        user1.setUserid(user.getLianxirenid());
        user1.setName(user.getUsername());
        user1.setArg1(user.getType());
        return user1;
    }

    //批量初始化用户
    public static void initDate(List<User2> list) {
        for (int i = 0; i < list.size(); i++) {
            // Each user goes through setTpe 2, so it is inserted, replaced or, when arg1 is
            // negative, removed.
            isLianxiren(list.get(i), 2);
        }
    }

    public static List<User2> getLxr(int type) {
        List<db_zj_lianxiren> list = new ArrayList<>();
        // Returns every row of this owner and type, newest Id first, with no status filter.
        Query query = getNoteDao().queryBuilder().where(db_zj_lianxirenDao.Properties.Userid.eq(Splash.user.getId())).where(db_zj_lianxirenDao.Properties.Type.eq(type)).orderDesc(db_zj_lianxirenDao.Properties.Id).build();
        if (query.list() != null && !query.list().isEmpty()) {
            for (int i = 0; i < query.list().size(); i++) {
                list.add((db_zj_lianxiren) query.list().get(i));
            }
        }
        //状态为-1的也返回出去
        List<User2> l = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            l.add(db_zj_lianxiren2User(list.get(i)));
        }
        return l;
    }

    //分页获取联系人，每次最多50条
    public static List<User2> getLxr(int type, int status, long lastId) {
        // A lastId of 0 means the first page: it is replaced by a bound above the generated Ids,
        // so paging starts from the newest row and each page returns at most 50 rows with Id
        // strictly below lastId.
        if(lastId==0){
            lastId=9999999999999l;
        }
        List<db_zj_lianxiren> list = new ArrayList<>();
        Query query = null;
        // Status 0 means every status except -1; any other value, including -1, must match
        // exactly.
        if(status==0){
            query=getNoteDao().queryBuilder().where(db_zj_lianxirenDao.Properties.Userid.eq(Splash.user.getId())).where(db_zj_lianxirenDao.Properties.Type.eq(type)).where(db_zj_lianxirenDao.Properties.Zhuangtai.notEq(-1)).where(db_zj_lianxirenDao.Properties.Id.lt(lastId)).limit(50).orderDesc(db_zj_lianxirenDao.Properties.Id).build();
        }
        else{
            query=getNoteDao().queryBuilder().where(db_zj_lianxirenDao.Properties.Userid.eq(Splash.user.getId())).where(db_zj_lianxirenDao.Properties.Type.eq(type)).where(db_zj_lianxirenDao.Properties.Zhuangtai.eq(status)).where(db_zj_lianxirenDao.Properties.Id.lt(lastId)).limit(50).orderDesc(db_zj_lianxirenDao.Properties.Id).build();
        }
        if (query.list() != null && !query.list().isEmpty()) {
            for (int i = 0; i < query.list().size(); i++) {
                list.add((db_zj_lianxiren) query.list().get(i));
            }
        }
        List<User2> l = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            l.add(db_zj_lianxiren2User(list.get(i)));
        }
        return l;
    }

    public static long getLastId() {
        // Largest Id of this owner across all types, or 0 when the owner has no rows.
        Query query = getNoteDao().queryBuilder().where(db_zj_lianxirenDao.Properties.Userid.eq(Splash.user.getId())).orderDesc(db_zj_lianxirenDao.Properties.Id).limit(1).build();
        if (query.list() != null && !query.list().isEmpty()) {
            return ((db_zj_lianxiren) query.list().get(0)).getId();
        }
        return 0l;
    }

    public static void updateUserInfo(User user) {

        // Matches the contact across every owner and type. user.getHeadurl() must be non-null
        // because equals is called on it, and only rows whose URL differs are written.
        Query query = getNoteDao().queryBuilder().where(db_zj_lianxirenDao.Properties.Lianxirenid.eq(user.getId())).orderDesc(db_zj_lianxirenDao.Properties.Id).build();

        if (query.list() != null && !query.list().isEmpty()) {
            List<db_zj_lianxiren> list = query.list();
            for (int i = 0; i < list.size(); i++) {
                if (!user.getHeadurl().equals(list.get(i).getHeadurl())) {
                    list.get(i).setHeadurl(user.getHeadurl());
                    getNoteDao().update(list.get(i));
                }
            }
        }
    }

    public static void updateUserBeizhu(int lianxiren,String remark) {

        // Sets the remark on every row of that contact across owners and types, with one update
        // per row.
        Query query = getNoteDao().queryBuilder().where(db_zj_lianxirenDao.Properties.Lianxirenid.eq(lianxiren)).orderDesc(db_zj_lianxirenDao.Properties.Id).build();

        if (query.list() != null && !query.list().isEmpty()) {
            List<db_zj_lianxiren> list = query.list();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setBeizhu(remark);
                getNoteDao().update(list.get(i));
            }
        }
    }

    public static void del(int id) {
        // The int key is matched against the low 32 bits of each Id, as exposed through jingyan.
        List<db_zj_lianxiren> list = getNoteDao().loadAll();
        // Scans the whole table, so the cost grows with the number of stored contacts.
        for (int i = 0; i < list.size(); i++) {
            if ((int) (long) list.get(i).getId() == id) {
                getNoteDao().delete(list.get(i));
            }
        }
    }

    //批量删除联系人
    public static void delGroupUserList(List<User2> list) {
        for(int i=0;i<list.size();i++){
            // Each user goes through setTpe 3, which deletes its first matching row if one exists.
            isLianxiren(list.get(i),3);
            Log.e("lxr_db","正在批量删除+"+JsonUtil.createJsonString(list));
        }
    }

    //批量修改数据库中联系人的状态
    public static void updateUserFid(List<User2> list, final int status) {
        // The list must be non-empty: the type filter comes from the first element's arg1, used as
        // is rather than as an absolute value, so every entry should share that type.
        List<Integer> fIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            fIds.add(list.get(i).getUserid());
        }
        Query query = getNoteDao().queryBuilder().where(db_zj_lianxirenDao.Properties.Lianxirenid.in(fIds)).where(db_zj_lianxirenDao.Properties.Type.eq(list.get(0).getArg1())).where(db_zj_lianxirenDao.Properties.Userid.eq(Splash.user.getId())).orderDesc(db_zj_lianxirenDao.Properties.Id).build();
        List<db_zj_lianxiren> lis2t = query.list();
        if (lis2t == null || lis2t.isEmpty()) {
        } else {
            for (int i = 0; i < lis2t.size(); i++) {
                Log.e("friend", "db_zj_lianxiren    " + JsonUtil.createJsonString(lis2t.get(0)));
                lis2t.get(i).setZhuangtai(status);
            }
            // All matched rows get the new status in one transaction.
            getNoteDao().updateInTx(lis2t);
        }

    }

    public static boolean hasLxr(int lxrId, int type) {
        if (Splash.user == null) {
            return false;
        }
        // Unlike isLianxiren, rows whose status is -1 are treated as absent here.
        Query query = getNoteDao().queryBuilder().where(db_zj_lianxirenDao.Properties.Userid.eq(Splash.user.getId())).where(db_zj_lianxirenDao.Properties.Type.eq(type)).where(db_zj_lianxirenDao.Properties.Zhuangtai.notEq(-1)).where(db_zj_lianxirenDao.Properties.Lianxirenid.eq(lxrId)).limit(1).orderDesc(db_zj_lianxirenDao.Properties.Id).build();
        if (query.list() != null && !query.list().isEmpty()) {
            return true;
        }
        return false;
    }

    //判断数据库中是否存在此id的记录
    public static boolean hasId(long lxrId) {
        if (Splash.user == null) {
            return false;
        }
        // Splash.user must be set, but the lookup is by Id alone, across every owner.
        Query query = getNoteDao().queryBuilder().where(db_zj_lianxirenDao.Properties.Id.eq(lxrId)).limit(1).orderDesc(db_zj_lianxirenDao.Properties.Id).build();
        if (query.list() != null && !query.list().isEmpty()) {
            return true;
        }
        return false;
    }
}
