/*
 * Holds one user's id, display data, note, time and a number for a QMUI section list. It
 * implements the diff callbacks that the section model interface requires. cloneForDiff takes a
 * snapshot to compare against later, and isSameItem matches rows by userid.
 */
package com.ralbenix.Dao;

import com.qmuiteam.qmui.widget.section.QMUISection;

public class User2 implements QMUISection.Model<User2>{







    int arg1;
    String beizhu;//备注

    int userid;
    int jingyan;
    /**
     * The explicit 0 is the same as the int default.
     */
    int jinbi = 0;
    String name;
    String headurl;
    String time;

    public User2() {
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }

    public User2(int userid, int jingyan, int jinbi, String name, String headurl) {
        this.userid = userid;
        this.jingyan = jingyan;
        this.jinbi = jinbi;
        this.name = name;
        this.headurl = headurl;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getJingyan() {
        return jingyan;
    }

    public void setJingyan(int jingyan) {
        this.jingyan = jingyan;
    }

    public int getJinbi() {
        return jinbi;
    }

    public void setJinbi(int jinbi) {
        this.jinbi = jinbi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    @Override
    public User2 cloneForDiff() {
        // The constructor covers five fields and the setters cover the other three, so all eight
        // are copied. Any new field must be added here too, or diffs will not see it.
        User2 group1 = new User2(userid, jingyan, jinbi, name, headurl);
        group1.setArg1(arg1);
        group1.setBeizhu(beizhu);
        group1.setTime(time);
        return group1;
    }

    @Override
    public boolean isSameItem(User2 newItem) {
        // Identity depends on userid alone. newItem must not be null.
        if(userid == newItem.getUserid()){
            return true;
        }else
            return false;
    }

    @Override
    public boolean isSameContent(User2 newItem) {
        // Always true, so a matched item with a changed name or avatar is still treated as
        // unchanged.
        return true;
    }
}
