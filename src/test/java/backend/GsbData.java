package backend;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbenix.Fragment.Gaoshoubang;
import com.ralbenix.db.Db_DingyueUtils;
import com.ralbenix.lhzs.Splash;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test data of the expert board (password 111111 for all): six boards with one item each (fid =
 * board, fid 1 "特肖" picks the special number's sign, challenge 3 periods / 2 right for free or
 * 20 coins, base reward 50), draws 2026001 (tm 1) and 2026002 (tm 2) before the Spring Festival,
 * so of the 蛇 year as the app shows them (tm 1 蛇, tm 2 龙); 2026003 is open.
 * Picks on fid 1: bob 2 of 2 right and an open paid pick (30 coins), carol and erin 1 of 2 with an
 * open public pick, dave 1 scored pick (not an expert: the item needs 2 at 50%). alice has 100
 * coins, frank 10; bob holds 25 picks on fid 2 (record pages). Lottery 2 has the same draws and
 * carol's 2 right picks on its fid 1.
 */
public final class GsbData {
    private GsbData() {
    }

    /** Starts the backend on this data and the app through its start screen, with fresh local databases. */
    public static Backend start() throws IOException {
        // the greenDAO handles are static; each test has its own database files
        Gaoshoubang.db = null;
        Gaoshoubang.daoSession = null;
        Db_DingyueUtils.db = null;
        Db_DingyueUtils.daoSession = null;
        return AppStart.start(json());
    }

    /** Lets the last replies arrive, stops the backend and logs out. */
    public static void stop(Backend backend) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backend.stop();
        Splash.user = null;
    }

    /** The list's own adapter (without the header wrapper). */
    public static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The text of the view with the id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The content of the popup shown last. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static final String PW = "96e79218965eb72c92a549dd5a330112";

    public static String json() {
        JsonArray items = new JsonArray();
        String[] boards = {"特码", "平码", "生肖", "波色", "单双", "杀码"};
        for (int b = 1; b <= 6; b++) {
            items.add(JsonParser.parseString("{'fid':" + b + ",'bankuai_id':" + b + ",'name':'" + (b == 1 ? "特肖" : "项" + b)
                    + "','bg_color':'#fe5b5c','item_type':0,'items':['鼠','牛','虎','兔','龙','蛇','马','羊','猴','鸡','狗','猪'],"
                    + "'max_select':3,'min_select':1,'sb_qs':2,'sb_zql':50,'istema':" + (b == 1 ? 1 : 0) + ","
                    + "'rw_zqs':[3],'rw_ds':[[2]],'rw_baoming':[0,20],'rw_jl':[[50]]}"));
        }
        JsonObject gsb = new JsonObject();
        gsb.add("item_list", items);
        gsb.add("bankuainames", JsonParser.parseString("['" + String.join("','", boards) + "']"));
        gsb.add("tj_itme_fids", JsonParser.parseString("[[1],[2],[3],[4],[5],[6]]"));
        JsonObject config = JsonParser.parseString("{'tuijian_v':1,'gsb_lv':1,'need_DX':0}").getAsJsonObject();
        config.addProperty("gsb_json", gsb.toString());

        StringBuilder picks = new StringBuilder();
        pick(picks, 1, 8, 1, 2026001, "-蛇-", 0);
        pick(picks, 2, 8, 1, 2026002, "-龙-", 0);
        pick(picks, 3, 8, 1, 2026003, "-龙-", 30);
        pick(picks, 4, 9, 1, 2026001, "-鼠-", 0);
        pick(picks, 5, 9, 1, 2026002, "-龙-", 0);
        pick(picks, 6, 9, 1, 2026003, "-鼠-牛-", 0);
        pick(picks, 7, 10, 1, 2026001, "-蛇-", 0);
        pick(picks, 8, 10, 1, 2026002, "-鼠-", 0);
        pick(picks, 9, 10, 1, 2026003, "-鼠-", 0);
        pick(picks, 10, 12, 1, 2026002, "-龙-", 0);
        for (int i = 1; i <= 25; i++) pick(picks, 10 + i, 8, 2, 2025000 + i, "-" + i + "-", 0);
        pick(picks, 36, 9, 2, 1, 2026001, "-蛇-", 0);
        pick(picks, 37, 9, 2, 1, 2026002, "-龙-", 0);
        picks.setLength(picks.length() - 1);

        String draws = "[{'qs':2026001,'p1':10,'p2':11,'p3':12,'p4':13,'p5':14,'p6':15,'tm':1,'data':'20260101'},"
                + "{'qs':2026002,'p1':20,'p2':21,'p3':22,'p4':23,'p5':24,'p6':25,'tm':2,'data':'20260103'}]";
        return "{'info':{'info_lv':1,'config_lv':1,'year':2026,'qs':3,'mabiao_year':2026},'config':" + config + ",'users':["
                + user(7, "alice", 100) + "," + user(8, "bob", 0) + "," + user(9, "carol", 0) + ","
                + user(10, "erin", 0) + "," + user(11, "frank", 10) + "," + user(12, "dave", 0) + "],"
                + "'draws':" + draws + ",'lotteries':[{'caiType':2,'name':'澳门六合彩','draws':" + draws + "}],"
                + "'gsb_picks':[" + picks + "]}";
    }

    private static void pick(StringBuilder out, int id, int userid, int fid, int qs, String body, int pay) {
        pick(out, id, userid, 0, fid, qs, body, pay);
    }

    private static void pick(StringBuilder out, int id, int userid, int caiType, int fid, int qs, String body, int pay) {
        out.append(String.format("{'id':%d,'userid':%d,'caiType':%d,'fid':%d,'qs':%d,'body':'%s','pay':%d,'time':%d},",
                id, userid, caiType, fid, qs, body, pay, 1767225600000L + id * 60000L));
    }

    private static String user(int id, String name, int jinbi) {
        return String.format("{'id':%d,'username':'%s','name':'%s','password':'%s','jinbi':%d,'dongjie':'0','headurl':''}",
                id, name, name, PW, jinbi);
    }

    /** The first view of the class in the tree, or null. */
    public static <T> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The first text view in the tree showing the text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
