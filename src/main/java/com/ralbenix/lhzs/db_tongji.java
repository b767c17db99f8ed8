package com.ralbenix.lhzs;

/**
 * Entity mapped to table "db_tongji": one record added to the local statistics. zhanji_json is the
 * record (a Dao.Zhanji_info) as JSON, qs its period in the long form year*1000+qs, userid its
 * author, fid2 its board as the record has it and fid the board with the lottery in the
 * thousands (caiType*1000+fid). tongji_bankuai is the statistics section (caiType*1000 + the row of
 * Gsb.tj_itme_fids that holds the board) and istema is 1 when the board picks the special number.
 */
public class db_tongji {

    private Long id;
    private String zhanji_json;
    private Integer qs;
    private Integer userid;
    private Integer fid;
    private Integer tongji_bankuai;
    private Integer fid2;
    private Integer istema;

    public db_tongji() {
    }

    public db_tongji(Long id) {
        this.id = id;
    }

    public db_tongji(Long id, String zhanji_json, Integer qs, Integer userid, Integer fid, Integer tongji_bankuai, Integer fid2, Integer istema) {
        this.id = id;
        this.zhanji_json = zhanji_json;
        this.qs = qs;
        this.userid = userid;
        this.fid = fid;
        this.tongji_bankuai = tongji_bankuai;
        this.fid2 = fid2;
        this.istema = istema;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getZhanji_json() {
        return zhanji_json;
    }

    public void setZhanji_json(String zhanji_json) {
        this.zhanji_json = zhanji_json;
    }

    public Integer getQs() {
        return qs;
    }

    public void setQs(Integer qs) {
        this.qs = qs;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public Integer getFid() {
        return fid;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
    }

    public Integer getTongji_bankuai() {
        return tongji_bankuai;
    }

    public void setTongji_bankuai(Integer tongji_bankuai) {
        this.tongji_bankuai = tongji_bankuai;
    }

    public Integer getFid2() {
        return fid2;
    }

    public void setFid2(Integer fid2) {
        this.fid2 = fid2;
    }

    public Integer getIstema() {
        return istema;
    }

    public void setIstema(Integer istema) {
        this.istema = istema;
    }

}
