/*
 * A plain row holder for the contact table, with no logic of its own. Each field is a wrapper
 * type, so null can stand for an absent column value. Like db_zj_dingyue, it keeps its key in the
 * Long id. It offers an empty constructor, a key-only one, and one that takes every field in
 * declaration order.
 */
package com.ralbenix.lhzs;

/**
 * Entity mapped to table "db_zj_lianxiren": one contact of the logged-in user (userid), a friend,
 * a follow or a blacklisted user (type), with the contact's name, head and the user's remark.
 */
public class db_zj_lianxiren {

    /**
     * The only Long field and the key. It stays null unless it is set through a constructor or
     * setId.
     */
    private Long id;
    private Integer userid;
    private Integer lianxirenid;
    private Integer type;
    private Integer zhuangtai;
    private String username;
    private String headurl;
    private String beizhu;

    public db_zj_lianxiren() {
    }

    /**
     * Sets only id and leaves every other field null, e.g. to name a row by its key alone.
     */
    public db_zj_lianxiren(Long id) {
        this.id = id;
    }

    /**
     * Takes every field in declaration order, id first and beizhu last; any argument may be null.
     */
    public db_zj_lianxiren(Long id, Integer userid, Integer lianxirenid, Integer type, Integer zhuangtai, String username, String headurl, String beizhu) {
        this.id = id;
        this.userid = userid;
        this.lianxirenid = lianxirenid;
        this.type = type;
        this.zhuangtai = zhuangtai;
        this.username = username;
        this.headurl = headurl;
        this.beizhu = beizhu;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public Integer getLianxirenid() {
        return lianxirenid;
    }

    public void setLianxirenid(Integer lianxirenid) {
        this.lianxirenid = lianxirenid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getZhuangtai() {
        return zhuangtai;
    }

    public void setZhuangtai(Integer zhuangtai) {
        this.zhuangtai = zhuangtai;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }

}
