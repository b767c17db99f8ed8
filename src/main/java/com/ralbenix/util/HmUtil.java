package com.ralbenix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.TextView;

import com.ralbenix.Dao.KaiJiang2;
import com.ralbenix.Dao.XuanHaoItem;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules of the numbers 1 to 49: names and number lists of every attribute group (zodiac, colour,
 * five elements, odd/even, big/small, head, tail, digit sum, segment ...), and the ball look.
 *
 * Each getXxName(num) gives the name of the group that holds num, and getXxNumList(name) gives every
 * number whose getXxName is that name, ascending; an unknown name gives an empty list.
 *
 * The zodiac and the five elements follow a year, the lunar year of the chart: number 1 belongs to that
 * year, number 2 to the year before, and so on. So the year's own sign holds 1, 13, 25, 37, 49, and a
 * number's element is the nayin element of its year. Both agree with HttpUtil.XuanhaoUtil (getSx,
 * getwx/getNumWx), whose element table is the one used here.
 */
public class HmUtil {

    /** "01" to "49": hm[n - 1] is the text of number n. */
    public static String[] hm = initHm();
    /** The zodiac in the order of the earthly branches, so sx_name[i] goes with zhi[i]. */
    public static String[] sx_name = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    /** The earthly branches (dizhi). */
    public static String[] zhi = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    /** The stroke count of each sign's name, odd or even: hua[i] belongs to sx_name[i]. */
    public static String[] hua = {"单笔", "双笔", "双笔", "双笔", "单笔", "单笔", "单笔", "双笔", "双笔", "单笔", "双笔", "单笔"};
    /** Same order as XuanhaoUtil.wx_name; getwx indexes into it. */
    public static String[] wx_name = {"金", "木", "水", "火", "土"};
    public static String[] ds_name = {"单数", "双数"};
    public static String[] dx_name = {"大数", "小数"};
    /** Index i is colour index i of getNumberColorIndex: 0 red, 1 blue, 2 green. */
    public static String[] bs_name = {"红波", "蓝波", "绿波"};
    public static String[] jy_name = {"家禽", "野兽"};
    public static String[] hds_name = {"合单", "合双"};
    /** Big/small crossed with odd/even. */
    public static String[] bds_name = {"大单", "大双", "小单", "小双"};
    /** Colour crossed with odd/even. */
    public static String[] bbs_name = {"红单", "红双", "蓝单", "蓝双", "绿单", "绿双"};
    public static String[] ts_name = {"0头", "1头", "2头", "3头", "4头"};
    public static String[] ws_name = {"0尾", "1尾", "2尾", "3尾", "4尾", "5尾", "6尾", "7尾", "8尾", "9尾"};
    public static String[] hs_name = {"1合", "2合", "3合", "4合", "5合", "6合", "7合", "8合", "9合", "10合", "11合", "12合", "13合"};
    public static String[] duanshu_name = {"1段", "2段", "3段", "4段", "5段", "6段", "7段"};

    /** The heavenly stems (tiangan). */
    private static String[] gan = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    /** The element of each sign's branch: 子 water, 丑 earth, 寅 wood ... */
    private static String[] sx_wx = {"水", "土", "木", "木", "土", "火", "火", "土", "金", "金", "土", "水"};
    /** The domestic signs (家禽): 牛, 马, 羊, 鸡, 狗, 猪; the others are 野兽. */
    private static String[] jq_sx = {"牛", "马", "羊", "鸡", "狗", "猪"};

    /** Same colour tables as XuanhaoUtil.getBs. */
    private static int[] red = {1, 2, 7, 8, 12, 13, 18, 19, 23, 24, 29, 30, 34, 35, 40, 45, 46};
    private static int[] blue = {3, 4, 9, 10, 14, 15, 20, 25, 26, 31, 36, 37, 41, 42, 47, 48};
    private static int[] green = {5, 6, 11, 16, 17, 21, 22, 27, 28, 32, 33, 38, 39, 43, 44, 49};
    /** Text colours of a ball that is not the special number, by colour index. */
    private static String[] ball_text_color = {"#fe5b5c", "#4faaf5", "#77c70f"};

    /**
     * XuanhaoUtil's element table (indexes into wx_name): entry k is the element of the years 1976 + 2k
     * and 1977 + 2k, and the table repeats every 30 years.
     */
    private static int[] wxInt = {4, 3, 1, 2, 0, 3, 1, 4, 0, 3, 2, 4, 0, 1, 2};

    private static String[] initHm() {
        String[] strs = new String[49];
        for (int i = 0; i < 49; i++) {
            strs[i] = getNumStr(i + 1);
        }
        return strs;
    }

    /** Two digits: 7 gives "07", 23 gives "23". */
    public static String getNumStr(int num) {
        if (num >= 0 && num < 10) {
            return "0" + num;
        }
        return "" + num;
    }

    /** True for a non-empty string of digits only, e.g. a user id or a phone number. */
    public static boolean isNum(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** 0 red, 1 blue, 2 green. A number outside the tables counts as red. */
    public static int getNumberColorIndex(int num) {
        for (int n : blue) {
            if (n == num) return 1;
        }
        for (int n : green) {
            if (n == num) return 2;
        }
        return 0;
    }

    /**
     * Shows num on a ball: its two-digit text, the ball of its colour and the sign of num in year
     * under it. The special number (isTm) gets the filled ball with white text, the others the plain
     * ball with text in the ball colour. A number outside 1 to 49 leaves the sign empty.
     */
    public static void setBallBg(int num, TextView ball, boolean isTm, TextView sx, int year) {
        ball.setText(getNumStr(num));
        int color = getNumberColorIndex(num);
        if (isTm) {
            switch (color) {
                case 0:
                    ball.setBackgroundResource(R.drawable.ball_red_bg_tm);
                    break;
                case 1:
                    ball.setBackgroundResource(R.drawable.ball_blue_bg_tm);
                    break;
                case 2:
                    ball.setBackgroundResource(R.drawable.ball_green_bg_tm);
                    break;
            }
            ball.setTextColor(Color.parseColor("#ffffff"));
        } else {
            switch (color) {
                case 0:
                    ball.setBackgroundResource(R.drawable.ball_red_bg);
                    break;
                case 1:
                    ball.setBackgroundResource(R.drawable.ball_blue_bg);
                    break;
                case 2:
                    ball.setBackgroundResource(R.drawable.ball_green_bg);
                    break;
            }
            ball.setTextColor(Color.parseColor(ball_text_color[color]));
        }
        if (sx != null) {
            sx.setText(num < 1 || num > 49 ? "" : getSxName(num, year));
        }
    }

    //-----生肖-----//

    /** Index into sx_name of the sign of a year: 2020 gives 0 (鼠). */
    private static int getYearSxIndex(int year) {
        return Math.floorMod(year - 4, 12);
    }

    /**
     * Index into sx_name of the sign of num in year. In 2020 (鼠) 1 gives 0 (鼠), 2 gives 11 (猪) and 13
     * gives 0 again.
     */
    public static int getSxIndex(int num, int year) {
        return Math.floorMod(getYearSxIndex(year) - (num - 1), 12);
    }

    public static String getSxName(int num, int year) {
        return sx_name[getSxIndex(num, year)];
    }

    /** The 4 numbers of a sign, or 5 for the year's own sign (1, 13, 25, 37, 49), ascending. */
    public static List<Integer> getsxNumList(String name, int year) {
        List<Integer> nums = new ArrayList<>();
        for (int i = 1; i < 50; i++) {
            if (getSxName(i, year).equals(name)) nums.add(i);
        }
        return nums;
    }

    /** The element of a sign's branch, e.g. 鼠 (子) gives 水. An unknown name gives "". */
    public static String getSxWx(String name) {
        for (int i = 0; i < sx_name.length; i++) {
            if (sx_name[i].equals(name)) return sx_wx[i];
        }
        return "";
    }

    public static String getjyName(int year, int num) {
        String sx = getSxName(num, year);
        for (String s : jq_sx) {
            if (s.equals(sx)) return jy_name[0];
        }
        return jy_name[1];
    }

    public static List<Integer> getjyNumList(String name, int year) {
        List<Integer> nums = new ArrayList<>();
        for (int i = 1; i < 50; i++) {
            if (getjyName(year, i).equals(name)) nums.add(i);
        }
        return nums;
    }

    //-----天干地支五行-----//

    /** The stem and branch of the year of num in year: in 2020 (庚子) 1 gives "庚子", 2 gives "己亥". */
    public static String getDaihao(int year, int num) {
        int y = year - (num - 1);
        return gan[Math.floorMod(y - 4, 10)] + zhi[Math.floorMod(y - 4, 12)];
    }

    /** The element of num in year, one of wx_name; the same as XuanhaoUtil.getNumWx. */
    private static String getWxName(int year, int num) {
        int y = year - (num - 1);
        return wx_name[wxInt[Math.floorMod(y - 1976, 30) / 2]];
    }

    /**
     * Stem, branch and element of num in year, e.g. "庚子土" for 1 in 2020; substring(2) is the element.
     */
    public static String getTianganWuxingName2(int year, int num) {
        return getDaihao(year, num) + getWxName(year, num);
    }

    /** The numbers of one element in year, ascending, as XuanhaoUtil.getWx(name, year). */
    public static List<Integer> getWxNums(String name, int year) {
        List<Integer> nums = new ArrayList<>();
        for (int i = 1; i < 50; i++) {
            if (getWxName(year, i).equals(name)) nums.add(i);
        }
        return nums;
    }

    //-----波色-----//

    public static String getbsName(int num) {
        return bs_name[getNumberColorIndex(num)];
    }

    public static List<Integer> getbsNumList(String name) {
        List<Integer> nums = new ArrayList<>();
        for (int i = 1; i < 50; i++) {
            if (getbsName(i).equals(name)) nums.add(i);
        }
        return nums;
    }

    /** 半波: colour and odd/even, e.g. 1 gives "红单", 2 gives "红双". */
    public static String getbbsName(int num) {
        return getbsName(num).substring(0, 1) + getdsName(num).substring(0, 1);
    }

    public static List<Integer> getbbsNumList(String name) {
        List<Integer> nums = new ArrayList<>();
        for (int i = 1; i < 50; i++) {
            if (getbbsName(i).equals(name)) nums.add(i);
        }
        return nums;
    }

    //-----单双 大小 合单双-----//

    public static String getdsName(int num) {
        return num % 2 == 1 ? ds_name[0] : ds_name[1];
    }

    public static List<Integer> getdsNumList(String name) {
        List<Integer> nums = new ArrayList<>();
        for (int i = 1; i < 50; i++) {
            if (getdsName(i).equals(name)) nums.add(i);
        }
        return nums;
    }

    /** Big is 25 to 49, small 1 to 24, as in XuanhaoUtil. */
    public static String getdxName(int num) {
        return num >= 25 ? dx_name[0] : dx_name[1];
    }

    public static List<Integer> getdxNumList(String name) {
        List<Integer> nums = new ArrayList<>();
        for (int i = 1; i < 50; i++) {
            if (getdxName(i).equals(name)) nums.add(i);
        }
        return nums;
    }

    /** The digit sum (合数): 29 gives 11. */
    public static int gethsInt(int num) {
        return num / 10 + num % 10;
    }

    /** Odd or even digit sum: 29 (11) gives "合单", 20 (2) gives "合双". */
    public static String gethdsName(int num) {
        return gethsInt(num) % 2 == 1 ? hds_name[0] : hds_name[1];
    }

    public static List<Integer> gethdsNumList(String name) {
        List<Integer> nums = new ArrayList<>();
        for (int i = 1; i < 50; i++) {
            if (gethdsName(i).equals(name)) nums.add(i);
        }
        return nums;
    }

    /** The digit sum as a name: 49 gives "13合". */
    public static String gethsName(int num) {
        return gethsInt(num) + "合";
    }

    public static List<Integer> gethsNumList(String name) {
        List<Integer> nums = new ArrayList<>();
        for (int i = 1; i < 50; i++) {
            if (gethsName(i).equals(name)) nums.add(i);
        }
        return nums;
    }

    //-----头数 尾数 段数-----//

    /** The tens digit: 1 to 9 are "0头", 40 to 49 "4头". */
    public static String gettsName(int num) {
        return num / 10 + "头";
    }

    public static List<Integer> gettsNumList(String name) {
        List<Integer> nums = new ArrayList<>();
        for (int i = 1; i < 50; i++) {
            if (gettsName(i).equals(name)) nums.add(i);
        }
        return nums;
    }

    /** 半头: head and odd/even, e.g. 7 gives "0头单", 48 gives "4头双". */
    public static String getbtName(int num) {
        return gettsName(num) + getdsName(num).substring(0, 1);
    }

    /** The numbers of a 半头 name (getbtName). */
    public static List<Integer> getdswsNumList(String name) {
        List<Integer> nums = new ArrayList<>();
        for (int i = 1; i < 50; i++) {
            if (getbtName(i).equals(name)) nums.add(i);
        }
        return nums;
    }

    /** The units digit: 10, 20, 30, 40 are "0尾". */
    public static String getwsName(int num) {
        return num % 10 + "尾";
    }

    public static List<Integer> getwsNumList(String name) {
        List<Integer> nums = new ArrayList<>();
        for (int i = 1; i < 50; i++) {
            if (getwsName(i).equals(name)) nums.add(i);
        }
        return nums;
    }

    /** Seven segments of seven numbers: segment k is 7k - 6 to 7k, as XuanhaoUtil.getDuanshu. */
    public static String getduanshuName(int num) {
        return ((num - 1) / 7 + 1) + "段";
    }

    public static List<Integer> getduanshuNumList(String name) {
        List<Integer> nums = new ArrayList<>();
        for (int i = 1; i < 50; i++) {
            if (getduanshuName(i).equals(name)) nums.add(i);
        }
        return nums;
    }

    /** 总和: the sum of the six numbers and the special number of a draw. */
    public static int getzh(KaiJiang2 kj) {
        return kj.getP1() + kj.getP2() + kj.getP3() + kj.getP4() + kj.getP5() + kj.getP6() + kj.getTm();
    }

    //-----选号分组-----//

    /**
     * The pick groups of the pick screen: those the user saved in the settings screen (prefs "xuanhao",
     * key "xuanhaoItem2", written by NumSetActivity), else the defaults of initXuanHao2.
     */
    public static List<XuanHaoItem> initXuanHao(Context context) {
        SharedPreferences spf = context.getSharedPreferences("xuanhao", Context.MODE_PRIVATE);
        String json = spf.getString("xuanhaoItem2", null);
        if (json == null || json.length() == 0) {
            return initXuanHao2();
        }
        List<XuanHaoItem> list = JsonUtil.getListCls(json, XuanHaoItem.class);
        for (XuanHaoItem item : list) {
            if (item.getItem_names() == null) item.setItem_names(new String[]{});
            if (item.getItme_nums() == null) item.setItme_nums(new HashMap<String, List<Integer>>());
            // One flag per option name, all off, where the stored entry has none.
            if (item.getItme_select() == null || item.getItme_select().size() != item.getItem_names().length) {
                List<Integer> select = new ArrayList<>();
                for (int i = 0; i < item.getItem_names().length; i++) select.add(0);
                item.setItme_select(select);
            }
        }
        return list;
    }

    /** The default pick groups; the zodiac and element groups follow the chart year. */
    public static List<XuanHaoItem> initXuanHao2() {
        int year = Splash.getMabiao_year();
        List<XuanHaoItem> list = new ArrayList<>();

        Map<String, List<Integer>> map = new HashMap<>();
        for (String name : sx_name) map.put(name, getsxNumList(name, year));
        list.add(newXuanHaoItem("生肖", sx_name, map));

        map = new HashMap<>();
        for (String name : ds_name) map.put(name, getdsNumList(name));
        list.add(newXuanHaoItem("单双", ds_name, map));

        map = new HashMap<>();
        for (String name : dx_name) map.put(name, getdxNumList(name));
        list.add(newXuanHaoItem("大小", dx_name, map));

        map = new HashMap<>();
        for (String name : bs_name) map.put(name, getbsNumList(name));
        list.add(newXuanHaoItem("波色", bs_name, map));

        map = new HashMap<>();
        for (String name : jy_name) map.put(name, getjyNumList(name, year));
        list.add(newXuanHaoItem("家野", jy_name, map));

        map = new HashMap<>();
        for (String name : hds_name) map.put(name, gethdsNumList(name));
        list.add(newXuanHaoItem("合单双", hds_name, map));

        map = new HashMap<>();
        for (String name : wx_name) map.put(name, getWxNums(name, year));
        list.add(newXuanHaoItem("五行", wx_name, map));

        map = new HashMap<>();
        for (String name : ts_name) map.put(name, gettsNumList(name));
        list.add(newXuanHaoItem("头数", ts_name, map));

        map = new HashMap<>();
        for (String name : ws_name) map.put(name, getwsNumList(name));
        list.add(newXuanHaoItem("尾数", ws_name, map));

        map = new HashMap<>();
        for (String name : hs_name) map.put(name, gethsNumList(name));
        list.add(newXuanHaoItem("合数", hs_name, map));

        map = new HashMap<>();
        for (String name : duanshu_name) map.put(name, getduanshuNumList(name));
        list.add(newXuanHaoItem("段数", duanshu_name, map));

        map = new HashMap<>();
        for (String name : bds_name) map.put(name, getbdsNumList(name));
        list.add(newXuanHaoItem("半单双", bds_name, map));

        map = new HashMap<>();
        for (String name : bbs_name) map.put(name, getbbsNumList(name));
        list.add(newXuanHaoItem("半波", bbs_name, map));

        return list;
    }

    /** Big/small and odd/even: 25 gives "大单", 2 gives "小双". */
    private static List<Integer> getbdsNumList(String name) {
        List<Integer> nums = new ArrayList<>();
        for (int i = 1; i < 50; i++) {
            if ((getdxName(i).substring(0, 1) + getdsName(i).substring(0, 1)).equals(name)) nums.add(i);
        }
        return nums;
    }

    private static XuanHaoItem newXuanHaoItem(String name, String[] item_names, Map<String, List<Integer>> nums) {
        XuanHaoItem item = new XuanHaoItem();
        item.setName(name);
        // A copy, so that renaming or adding options in the settings screen leaves the shared name
        // arrays alone.
        item.setItem_names(item_names.clone());
        item.setItme_nums(nums);
        List<Integer> select = new ArrayList<>();
        for (int i = 0; i < item_names.length; i++) select.add(0);
        item.setItme_select(select);
        return item;
    }
}
