/*
 * Keeps a local greenDAO table of subscriptions, each row tying the logged-in user to a followed
 * user id, a fid, a name and a head image URL. All access goes through getNoteDao, which opens the
 * 'db_zj_dingyue' database lazily. The connection, master and session are kept in static fields
 * shared by every method. dingyue toggles a subscription, initDate bulk-loads a list, finddingyue
 * reads the current user's rows back as User2 objects, and isDingyue tests one pair. The query
 * methods other than isDingyue read Splash.user without a null check, so a user must be set first.
 */
package com.ralbenix.db;

import android.database.sqlite.SQLiteDatabase;

import com.ralbenix.Dao.User;
import com.ralbenix.Dao.User2;
import com.ralbenix.lhzs.DaoMaster;
import com.ralbenix.lhzs.DaoSession;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.db_zj_dingyue;
import com.ralbenix.lhzs.db_zj_dingyueDao;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.List;

public class Db_DingyueUtils {
	public static SQLiteDatabase db;
    public static DaoMaster daoMaster;
    public static DaoSession daoSession;
	public static void setupDatabase() {
        // Guarded by db, so only the first call opens the database and later calls reuse the same
        // connection and session.
        if(db==null){
	        //创建数据库db_zj_dingyue
	        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApplication.getContext(), "db_zj_dingyue", null);
	
	        db = helper.getWritableDatabase();
	        //注意：该数据库连接属于daoMaster，所以多个Session指的是相同的数据库连接
	
	        daoMaster = new DaoMaster(db);
	        daoSession = daoMaster.newSession();
        }
    }
	public static db_zj_dingyueDao getNoteDao() {
		setupDatabase();
        // Runs only if the session is still null after setupDatabase, and repeats the same opening
        // steps.
        if(daoSession==null){
	        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApplication.getContext(), "db_zj_dingyue", null);
	       
	        db = helper.getWritableDatabase();
	        //注意：该数据库连接属于daoMaster，所以多个Session指的是相同的数据库连接
	
	        daoMaster = new DaoMaster(db);
	        daoSession = daoMaster.newSession();
        }
        return daoSession.getDb_zj_dingyueDao();
    }
	public static boolean dingyue(User user,int fid){
		db_zj_dingyueDao matchDao = getNoteDao();
    	Query query = null;
    	query = matchDao.queryBuilder()
    			.where(db_zj_dingyueDao.Properties.Fid.eq(fid))
    			.where(db_zj_dingyueDao.Properties.Userid.eq(Splash.user.getId()))
    			.where(db_zj_dingyueDao.Properties.Dingyue_userid.eq(user.getId()))
    			.where(db_zj_dingyueDao.Properties.Username.eq(user.getName()))
    			.where(db_zj_dingyueDao.Properties.Headurl.eq(user.getHeadurl())).build();
    	// A match needs all five fields to be equal. A changed name or head URL therefore counts
    	// as no subscription and inserts a new row instead of removing the old one.
    	if(query.list()==null||query.list().isEmpty()){
    			matchDao.insert(new db_zj_dingyue(System.currentTimeMillis(),Splash.user.getId(),user.getId(),fid,user.getName(),user.getHeadurl()));
    			return true;
    		}else{
    			//已订阅则取消订阅
    			matchDao.delete((db_zj_dingyue) query.list().get(0));
    			return false;
    		}
	}
	public static void initDate(List<User2> datas){
		
		long time = System.currentTimeMillis();
		// Walks the list from the last element to the first.
		for(int i=0;i<datas.size();i++){
			User user = new User();
			user.setId(datas.get(datas.size()-i-1).getUserid());
			user.setName(datas.get(datas.size()-i-1).getName());
			user.setHeadurl(datas.get(datas.size()-i-1).getHeadurl());
			try {
				// dingyue toggles, so an entry already stored is deleted here. The query below
				// ignores userid and re-inserts the entry if no row with the same fid, followed
				// id, name and URL remains.
				dingyue(user,datas.get(datas.size()-i-1).getJinbi());
			}catch (Exception e) {
				e.printStackTrace();
			}
			// Re-inserted rows are stamped 10 ms apart: starting from T, the first three entries
			// processed get T+10, T+20 and T+30.
			time+=10;
			System.out.println(time);
    		try {
		    	db_zj_dingyueDao matchDao = getNoteDao();
		    	Query query = null;
		    	query = matchDao.queryBuilder()
		    			.where(db_zj_dingyueDao.Properties.Fid.eq(datas.get(datas.size()-i-1).getJinbi()))
		    			.where(db_zj_dingyueDao.Properties.Dingyue_userid.eq(user.getId()))
		    			.where(db_zj_dingyueDao.Properties.Username.eq(user.getName()))
		    			.where(db_zj_dingyueDao.Properties.Headurl.eq(user.getHeadurl())).build();
		    	if(query.list()==null||query.list().isEmpty())
		    			matchDao.insert(new db_zj_dingyue(time,Splash.user.getId(),user.getId(),datas.get(datas.size()-i-1).getJinbi(),user.getName(),user.getHeadurl()));
    		}catch (Exception e) {
    			e.printStackTrace();
    			
    			System.out.println(user.getName()+"出错了"+time);
			}
		
		}
		System.out.println("initDy");
	}
	public static List<User2> finddingyue(){
		List<db_zj_dingyue> datas = new ArrayList<db_zj_dingyue>();
		db_zj_dingyueDao matchDao = getNoteDao();
    	Query query = matchDao.queryBuilder()
    			.where(db_zj_dingyueDao.Properties.Userid.eq(Splash.user.getId()))
    			.orderDesc((db_zj_dingyueDao.Properties.Id))
    			.build();
    	// Results come back in descending Id order, and that order is kept in the returned list.
    	if(query.list()!=null&&!query.list().isEmpty()){
    		for(int i=0;i<query.list().size();i++){
    			datas.add((db_zj_dingyue) query.list().get(i));
    		}
    	}
		List<User2> datas1 = new ArrayList<User2>();
    	for(int i=0;i<datas.size();i++){
    		db_zj_dingyue r = datas.get(i);
    		User2 u = new User2();
    		u.setUserid(r.getDingyue_userid());
    		u.setName(r.getUsername());
    		// The fid travels back in User2's jinbi field, matching how initDate passes getJinbi()
    		// as the fid.
    		u.setJinbi(r.getFid());
    		u.setHeadurl(r.getHeadurl());
    		datas1.add(u);
    	}
    	return datas1;
    }
	public static boolean isDingyue(int dingyue_userid,int fid){
		if(Splash.user==null)
			return false;
		db_zj_dingyueDao matchDao = getNoteDao();
		Query q = matchDao.queryBuilder()
		.where(db_zj_dingyueDao.Properties.Fid.eq(fid))
				.where(db_zj_dingyueDao.Properties.Dingyue_userid.eq(dingyue_userid))
				.where(db_zj_dingyueDao.Properties.Userid.eq(Splash.user.getId()))
				.build();
			// True when any row links the current user to that followed id and fid; unlike
			// dingyue, the name and URL are not compared.
			if(q.list()!=null&&!q.list().isEmpty())
			return true;
		return false;
	}
}
