/*
 * Defines the badge catalogue: init builds the default badges with ids 0 to 29, fills two static
 * maps from id to icon resource and to badge name, and returns the list, while canGet checks a
 * badge's unlock condition against the current user held in Splash.user. The icon arrays are
 * indexed by badge id, so their order must match the ids, and the maps stay null until init has
 * run. Each badge instance carries its texts, a reward text and two counters that callers read and
 * update.
 */
package com.ralbenix.Dao;

import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XunZhang {
	
	/**
	 * Icon per badge, looked up directly as imgid[id]; its 30 entries line up with ids 0 to 29, so
	 * a new badge needs its icon at the index equal to its id.
	 */
	public static int[] imgid=new int[]{R.drawable.hz_ad,R.drawable.hz_bsym,R.drawable.hz_qebs,R.drawable.hz_rqfs,R.drawable.hz_mz_t,R.drawable.hz_mz_y,R.drawable.hz_mz_j,R.drawable.hz_zzcz,R.drawable.hz_zbjk,R.drawable.hz_zwbs,R.drawable.hz_tx,R.drawable.hz_tw,R.drawable.hz_pt,R.drawable.hz_bs,R.drawable.hz_qt,R.drawable.hz_bqcl,R.drawable.hz_zlxt,R.drawable.hz_ytyl,R.drawable.hz_fst,R.drawable.hz_fsy,R.drawable.hz_fsj,R.drawable.hz_xjys
	,R.drawable.hz_rjdj,R.drawable.hz_jcwg,R.drawable.hz_fjyf,R.drawable.hz_lshs,R.drawable.hz_yqrx,R.drawable.hz_xzle,R.drawable.hz_vip1,R.drawable.hz_vip2
	};
	
	/**
	 * Second icon set, laid out in the same id order as imgid.
	 */
	public static int[] imgid_b=new int[]{R.drawable.hz_ad_b,R.drawable.hz_bsym_b,R.drawable.hz_qebs_b,R.drawable.hz_rqfs_b,R.drawable.hz_mz_t_b,R.drawable.hz_mz_y_b,R.drawable.hz_mz_j_b,R.drawable.hz_zzcz_b,R.drawable.hz_zbjk_b,R.drawable.hz_zwbs_b,R.drawable.hz_tx_b,R.drawable.hz_tw_b,R.drawable.hz_pt_b,R.drawable.hz_bs_b,R.drawable.hz_qt_b,R.drawable.hz_bqcl_b,R.drawable.hz_zlxt_b,R.drawable.hz_ytyl_b,R.drawable.hz_fst_b,R.drawable.hz_fsy_b,R.drawable.hz_fsj_b,R.drawable.hz_xjys_b
	,R.drawable.hz_rjdj_b,R.drawable.hz_jcwg_b,R.drawable.hz_fjyf_b,R.drawable.hz_lshs_b,R.drawable.hz_yqrx_d,R.drawable.hz_xzle_b,R.drawable.hz_vip1_b,R.drawable.hz_vip2_b
	};
	
	/**
	 * Both maps are rebuilt on every init call and are null before the first one.
	 */
	public static Map<Integer, Integer> map_img=null;
	public static Map<Integer, String> map_name=null;

	int id;
	String name;
	String content;
	String imgurl;
	String jiangli;
	int counts;
	int can_counts;
	public int getCounts() {
		return counts;
	}
	/**
	 * Raises counts by one on each call.
	 */
	public void addCounts() {
		this.counts =counts+1;
	}
	public void setCounts(int counts) {
		this.counts = counts;
	}
	public int getCan_counts() {
		return can_counts;
	}
	public String getJiangli() {
		return jiangli;
	}
	public void setJiangli(String jiangli) {
		this.jiangli = jiangli;
	}
	public void setCan_counts(int can_counts) {
		this.can_counts = can_counts;
	}
	public static int[] getImgid() {
		
		return imgid;
	}
	public static void setImgid(int[] imgid) {
		XunZhang.imgid = imgid;
	}
	public int getId() {
		
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public XunZhang() {
		super();
	}
	
	/**
	 * Returns false when no user is loaded; otherwise only the ids listed below have a threshold,
	 * each inclusive, and any other id returns true, e.g. id 4 unlocks when getZanshu is exactly
	 * 200 and id 5 at 800.
	 */
	public static boolean canGet(XunZhang xun)
	{
		if(Splash.user==null)return false;
		switch (xun.getId()) {
		case 3:
			return Splash.user.getGuanzhushu()>=20;
		case 4:
			return Splash.user.getZanshu()>=200;
	     case 5:
	    	 return Splash.user.getZanshu()>=800;
	     case 6:
	    	 return Splash.user.getZanshu()>=2000;
	    	 case 7:
	    	 return Splash.user.getZanshu()>=5000;
	    	 case 8:
	    	 return Splash.user.getZanshu()>=10000;
	    	 case 9:
	    	 return Splash.user.getZanshu()>=50000;
	    	 case 16:
	    	 return Splash.user.getFensishu()>=50;
	    	 case 17:
	    	 return Splash.user.getFensishu()>=200;
	    	 case 18:
	    	 return Splash.user.getFensishu()>=800;
	    	 case 19:
	    	 return Splash.user.getFensishu()>=2000;
	    	 case 20:
	    	 return Splash.user.getFensishu()>=5000;
	    	 case 23:
	    		 return Splash.user.getJinbi()>=10000;
	    	 case 24:
	    		 return Splash.user.getJinbi()>=50000;
	    	 // Id 28 subtracts the current time in milliseconds from the user's vip value; whole
	    	 // days are floored, so 24.9 days left gives 24 and fails, while a vip value at or
	    	 // before now gives 0 days.
	    	 case 28:
	    		 // remaining vip time in whole days
	    		 long vip=Splash.user.getVip()-new Date().getTime();
	    		 int days=0;
	    		 if (vip>0) {
	    			  // One day is 86,400,000 ms; e.g. 2,592,000,000 ms left divides to exactly 30
	    			  // days and passes the 25-day check.
	    			  days=(int)(vip/(1000l*60*60*24));
				}
	    		 return  days>=25;
		default:
			return true;
		}
	}
	public XunZhang(int id, String name, String content, String imgurl,String jiangli, int counts, int can_counts) {
		super();
		this.id = id;
		this.name = name;
		this.content = content;
		this.imgurl = imgurl;
		this.jiangli=jiangli;
		this.counts = counts;
		this.can_counts = can_counts;
	}
	
	public static List<XunZhang> init()
	{
		List<XunZhang> list_xunzhang=new ArrayList<XunZhang>();
		List<XunZhang> listzb=new ArrayList<XunZhang>();
		// Defaults start with both counters at 0 and an empty image url; the list is returned in
		// this order, not sorted by id.
		listzb.add(new XunZhang(27, "谢主隆恩", "花费1000币可购买，赞助六合助手的证明！（无限制）", "","10天vip", 0, 0));
		listzb.add(new XunZhang(1,"榜上有名","高手榜的用户才能获取的勋章！（每期可领一次）","","2六合币", 0, 0));
		listzb.add(new XunZhang(10, "特肖榜高手", "在特肖高手榜任意一榜单内，并且参与期数至少10期即可获得！（每期可领一次）", "","10六合币", 0, 0));
		listzb.add(new XunZhang(11, "特围榜高手", "在特围高手榜任意一榜单内，并且参与期数至少10期即可获得！（每期可领一次）", "","10六合币", 0, 0));
        listzb.add(new XunZhang(12, "平特榜高手", "在平特高手榜任意一榜单内，并且参与期数至少10期即可获得！（每期可领一次）", "","10六合币", 0, 0));
        listzb.add(new XunZhang(13, "半数榜高手", "在半数高手榜任意一榜单内，并且参与期数至少10期即可获得！（每期可领一次）", "","10六合币", 0, 0));
        listzb.add(new XunZhang(14, "其他榜高手", "在其他高手榜任意一榜单内，并且参与期数至少10期即可获得！（每期可领一次）", "","10六合币", 0, 0));
        listzb.add(new XunZhang(15, "霸气侧漏", "本期高手榜内所有榜单全部上榜可获得！（每期可领一次）", "","2000六合币", 0, 0));
	    listzb.add(new XunZhang(0, "安卓达人","安卓手机用户可领取（仅可领一次）","","10点经验", 0, 0));
	    listzb.add(new XunZhang(28, "初级vip","vip期限超过25天可领取（仅可领一次）","","5六合币", 0, 0));
	    listzb.add(new XunZhang(29, "高级vip","高级vip期限超过25天可领取（仅可领一次）","","50六合币", 0, 0));
        listzb.add(new XunZhang(2, "锲而不舍", "某一战绩发表超过40期可获得（仅可领一次）！", "","50六合币", 0, 0));
	    listzb.add(new XunZhang(3, "热情小粉丝", "关注人数超过20人可获得！（仅可领一次）", "","2六合币", 0, 0));
	    listzb.add(new XunZhang(4, "满赞_铜", "赞数到达200可获得（仅可领一次）", "","1六合币", 0, 0));
	    listzb.add(new XunZhang(5, "满赞_银", "赞数到达800可获得（仅可领一次）", "","5六合币", 0, 0));
	    listzb.add(new XunZhang(6, "满赞_金", "赞数到达2000可获得（仅可领一次）", "","10六合币", 0, 0));
	    listzb.add(new XunZhang(7, "啧啧称赞", "赞数到达5000可获得（仅可领一次）", "","20六合币", 0, 0));
	    listzb.add(new XunZhang(8, "赞不绝口", "赞数到达10000可获得（仅可领一次）", "","30六合币", 0, 0));
	    listzb.add(new XunZhang(9, "赞无不胜", "赞数到达50000可获得（仅可领一次）", "","100六合币", 0, 0));
	    listzb.add(new XunZhang(16, "众里寻他", "粉丝数到达50可获得！（仅可领一次）", "","2六合币", 0, 0));
	    listzb.add(new XunZhang(17, "有头有脸", "粉丝数到达200可获得！（仅可领一次）", "","10六合币", 0, 0));
	    listzb.add(new XunZhang(18, "粉丝影响力_铜", "粉丝数到达800可获得！（仅可领一次）", "","50六合币", 0, 0));
	    listzb.add(new XunZhang(19, "粉丝影响力_银", "粉丝数到达2000可获得！（仅可领一次）", "","100六合币", 0, 0));
	    listzb.add(new XunZhang(20, "粉丝影响力_金", "粉丝数到达5000可获得！（仅可领一次）", "","500六合币", 0, 0));
	    listzb.add(new XunZhang(21, "吸金有术", "收到红包超2000六合币可领取（仅可领一次）", "","50六合币", 0, 0));
	    listzb.add(new XunZhang(22, "日进斗金", "收到红包超10000六合币可领取（仅可领一次）", "","200六合币", 0, 0));
	    listzb.add(new XunZhang(25, "乐善好施", "赠送他人红包超2000币可领取（仅可领一次）", "","50六合币", 0, 0));
	    listzb.add(new XunZhang(26, "有钱任性", "赠送他人红包超10000币可领取（仅可领一次）", "","100六合币", 0, 0));
	    listzb.add(new XunZhang(23, "家财万贯", "拥有1万六合币可获取（仅可领一次）", "","100六合币", 0, 0));
	    listzb.add(new XunZhang(24, "富甲一方", "拥有5万六合币可获取（仅可领一次）", "","500六合币", 0, 0));
	    List<XunZhang> xuns=listzb;
	    // entries with a matching id replace the default, others are appended
	    for (int i = 0; i < list_xunzhang.size(); i++) {
	    	boolean isdo=false;
			for (int j = 0; j < xuns.size(); j++) {
				if (list_xunzhang.get(i).getId()==xuns.get(j).getId()) {
					xuns.set(j, list_xunzhang.get(i));
					isdo=true;
					break;
				}
			}
			if (!isdo) {
				xuns.add(list_xunzhang.get(i));
			}
		}
	    
	    // New map instances replace the old ones, so a reference kept from an earlier init still
	    // holds the earlier contents.
	    map_img=new HashMap<Integer, Integer>();
	    map_name=new HashMap<Integer, String>();
	    
	    for (int i = 0; i < xuns.size(); i++) {
			int id=xuns.get(i).getId();
			// Ids at or beyond the icon array length get no map entry, which keeps imgid[id] in
			// range; with 30 icons, every current id from 0 to 29 is mapped.
			if (id<imgid.length) {
				map_img.put(id, XunZhang.getImgid()[id]);
				map_name.put(id, xuns.get(i).getName());
			}
		}
	    
		return xuns;
	}
	
}
