/*
 * Mutable record of one RedPackage entry: totals and remaining amounts, a type code, a location
 * code with its id, and display strings. Every field starts at 0 or an empty string rather than
 * null, so a new instance can be read or concatenated without null checks. The class has no logic
 * of its own, so callers must keep the surplus fields within the totals.
 */
package com.ralbenix.Dao;

public class RedPackage {
	
	 int id=0;
	 int userId=0;
	 String username="";
	 String head="";
	 /**
	  * The amounts are ints, and no setter checks their range, so a value past Integer.MAX_VALUE
	  * wraps around before it ever reaches this field.
	  */
	 int lhb=0;   //总彩礼宝数 
	 int counts=0;  //总个数  
	 /**
	  * The codes in this comment and in the ones for qs and inWhere are plain ints, and no setter
	  * here rejects any other value.
	  */
	 int type=0;    //0拼手气、1普通、2吉龙
	 int surplus_lhb=0;   //剩余彩礼宝
	 int surplus_counts=0; //剩余个数
	 int jielong_times=0;  //中奖倍数
	 String time="";     //有效期
	 String msg="";   //留言
	 int qs=0;       //哪期中     0=全部， 其他指定期 
	 String cai_type="";
	 String items="";
	 int inWhere=0;   //1聊天室、2群组
	 String whereId="";
	 /**
	  * creatTime is a long, while the validity time above is kept as a String; nothing in this
	  * class converts between the two.
	  */
	 long creatTime=0;
	 int zhuangtai=0;
	public long getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}
	public int getZhuangtai() {
		return zhuangtai;
	}
	public void setZhuangtai(int zhuangtai) {
		this.zhuangtai = zhuangtai;
	}
	public int getInWhere() {
		return inWhere;
	}
	public void setInWhere(int inWhere) {
		this.inWhere = inWhere;
	}
	public String getWhereId() {
		return whereId;
	}
	public void setWhereId(String whereId) {
		this.whereId = whereId;
	}
	public int getJielong_times() {
		return jielong_times;
	}
	public void setJielong_times(int jielong_times) {
		this.jielong_times = jielong_times;
	}
	public void setCai_type(String cai_type) {
		this.cai_type = cai_type;
	}
	 public String getCai_type(){
		 return cai_type;
	 }
	public int getQs() {
		return qs;
	}
	public void setQs(int qs) {
		this.qs = qs;
	}
	public String getItems() {
		return items;
	}
	public void setItems(String items) {
		this.items = items;
	}
	public int getCounts() {
		return counts;
	}
	public void setCounts(int counts) {
		this.counts = counts;
	}
	public int getLhb() {
		return lhb;
	}
	public void setLhb(int lhb) {
		this.lhb = lhb;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getSurplus_lhb() {
		return surplus_lhb;
	}
	public void setSurplus_lhb(int surplus_lhb) {
		this.surplus_lhb = surplus_lhb;
	}
	public int getSurplus_counts() {
		return surplus_counts;
	}
	public void setSurplus_counts(int surplus_counts) {
		this.surplus_counts = surplus_counts;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	 
}
