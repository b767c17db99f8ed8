/*
 * A plain row holder with no logic: db_zj_dingyueDao builds it from a cursor and reads it through
 * its getters when writing. Every field is a wrapper type, so null stands for an SQL NULL column,
 * and the DAO binds nothing for a null field.
 */
package com.ralbenix.lhzs;

/**
 * Entity mapped to table "db_zj_dingyue": one subscription of the logged-in user (userid) to the
 * record of another user (dingyue_userid) on one board (fid), with that user's name and head.
 */
public class db_zj_dingyue {

    /**
     * Null on a new entity, so SQLite's INTEGER PRIMARY KEY picks the row id. After an insert,
     * db_zj_dingyueDao.updateKeyAfterInsert sets it to that row id.
     */
    private Long id;
    private Integer userid;
    private Integer dingyue_userid;
    private Integer fid;
    private String username;
    private String headurl;

    public db_zj_dingyue() {
    }

    public db_zj_dingyue(Long id) {
        this.id = id;
    }

    /**
     * Used by db_zj_dingyueDao.readEntity. The arguments follow column ordinals 0 to 5, and any of
     * them may be null.
     */
    public db_zj_dingyue(Long id, Integer userid, Integer dingyue_userid, Integer fid, String username, String headurl) {
        this.id = id;
        this.userid = userid;
        this.dingyue_userid = dingyue_userid;
        this.fid = fid;
        this.username = username;
        this.headurl = headurl;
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

    public Integer getDingyue_userid() {
        return dingyue_userid;
    }

    public void setDingyue_userid(Integer dingyue_userid) {
        this.dingyue_userid = dingyue_userid;
    }

    public Integer getFid() {
        return fid;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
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

}
