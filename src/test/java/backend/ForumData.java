package backend;

/**
 * Test data of the forum: five accounts (password 111111), 25 threads in board 0 by lz (tid 1 has
 * the latest reply, tid 25 is the newest post), one in board 20, the two posts of thread 1, and
 * two entries of the punishment log.
 */
public final class ForumData {
    private ForumData() {
    }

    private static final String PW = "96e79218965eb72c92a549dd5a330112";

    public static String json() {
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        StringBuilder bbs = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            bbs.append(String.format("{'tid':%d,'fid':0,'userid':1,'title':'t%d','body':'b%d','creatTime':%d,'lastTime':%d,'huifushu':%d},",
                    i, i, i, now - day + i * 1000L, now - i * 1000L, i == 1 ? 1 : 0));
        }
        bbs.append("{'tid':26,'fid':20,'userid':2,'title':'tw','body':'b','creatTime':1,'lastTime':1}");
        return "{'info':{'year':2026,'qs':120},'config':{'tuijian_v':1},'users':["
                + user(1, "lz", 100, 0, "") + "," + user(2, "xinren", 10, 0, "") + ","
                + user(3, "manfa", 100, 3, "") + "," + user(4, "jinyan", 100, 0, "" + (now + day)) + ","
                + user(5, "banzhu", 100, 0, "") + "],'bbs':[" + bbs + "],"
                + "'replies':[{'id':1,'id2':1,'floor':1,'userid':1,'body':'b1','creatTime':1},"
                + "{'id':2,'id2':1,'floor':2,'userid':2,'body':'first reply','creatTime':2}],"
                + "'xiaoheiwu':[{'userid':4,'guanliname':'banzhu','caozuo':'禁言1天','beizhu':'广告','time':" + (now - 5000) + "},"
                + "{'userid':2,'guanliname':'banzhu','caozuo':'删帖','beizhu':'灌水','time':" + (now - day) + "}],"
                + "'bangui':'<b>版规</b>'}";
    }

    private static String user(int id, String name, int jingyan, int fatieshu, String dongjie) {
        return String.format("{'id':%d,'username':'%s','name':'%s','password':'%s','jingyan':%d,'fatieshu':%d,'quanxian':%d,'dongjie':'%s','headurl':''}",
                id, name, name, PW, jingyan, fatieshu, id == 5 ? 50 : 0, dongjie);
    }
}
