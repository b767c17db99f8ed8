/*
 * Holds an account's profile text, counters, permission flags and timestamps as a plain object
 * that JsonUtil converts to and from JSON for storage in Android SharedPreferences. The static
 * save and getUser methods write and read it as JSON under the key "user" in the private
 * preferences file "lhuser". add_jinbi writes the shared Splash.user object to a different store:
 * Splash.lhspf, under "user_json". Apart from add_jinbi, every add_* method changes only the
 * in-memory value. isVip and isDongjie compare a stored timestamp with the current time in epoch
 * milliseconds.
 */
package com.ralbenix.Dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;

import java.util.Date;

public class User {

    String username;//用户名
    String password;//密码
    String name;//昵称
    String headurl;//头像
    String dongjie;//冻结
    String jianjie;//简介

    int im;

    public int getLastBlackId() {
        return lastBlackId;
    }

    public void setLastBlackId(int lastBlackId) {
        this.lastBlackId = lastBlackId;
    }

    int lastBlackId;

    public int getMsg_dy() {
        return msg_dy;
    }

    public void setMsg_dy(int msg_dy) {
        this.msg_dy = msg_dy;
    }

    int msg_dy;

    public long getEnd_login_time() {
        return end_login_time;
    }

    public int getXz_id() {
        return xz_id;
    }

    public void setXz_id(int xz_id) {
        this.xz_id = xz_id;
    }

    int xz_id;

    public int getIm() {
        return im;
    }

    public void setIm(int im) {
        this.im = im;
    }

    public int getQun_shu() {
        return qun_shu;
    }

    public void setQun_shu(int qun_shu) {
        this.qun_shu = qun_shu;
    }

    int qun_shu;

    public int getXz_shu() {
        return xz_shu;
    }

    /**
     * Adds one with no upper bound, so at Integer.MAX_VALUE the count wraps to a negative number.
     */
    public void addXz_shu() {
        this.xz_shu += 1;
    }

    public void setXz_shu(int xz_shu) {
        this.xz_shu = xz_shu;
    }

    int xz_shu;


    public void setEnd_login_time(long end_login_time) {
        this.end_login_time = end_login_time;
    }

    long end_login_time;

    public int getZanshu() {
        return zanshu;
    }

    int zanshu;//赞数

    public int getFatieshu() {
        return fatieshu;
    }

    public void setFatieshu(int fatieshu) {
        this.fatieshu = fatieshu;
    }

    int fatieshu;//发帖数

    /**
     * Changes the in-memory count only, and it is lost unless the object is saved later. This
     * counter is one of the two that getMsg_shu adds up.
     */
    public void add_msg_frd() {
        this.msg_frd++;
    }


    /**
     * Increments like add_msg_frd, but msg_sys is not counted by getMsg_shu.
     */
    public void add_msg_sys() {
        this.msg_sys++;
    }

    public void add_msg_hongbao() {
        this.msg_hongbao++;
    }

    public void add_msg_maimai() {
        this.msg_maimai++;
    }

    /**
     * Along with msg_frd, msg_bbs is one of the two counters summed by getMsg_shu.
     */
    public void add_msg_bbs() {
        this.msg_bbs++;
    }

    /**
     * Adds the amount to this object's jinbi; a negative amount subtracts. It then serializes
     * Splash.user, which need not be this object, so the new balance is stored immediately only
     * when this instance is Splash.user. Both static fields are checked for null, so nothing is
     * written before they are set.
     */
    public void add_jinbi(int tsmd_jinbi) {
        jinbi += tsmd_jinbi;
        if (Splash.lhspf != null) {
            if (Splash.user != null) {

                // commit() writes synchronously and blocks the calling thread until the value is
                // stored.
                Splash.lhspf.edit().putString("user_json", JsonUtil.createJsonString(Splash.user)).commit();
            }
        }
    }

    /**
     * Unlike add_jinbi, this change is not written to preferences.
     */
    public void add_jingyan(int tsmd_jingyan) {
        this.jingyan += tsmd_jingyan;
    }

    public void setZanshu(int zanshu) {
        this.zanshu = zanshu;
    }

    public int getCan_friend() {
        return can_friend;
    }

    public void setCan_friend(int can_friend) {
        this.can_friend = can_friend;
    }

    int can_friend;

    public String getCid() {
        return cid;
    }

    /**
     * Defaults to "", so a User built with the no-argument or three-argument constructor returns
     * an empty string here instead of null.
     */
    String cid = "";

    /**
     * Leaves every number at 0 and every string null, except cid and shoushi, which stay "".
     */
    public User() {

    }


    public int getHongbao_get() {
        return hongbao_get;
    }

    public void setHongbao_get(int hongbao_get) {
        this.hongbao_get = hongbao_get;
    }

    public int getHongbao_give() {
        return hongbao_give;
    }

    public void setHongbao_give(int hongbao_give) {
        this.hongbao_give = hongbao_give;
    }

    public int getMai_get() {
        return mai_get;
    }

    public void setMai_get(int mai_get) {
        this.mai_get = mai_get;
    }

    public int getMai_give() {
        return mai_give;
    }

    public void setMai_give(int mai_give) {
        this.mai_give = mai_give;
    }

    public int getMsg_frd() {
        return msg_frd;
    }

    public void setMsg_frd(int msg_frd) {
        this.msg_frd = msg_frd;
    }

    public int getMsg_money() {
        return msg_money;
    }

    public void setMsg_money(int msg_money) {
        this.msg_money = msg_money;
    }

    public int getMsg_bbs() {
        return msg_bbs;
    }

    public void setMsg_bbs(int msg_bbs) {
        this.msg_bbs = msg_bbs;
    }

    public int getMsg_ziliao() {
        return msg_ziliao;
    }

    public void setMsg_ziliao(int msg_ziliao) {
        this.msg_ziliao = msg_ziliao;
    }

    public int getMsg_sys() {
        return msg_sys;
    }

    public void setMsg_sys(int msg_sys) {
        this.msg_sys = msg_sys;
    }

    public int getMsg_hongbao() {
        return msg_hongbao;
    }

    public void setMsg_hongbao(int msg_hongbao) {
        this.msg_hongbao = msg_hongbao;
    }

    public int getMsg_maimai() {
        return msg_maimai;
    }

    public void setMsg_maimai(int msg_maimai) {
        this.msg_maimai = msg_maimai;
    }

    int hongbao_get;//抢红包
    int hongbao_give;//发红包
    int mai_get;//收卖买
    int mai_give;//发卖买
    int msg_frd;//好友消息
    int msg_money;//钱包消息
    int msg_bbs;//论坛消息
    int msg_ziliao;//好友资料消息
    int msg_sys;//系统消息
    int msg_hongbao;//红包消息
    int msg_maimai;//买卖

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getRenzheng() {
        return renzheng;
    }

    public void setRenzheng(int renzheng) {
        this.renzheng = renzheng;
    }

    public int getHeimingdanshu() {
        return heimingdanshu;
    }

    public void setHeimingdanshu(int heimingdanshu) {
        this.heimingdanshu = heimingdanshu;
    }

    public int getCan_liuyan() {
        return can_liuyan;
    }

    public void setCan_liuyan(int can_liuyan) {
        this.can_liuyan = can_liuyan;
    }

    public int getCan_hongbao() {
        return can_hongbao;
    }

    public void setCan_hongbao(int can_hongbao) {
        this.can_hongbao = can_hongbao;
    }

    public int getMibao() {
        return mibao;
    }

    public void setMibao(int mibao) {
        this.mibao = mibao;
    }

    public String getShoushi() {
        return shoushi;
    }

    public void setShoushi(String shoushi) {
        this.shoushi = shoushi;
    }

    String biaoqian;//标签
    String shoushi = "";//手势


    /**
     * Adds only the friend and forum counters. For example, msg_frd 3 and msg_bbs 2 give 5.
     * msg_sys, msg_hongbao, msg_maimai, msg_money and msg_ziliao are excluded.
     */
    public int getMsg_shu() {
        return msg_frd + msg_bbs;
    }


    /**
     * Arguments are positional: nine Strings, then 29 ints, then the long vip, so a swapped
     * argument of the same type compiles silently. lastBlackId, msg_dy, xz_id, im, qun_shu,
     * xz_shu, end_login_time, zanshu, fatieshu and can_friend are not parameters and stay 0.
     */
    public User(String username, String password, String name, String headurl, String dongjie,
                String jianjie, String biaoqian, String shoushi, String cid, int id, int jingyan, int jinbi, int jifen,
                int quanxian, int head, int tiezishu, int guanzhushu, int friendshu, int xinxishu, int zhanjichushou,
                int namecolor, int bodycolor, int fensishu, int mibao, int can_liuyan, int can_hongbao, int renzheng,
                int heimingdanshu, int hongbao_get, int hongbao_give, int mai_get, int mai_give, int msg_frd,
                int msg_money, int msg_bbs, int msg_ziliao, int msg_sys, int msg_hongbao, int msg_maimai, long vip) {
        super();
        this.username = username;
        this.password = password;
        this.name = name;
        this.headurl = headurl;
        this.dongjie = dongjie;
        this.jianjie = jianjie;
        this.biaoqian = biaoqian;
        this.shoushi = shoushi;
        this.cid = cid;
        this.id = id;
        this.jingyan = jingyan;
        this.jinbi = jinbi;
        this.jifen = jifen;
        this.quanxian = quanxian;
        this.head = head;
        this.tiezishu = tiezishu;
        this.guanzhushu = guanzhushu;
        this.friendshu = friendshu;
        this.xinxishu = xinxishu;
        this.zhanjichushou = zhanjichushou;
        this.namecolor = namecolor;
        this.bodycolor = bodycolor;
        this.fensishu = fensishu;
        this.mibao = mibao;
        this.can_liuyan = can_liuyan;
        this.can_hongbao = can_hongbao;
        this.renzheng = renzheng;
        this.heimingdanshu = heimingdanshu;
        this.hongbao_get = hongbao_get;
        this.hongbao_give = hongbao_give;
        this.mai_get = mai_get;
        this.mai_give = mai_give;
        this.msg_frd = msg_frd;
        this.msg_money = msg_money;
        this.msg_bbs = msg_bbs;
        this.msg_ziliao = msg_ziliao;
        this.msg_sys = msg_sys;
        this.msg_hongbao = msg_hongbao;
        this.msg_maimai = msg_maimai;
        this.vip = vip;
    }

    int id;//id
    int jingyan;//经验
    int jinbi;//金币
    int jifen;//积分
    int quanxian;//权限
    int head;//头像
    int tiezishu;
    int guanzhushu;
    int friendshu;
    int xinxishu;
    int zhanjichushou;
    int namecolor;
    int bodycolor;
    int fensishu;
    int mibao;//是否设置密保
    int can_liuyan;//是否可以留言
    int can_hongbao;
    int renzheng;
    int heimingdanshu;
    /**
     * isVip reads this as an expiry time in epoch milliseconds, so the default 0 always means not
     * a member.
     */
    long vip;//会员

    /**
     * Sets only the display name, avatar URL and id. Every other field keeps its default: 0, null,
     * or "" for cid and shoushi.
     */
    public User(String name, String headurl, int id) {
        this.name = name;
        this.headurl = headurl;
        this.id = id;
    }


    /**
     * The output includes the password field as it is stored. The message counters and several
     * other counts are not included.
     */
    @Override
    public String toString() {
        return "User [username=" + username + ", password=" + password
                + ", name=" + name + ", headurl=" + headurl + ", dongjie="
                + dongjie + ", jianjie=" + jianjie + ", biaoqian=" + biaoqian
                + ", shoushi=" + shoushi + ", cid=" + cid + ", id=" + id
                + ", jingyan=" + jingyan + ", jinbi=" + jinbi + ", jifen="
                + jifen + ", quanxian=" + quanxian + ", head=" + head
                + ", tiezishu=" + tiezishu + ", guanzhushu=" + guanzhushu
                + ", friendshu=" + friendshu + ", xinxishu=" + xinxishu
                + ", zhanjichushou=" + zhanjichushou + ", namecolor="
                + namecolor + ", bodycolor=" + bodycolor + ", fensishu="
                + fensishu + ", mibao=" + mibao + ", can_liuyan=" + can_liuyan
                + ", can_hongbao=" + can_hongbao + ", renzheng=" + renzheng
                + ", heimingdanshu=" + heimingdanshu + ", vip=" + vip + "]";
    }

    public int getFensishu() {
        return fensishu;
    }

    public void setFensishu(int fensishu) {
        this.fensishu = fensishu;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getDongjie() {
        return dongjie;
    }

    public void setDongjie(String dongjie) {
        this.dongjie = dongjie;
    }

    public String getJianjie() {
        return jianjie;
    }

    public void setJianjie(String jianjie) {
        this.jianjie = jianjie;
    }

    public String getBiaoqian() {
        return biaoqian;
    }

    public void setBiaoqian(String biaoqian) {
        this.biaoqian = biaoqian;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getJifen() {
        return jifen;
    }

    public void setJifen(int jifen) {
        this.jifen = jifen;
    }

    public int getQuanxian() {
        return quanxian;
    }

    public void setQuanxian(int quanxian) {
        this.quanxian = quanxian;
    }

    public int getHead() {
        return head;
    }

    public void setHead(int head) {
        this.head = head;
    }

    public int getTiezishu() {
        return tiezishu;
    }

    public void setTiezishu(int tiezishu) {
        this.tiezishu = tiezishu;
    }

    public int getGuanzhushu() {
        return guanzhushu;
    }

    public void setGuanzhushu(int guanzhushu) {
        this.guanzhushu = guanzhushu;
    }

    public int getFriendshu() {
        return friendshu;
    }

    public void setFriendshu(int friendshu) {
        this.friendshu = friendshu;
    }

    public int getXinxishu() {
        return xinxishu;
    }

    public void setXinxishu(int xinxishu) {
        this.xinxishu = xinxishu;
    }

    public int getZhanjichushou() {
        return zhanjichushou;
    }

    public void setZhanjichushou(int zhanjichushou) {
        this.zhanjichushou = zhanjichushou;
    }

    public int getNamecolor() {
        return namecolor;
    }

    public void setNamecolor(int namecolor) {
        this.namecolor = namecolor;
    }

    public int getBodycolor() {
        return bodycolor;
    }

    public void setBodycolor(int bodycolor) {
        this.bodycolor = bodycolor;
    }

    public long getVip() {
        return vip;
    }

    public void setVip(long vip) {
        this.vip = vip;
    }

    public boolean isVip() {
        // True while the current time is before vip. For example, vip = now + 86400000 gives true
        // for the next day, and vip = 0 gives false.
        if (new Date().getTime() < vip) {
            return true;
        } else
            return false;
    }

    public boolean isDongjie() {
        // Null or empty means not frozen, and no parsing is attempted.
        if (dongjie == null || dongjie.isEmpty()) {
            return false;
        } else {
            // Expects decimal epoch milliseconds. Any other text makes parseLong throw
            // NumberFormatException out of this method.
            long jsk = Long.parseLong(dongjie);
            Date dk = new Date();
            if (dk.getTime() > jsk) {
                if (Splash.user != null && id == Splash.user.getId()) {
                    return false;
                } else {
                    return false;
                }
            } else {
                // Frozen only while the timestamp is still in the future. For example, dongjie =
                // now + 60000 returns true for the next minute.
                return true;
            }
        }
    }

    /**
     * 保存用户
     */
    public static void save(User o) {
        // MyApplication.getContext() must already be available. getUser reads the same "lhuser"
        // file.
        SharedPreferences spf = MyApplication.getContext().getSharedPreferences("lhuser",
                Context.MODE_PRIVATE);
        if (o != null) {
            // Overwrites any previously saved user.
            spf.edit().putString("user", JsonUtil.createJsonString(o)).commit();
        } else {
            // Passing null clears the saved user by storing "{}". getUser then reads that as no
            // user, because it is below its length threshold.
            spf.edit().putString("user", "{}").commit();
        }
        System.out.println("保存");

    }

    public static User getUser() {
        User ou = null;
        SharedPreferences spf = MyApplication.getContext().getSharedPreferences("lhuser",
                Context.MODE_PRIVATE);
        String uj = spf.getString("user", "{}");
        // Any payload of 20 characters or fewer, including the default "{}" returned for a missing
        // key, counts as no saved user and is never parsed.
        if (uj.length() > 20) {
            ou = JsonUtil.parseObject(uj, User.class);

        }
        // the stored JSON holds the password, so it is not printed
        System.out.println("取出");
        // Null when nothing was saved, when save(null) was called, or when the payload is too
        // short. Otherwise this is whatever JsonUtil.parseObject returned.
        return ou;
    }


}
