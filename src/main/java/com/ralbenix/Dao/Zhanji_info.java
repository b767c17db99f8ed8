/*
 * A plain data holder for one record of per-user counters and post fields. Its four constructors
 * each fill a different subset of fields, and anything a constructor skips keeps its default:
 * username "", head_url "1", time "", null body, zero ints and false flags. Most accessors read or
 * write a field directly. The exceptions are getFid and setFid, which fold values above 1000 to
 * their remainder modulo 1000; getCurLiancuo, which returns curLiandui negated; and getShenglv,
 * which derives a percentage from ds and zs.
 */
package com.ralbenix.Dao;

public class Zhanji_info {
	public Zhanji_info(){};
	
    /**
     * Sets every constructor-visible field except liandui and liancuo. fid is stored as given, so
     * the fold above 1000 only happens when getFid reads it.
     */
    public Zhanji_info(int userid,String username, String head_url, String body, String time, int fid, int ds,
                       int zs, int qs, int zanshu, int pay, int pay_number, int suoding) {
        super();
        this.username = username;
        this.head_url = head_url;
        this.body = body;
        this.time = time;
        this.userid=userid;
        this.fid = fid;
        this.ds = ds;
        this.zs = zs;
        this.qs = qs;
        this.zanshu = zanshu;
        this.pay = pay;
        this.pay_number = pay_number;
        this.suoding = suoding;
    }

    /**
     * body stays null and time keeps its "" default, because this constructor assigns neither.
     */
    public Zhanji_info(String username, String head_url, int userid, int fid, int ds, int zs, int qs, int zanshu){
        super();
        this.username = username;
        this.head_url = head_url;
        this.userid = userid;
        this.fid = fid;
        this.ds = ds;
        this.zs = zs;
        this.qs = qs;
        this.zanshu = zanshu;

    }

    /**
     * username and head_url keep their defaults "" and "1", and userid stays 0.
     */
    public Zhanji_info(String body, String time, int fid, int ds, int zs, int qs,
                       int zanshu, int pay, int pay_number, int suoding) {
        super();
        this.body = body;
        this.time = time;
        this.fid = fid;
        this.ds = ds;
        this.zs = zs;
        this.qs = qs;
        this.zanshu = zanshu;
        this.pay = pay;
        this.pay_number = pay_number;
        this.suoding = suoding;
    }

    /**
     * The only constructor that fills liandui and liancuo; the others leave both at 0.
     */
    public Zhanji_info(String username, String head_url, String body, String time,  int userid, int fid, int ds,
                       int zs, int qs, int zanshu, int pay, int pay_number, int suoding, int liandui, int liancuo) {
        super();
        this.username = username;
        this.head_url = head_url;
        this.body = body;
        this.time = time;
        this.userid=userid;
        this.fid = fid;
        this.ds = ds;
        this.zs = zs;
        this.qs = qs;
        this.zanshu = zanshu;
        this.pay = pay;
        this.pay_number = pay_number;
        this.suoding = suoding;
        this.liandui = liandui;
        this.liancuo = liancuo;
    }

    /**
     * Field initializers run after super() and before the rest of a constructor body, so a
     * constructor argument replaces these defaults and a skipped field keeps them.
     */
    String username = "";
    String head_url = "1";
    String body;
    boolean isZan;
    boolean isTongji;
    /**
     * One signed counter serves two readings: getCurLiandui returns it as stored and getCurLiancuo
     * returns its negation.
     */
    int curLiandui;
    
	public int getCurLiandui() {
		return curLiandui;
	}

	public int getCurLiancuo() {
		// For curLiandui -3 this returns 3, and for 4 it returns -4.
		return -curLiandui;
	}

	public void setCurLiandui(int curLiandui) {
		this.curLiandui = curLiandui;
	}

	public long getBegantime() {
		return begantime;
	}

	public void setBegantime(long begantime) {
		this.begantime = begantime;
	}

	long begantime;
	public boolean isZan() {
		return isZan;
	}

	public void setZan(boolean isZan) {
		this.isZan = isZan;
	}

	public boolean isTongji() {
		return isTongji;
	}

	public boolean isDingyue() {
		return isDingyue;
	}

	public void setDingyue(boolean isDingyue) {
		this.isDingyue = isDingyue;
	}

	public void setTongji(boolean isTongji) {
		this.isTongji = isTongji;
	}

	boolean isDingyue;

    public int getSuoding() {
		return suoding;
	}

	public void setSuoding(int suoding) {
		this.suoding = suoding;
	}

	public int getLiandui() {
		return liandui;
	}

	public void setLiandui(int liandui) {
		this.liandui = liandui;
	}

	public int getLiancuo() {
		return liancuo;
	}

	public void setLiancuo(int liancuo) {
		this.liancuo = liancuo;
	}

	/**
	 * Integer division truncates the result, and zs 0 gives 0. For ds 7 and zs
	 * 9, 700/9 gives 77. ds*100 overflows int once ds passes about 21 million.
	 */
	public int getShenglv() {
		return zs==0?0:(ds*100)/zs;
	}

    String time = "";
    int pay;

    int pay_number;
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public int getPay_number() {
        return pay_number;
    }

    public void setPay_number(int pay_number) {
        this.pay_number = pay_number;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    int userid;
    public int getFid() {
        // Values above 1000 are read back as their remainder: 1005 gives 5 and 2000 gives 0.
        // Exactly 1000 is not above the limit and comes back as 1000.
        return fid>1000?fid%1000:fid;
    }

    public void setFid(int fid) {
        // Stores the folded value, so a later getFid returns it unchanged; only values passed in
        // through constructors get folded on read.
        this.fid = fid>1000?fid%1000:fid;
    }

    int fid;

    int ds;
    int zs;
    int qs;
    int zanshu;
    int suoding;
    int liandui;
    int liancuo;
    int rw_lj_money;

    public int getDs() {
        return ds;
    }

    public void setDs(int ds) {
        this.ds = ds;
    }

    public int getZs() {
        return zs;
    }

    public void setZs(int zs) {
        this.zs = zs;
    }

    public int getQs() {
        return qs;
    }

    public void setQs(int qs) {
        this.qs = qs;
    }

    public int getZanshu() {
        return zanshu;
    }

    public void setZanshu(int zanshu) {
        this.zanshu = zanshu;
    }
	int rws;
    @Override
    public String toString() {
        // Prints the constructor fields only; isZan, isTongji, isDingyue, curLiandui and begantime
        // do not appear.
        return "Zhanji_info [username=" + username + ", head_url=" + head_url
                + ", body=" + body + ", time=" + time +", userid=" + userid + ", fid=" + fid
                + ", ds=" + ds + ", zs=" + zs + ", qs=" + qs + ", zanshu="
                + zanshu + ", pay=" + pay + ", pay_number=" + pay_number + ", suoding=" + suoding
                + ", liandui=" + liandui + ", liancuo=" + liancuo + "]";
    }
}
