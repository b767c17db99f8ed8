/*
 * An item model for a QMUI sectioned list, holding an id, a name, a tk_id, flags, counts and
 * display strings. isSameItem compares ids only, isSameContent reports every pair as equal, and
 * cloneForDiff returns a fresh default instance. getAllPinyinFist passes the name, never null,
 * through ChineseCharToEnUtil.
 */
package com.ralbenix.Dao;

import com.ralbenix.util.ChineseCharToEnUtil;
import com.qmuiteam.qmui.widget.section.QMUISection;

public class Tuku implements QMUISection.Model<Tuku> {
    /**
     * 主键 id
     */
    private long id = 1;
    /**
     * 图库名字
     */
    private String name = "test";
    /**
     * 图库id
     */
    private int tk_id=0;
    
    private int istuijian=0;
    
    private long updateTime=0;
    
    private int sc_shu=0;
    
    private int isSc=0;
    
   private int qs;
  private String ico;
  private String url;
  private String flag;
   
   public Tuku(){
	   
   }
    /**
     * The parameter order differs from the field order, since qs, ico, url and flag come before
     * tk_id. Several adjacent parameters are int or String, so misplaced arguments still compile.
     */
    public Tuku(long id, String name, int qs, String ico, String url,
			String flag, int tk_id, int istuijian, long updateTime,
			int sc_shu,int isSc) {
		super();
		this.id = id;
		this.name = name;
		this.qs = qs;
		this.ico = ico;
		this.url = url;
		this.flag = flag;
		this.tk_id = tk_id;
		this.istuijian = istuijian;
		this.updateTime = updateTime;
		this.sc_shu = sc_shu;
		this.isSc=isSc;
	}
	public int getQs() {
		return qs;
	}
	public void setQs(int qs) {
		this.qs = qs;
	}
	public String getIco() {
		return ico;
	}
	public void setIco(String ico) {
		this.ico = ico;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        // Returns an empty string when name is null, so getAllPinyinFist never passes null to the
        // converter.
        return name==null?"":name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTk_id() {
		return tk_id;
	}
	public void setTk_id(int tk_id) {
		this.tk_id = tk_id;
	}
    public int getIstuijian() {
		return istuijian;
	}
	public void setIstuijian(int istuijian) {
		this.istuijian = istuijian;
	}
	@Override
    public Tuku cloneForDiff() {
        // The returned copy carries id 1 and name "test" rather than this object's values.
        return new Tuku();
    }

    @Override
    public boolean isSameItem(Tuku model) {
        // Only id is compared; two items with equal ids but different names or counts count as the
        // same item.
        return id == model.getId();
    }

    @Override
    public boolean isSameContent(Tuku model) {
        return true;
    }

    public String getAllPinyinFist() {
        return ChineseCharToEnUtil.getPinYinHeadChar(getName());
    }
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public int getSc_shu() {
		return sc_shu;
	}
	public void setSc_shu(int sc_shu) {
		this.sc_shu = sc_shu;
	}
	public int getIsSc() {
		return isSc;
	}
	public void setIsSc(int isSc) {
		this.isSc = isSc;
	}
	
}
