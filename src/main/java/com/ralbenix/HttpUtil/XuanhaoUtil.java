/*
 * Builds groups of the numbers 1 to 49, each a list of numbers sharing one property: parity, size,
 * colour table, digit sum, tens digit, units digit, seven-number segment, zodiac sign, season or
 * five-element class. init() builds one Xuanhao_item per group. The static get* methods return a
 * single group by its Chinese name and can be called at any time. Zodiac, season and five-element
 * groups depend on the table year from Splash.getMabiao_year(), so they move when that year
 * changes; the other groups are fixed tables or ranges. Each call builds a new ArrayList, and most
 * lookups return an empty list for a name they do not recognise.
 */
package com.ralbenix.HttpUtil;

import com.ralbenix.Dao.Xuanhao_item;
import com.ralbenix.lhzs.Splash;

import java.util.ArrayList;
import java.util.List;

public class XuanhaoUtil {

    /**
     * Label tables for the groups. Of these, only sx_name is read in this class: getSx uses each
     * sign's position in it, so reordering sx_name changes which numbers every sign gets.
     */
    public static String[] ds_name={"单数","双数"},
                            dx_name = {"大数","小数"},
                            bs_name = {"红波","蓝波","绿波"},
                            wx_name = {"金","木","水","火","土"},
                            sx_name = {"鼠","牛","虎","兔","龙","蛇","马","羊","猴","鸡","狗","猪"};

    /**
     * Builds one Xuanhao_item per group in a fixed order, pairing a label with its list of
     * numbers. Year-independent groups are filled by loops or fixed tables. Zodiac, season and
     * five-element groups come from the year-dependent helpers, so the result reflects the table
     * year at the moment of the call.
     */
    public ArrayList<Xuanhao_item> init(){
        ArrayList<Xuanhao_item> helperList = new ArrayList<>();
        // Seventy empty slots are created up front so that each group below can either fill its
        // slot with get(k).add or replace it with set(k, ...); slots 0 through 67 are used.
        List<List<Integer>> mlist = new ArrayList<>();
        for (int i = 0; i < 70; ++i) {
            mlist.add(new ArrayList<Integer>());
        }
        //*初始化*//
        //单数
        for (int i = 1; i < 50; i=i+2) {
            // Odd numbers 1 through 49 in steps of 2, which gives 25 numbers; the even loop below
            // gives the other 24.
            mlist.get(0).add(i);
        }
        helperList.add(new Xuanhao_item("单数",1,0,mlist.get(0)));
        //双数
        for (int i = 2; i < 50; i=i+2) {
            mlist.get(1).add(i);
        }
        helperList.add(new Xuanhao_item("双数",1,0,mlist.get(1)));
        //大数
        for (int i = 25; i < 50; ++i) {
            mlist.get(2).add(i);
        }
        helperList.add(new Xuanhao_item("大数",1,0,mlist.get(2)));
        //小数
        ArrayList<Integer> list2=new ArrayList<>();

        for (int i = 1; i < 25; ++i) {
            mlist.get(3).add(i);
        }
        helperList.add(new Xuanhao_item("小数",1,0,mlist.get(3)));
        list2=new ArrayList<>();

        for (int i = 1; i < 10; ++i) {
            mlist.get(4).add(i);
        }

        List<Integer> nums = null;
        //-----动物相关-----//
        //家禽
        nums=addShengxiao(new int[]{2, 4, 5, 10, 12,1});
        mlist.set(5,nums);
        helperList.add(new Xuanhao_item("家禽",1,0,mlist.get(5)));
        //野兽
        nums=addShengxiao(new int[]{3, 6, 7, 8, 9, 11});
        mlist.set(6,nums);
        helperList.add(new Xuanhao_item("野兽",1,0,mlist.get(6)));

        //合单
        nums = addheshu(1);
        mlist.set(7,nums);
        helperList.add(new Xuanhao_item("合单",1,0,mlist.get(7)));
        //合双
        nums = addheshu(2);
        mlist.set(8,nums);
        helperList.add(new Xuanhao_item("合双",1,0,mlist.get(8)));
        //波属类
        //红波
        nums=addbose(1);
        mlist.set(9,nums);
        helperList.add(new Xuanhao_item("红波",1,0,mlist.get(9)));
        //蓝波
        nums=addbose(2);
        mlist.set(10,nums);
        helperList.add(new Xuanhao_item("蓝波",1,0,mlist.get(10)));
        //绿波
        nums=addbose(3);
        mlist.set(11,nums);
        helperList.add(new Xuanhao_item("绿波",1,0,mlist.get(11)));

        //季节类
        //春肖
        nums = addShengxiao(new int[]{7, 8, 9});
        mlist.set(12,nums);
        helperList.add(new Xuanhao_item("春肖",1,0,mlist.get(12)));
        //夏肖
        nums = addShengxiao(new int[]{4, 5, 6});
        mlist.set(13,nums);
        helperList.add(new Xuanhao_item("夏肖",1,0,mlist.get(13)));
        //秋肖
        nums = addShengxiao(new int[]{2, 3, 1});
        mlist.set(14,nums);
        helperList.add(new Xuanhao_item("秋肖",1,0,mlist.get(14)));
        //冬肖
        nums = addShengxiao(new int[]{10, 11, 12});
        mlist.set(15,nums);
        helperList.add(new Xuanhao_item("冬肖",1,0,mlist.get(15)));

        //五行
        //金行
        mlist.set(16,getWx("金"));
        helperList.add(new Xuanhao_item("金行",1,0,mlist.get(16)));
        //木行
        mlist.set(17,getWx("木"));
        helperList.add(new Xuanhao_item("木行",1,0,mlist.get(17)));
        //水行
        mlist.set(18,getWx("水"));
        helperList.add(new Xuanhao_item("水行",1,0,mlist.get(18)));
        //火行
        mlist.set(19,getWx("火"));
        helperList.add(new Xuanhao_item("火行",1,0,mlist.get(19)));
        //土行
        mlist.set(20,getWx("土"));
        helperList.add(new Xuanhao_item("土行",1,0,mlist.get(20)));


        //头数类
        for (int i = 1; i < 10; ++i) {
            mlist.get(21).add(i);
        }
        helperList.add(new Xuanhao_item("0头",1,0,mlist.get(21)));


        for (int i = 10; i < 20; ++i) {
            mlist.get(22).add(i);
        }
        helperList.add(new Xuanhao_item("1头",1,0,mlist.get(22)));

        for (int i = 20; i < 30; ++i) {
            mlist.get(23).add(i);
        }
        helperList.add(new Xuanhao_item("2头",1,0,mlist.get(23)));

        for (int i = 30; i < 40; ++i) {
            mlist.get(24).add(i);
        }
        helperList.add(new Xuanhao_item("3头",1,0,mlist.get(24)));

        for (int i = 40; i < 50; ++i) {
            mlist.get(25).add(i);
        }
        helperList.add(new Xuanhao_item("4头",1,0,mlist.get(25)));

        //尾数类
        //0尾
        helperList.add(new Xuanhao_item("0尾",1,0,mlist.get(26)));
        // Tails group numbers by units digit. Each item here is created before the following loop
        // adds numbers to that same slot list. 0尾 starts at 10 and holds only 10, 20, 30 and 40.
        // Every other tail starts at its digit and has five members, for example 9, 19, 29, 39,
        // 49.
        for(int i=10;i<50;i=i+10){
            mlist.get(26)
                    .add(i);
        }
        //1尾
        helperList.add(new Xuanhao_item("1尾",1,0,mlist.get(27)));
        for(int i=1;i<50;i=i+10){
            mlist.get(27)
                    .add(i);
        }
        //2尾
        helperList.add(new Xuanhao_item("2尾",1,0,mlist.get(28)));
        for(int i=2;i<50;i=i+10){
            mlist.get(28)
                    .add(i);
        }
        //3尾
        helperList.add(new Xuanhao_item("3尾",1,0,mlist.get(29)));
        for(int i=3;i<50;i=i+10){
            mlist.get(29)
                    .add(i);
        }
        //4尾
        helperList.add(new Xuanhao_item("4尾",1,0,mlist.get(30)));
        for(int i=4;i<50;i=i+10){
            mlist.get(30)
                    .add(i);
        }
        //5尾
        helperList.add(new Xuanhao_item("5尾",1,0,mlist.get(31)));
        for(int i=5;i<50;i=i+10){
            mlist.get(31)
                    .add(i);
        }
        //6尾
        helperList.add(new Xuanhao_item("6尾",1,0,mlist.get(32)));
        for(int i=6;i<50;i=i+10){
            mlist.get(32)
                    .add(i);
        }
        //7尾
        helperList.add(new Xuanhao_item("7尾",1,0,mlist.get(33)));
        for(int i=7;i<50;i=i+10){
            mlist.get(33)
                    .add(i);
        }
        //8尾
        helperList.add(new Xuanhao_item("8尾",1,0,mlist.get(34)));
        for(int i=8;i<50;i=i+10){
            mlist.get(34)
                    .add(i);
        }
        //9尾
        helperList.add(new Xuanhao_item("9尾",1,0,mlist.get(35)));
        for(int i=9;i<50;i=i+10){
            mlist.get(35)
                    .add(i);
        }

        //段数类
        //1段
        for (int i = 1; i < 8; ++i) {
            mlist.get(36).add(i);
        }
        helperList.add(new Xuanhao_item("1段",1,0,mlist.get(36)));
        //2段
        for (int i = 8; i < 15; ++i) {
            mlist.get(37).add(i);
        }
        helperList.add(new Xuanhao_item("2段",1,0,mlist.get(37)));
        //3段
        for (int i = 15; i < 22; ++i) {
            mlist.get(38).add(i);
        }
        helperList.add(new Xuanhao_item("3段",1,0,mlist.get(38)));
        //4段
        for (int i = 22; i < 29; ++i) {
            mlist.get(39).add(i);
        }
        helperList.add(new Xuanhao_item("4段",1,0,mlist.get(39)));
        //5段
        for (int i = 29; i < 36; ++i) {
            mlist.get(40).add(i);
        }
        helperList.add(new Xuanhao_item("5段",1,0,mlist.get(40)));
        //6段
        for (int i = 36; i < 43; ++i) {
            mlist.get(41).add(i);
        }
        helperList.add(new Xuanhao_item("6段",1,0,mlist.get(41)));
        //7段
        for (int i = 43; i < 50; ++i) {
            mlist.get(42).add(i);
        }
        helperList.add(new Xuanhao_item("7段",1,0,mlist.get(42)));

        //生肖
        //鼠
        mlist.set(43,getSx("鼠"));
        helperList.add(new Xuanhao_item("鼠",1,0,mlist.get(43)));
        //牛
        mlist.set(44,getSx("牛"));
        helperList.add(new Xuanhao_item("牛",1,0,mlist.get(44)));
        //虎
        mlist.set(45,getSx("虎"));
        helperList.add(new Xuanhao_item("虎",1,0,mlist.get(45)));
        //兔
        mlist.set(46,getSx("兔"));
        helperList.add(new Xuanhao_item("兔",1,0,mlist.get(46)));
        //龙
        mlist.set(47,getSx("龙"));
        helperList.add(new Xuanhao_item("龙",1,0,mlist.get(47)));
        //蛇
        mlist.set(48,getSx("蛇"));
        helperList.add(new Xuanhao_item("蛇",1,0,mlist.get(48)));
        //马
        mlist.set(49,getSx("马"));
        helperList.add(new Xuanhao_item("马",1,0,mlist.get(49)));
        //羊
        mlist.set(50,getSx("羊"));
        helperList.add(new Xuanhao_item("羊",1,0,mlist.get(50)));
        //猴
        mlist.set(51,getSx("猴"));
        helperList.add(new Xuanhao_item("猴",1,0,mlist.get(51)));
        //鸡
        mlist.set(52,getSx("鸡"));
        helperList.add(new Xuanhao_item("鸡",1,0,mlist.get(52)));
        //狗
        mlist.set(53,getSx("狗"));
        helperList.add(new Xuanhao_item("狗",1,0,mlist.get(53)));
        //猪
        mlist.set(54,getSx("猪"));
        helperList.add(new Xuanhao_item("猪",1,0,mlist.get(54)));


        //合数
        //1合
        mlist.set(55,addhs(1));
        helperList.add(new Xuanhao_item("1合",1,0,mlist.get(55)));
        //2合
        mlist.set(56,addhs(2));
        helperList.add(new Xuanhao_item("2合",1,0,mlist.get(56)));
        //3合
        mlist.set(57,addhs(3));
        helperList.add(new Xuanhao_item("3合",1,0,mlist.get(57)));
        //4合
        mlist.set(58,addhs(4));
        helperList.add(new Xuanhao_item("4合",1,0,mlist.get(58)));
        //5合
        mlist.set(59,addhs(5));
        helperList.add(new Xuanhao_item("5合",1,0,mlist.get(59)));
        //6合
        mlist.set(60,addhs(6));
        helperList.add(new Xuanhao_item("6合",1,0,mlist.get(60)));
        //7合
        mlist.set(61,addhs(7));
        helperList.add(new Xuanhao_item("7合",1,0,mlist.get(61)));
        //8合
        mlist.set(62,addhs(8));
        helperList.add(new Xuanhao_item("8合",1,0,mlist.get(62)));
        //9合
        mlist.set(63,addhs(9));
        helperList.add(new Xuanhao_item("9合",1,0,mlist.get(63)));
        //10合
        mlist.set(64,addhs(10));
        helperList.add(new Xuanhao_item("10合",1,0,mlist.get(64)));
        //11合
        mlist.set(65,addhs(11));
        helperList.add(new Xuanhao_item("11合",1,0,mlist.get(65)));
        //12合
        mlist.set(66,addhs(12));
        helperList.add(new Xuanhao_item("12合",1,0,mlist.get(66)));
        //13合
        mlist.set(67,addhs(13));
        helperList.add(new Xuanhao_item("13合",1,0,mlist.get(67)));


        return helperList;
    }

    /**
     * Turns start positions into numbers for the current table year. Each key is shifted by (year
     * - 2018) and reduced mod 12, with 0 mapped back to 12. Then key, key + 12 and so on below 50
     * are collected for each key. For example, in 2019 key 12 becomes 13 % 12 = 1, which gives 1,
     * 13, 25, 37, 49. The key array is overwritten in place, which is why init passes a fresh
     * literal on each call.
     */
    private  List<Integer> addShengxiao(int[] key) {

        //按码表年份修正生肖对应号码
        for(int i=0;i<key.length;++i){
            // Java's % keeps the sign of the left operand, so for a table year well before 2018
            // the result can be negative; only an exact 0 is mapped to 12.
            key[i]=(key[i]+(Splash.getMabiao_year()-2018))%12;
            if(key[i]==0)
            {
                key[i]=12;
            }
        }
        List<Integer> nums = new ArrayList<>();
        for (int i = 0; i < key.length; ++i) {
            // A start of 1 yields five numbers, ending at 49. Every other start from 2 to 12
            // yields four, because start + 48 would pass 49.
            for (int j = key[i]; j < 50; j = j + 12) {
                nums.add(j);
            }
        }
        return nums;
    }

    /**
     * Fixed colour table: key 1 gives red, 2 gives blue and 3 gives green, as the comment lists.
     * The groups hold 17, 16 and 16 numbers, 49 in total. Any other key returns an empty list.
     * getBs holds the same table under the colour names.
     */
    private List<Integer> addbose(int key) {
        /**
         * 1.红波 1 2 7 8 12 13 18 19 23 24 29 30 34 35 40 45 46
         * 2.蓝波 3 4 9 10 14 15 20 25 26 31 36 37 41 42 47 48
         * 3.绿波 5 6 11 16 17 21 22 27 28 32 33 38 39 43 44 49
         */
        List<Integer> nums=new ArrayList<>();
        switch (key){
            case 1:
                nums.add(1);
                nums.add(2);
                nums.add(7);
                nums.add(8);
                nums.add(12);
                nums.add(13);
                nums.add(18);
                nums.add(19);
                nums.add(23);
                nums.add(24);
                nums.add(29);
                nums.add(30);
                nums.add(34);
                nums.add(35);
                nums.add(40);
                nums.add(45);
                nums.add(46);
                break;
            case 2:
                nums.add(3);
                nums.add(4);
                nums.add(9);
                nums.add(10);
                nums.add(14);
                nums.add(15);
                nums.add(20);
                nums.add(25);
                nums.add(26);
                nums.add(31);
                nums.add(36);
                nums.add(37);
                nums.add(41);
                nums.add(42);
                nums.add(47);
                nums.add(48);
                break;
            case 3:
                nums.add(5);
                nums.add(6);
                nums.add(11);
                nums.add(16);
                nums.add(17);
                nums.add(21);
                nums.add(22);
                nums.add(27);
                nums.add(28);
                nums.add(32);
                nums.add(33);
                nums.add(38);
                nums.add(39);
                nums.add(43);
                nums.add(44);
                nums.add(49);
                break;
        }
        return nums;
    }

    /**
     * Key 1 returns the 25 numbers whose digit sum is odd. Any other key, not only 2, returns the
     * 24 numbers whose digit sum is even. getHds repeats this table by name.
     */
    private  List<Integer> addheshu(int key) {
        /**
         * --合单--
         * 1 3
         * 5 7
         * 9 10
         * 12 14
         * 16 18
         * 21 23
         * 25 27
         * 29 30
         * 32 34
         * 36 38
         * 41 43
         * 45 47
         * 49
         * --合双--
         * 2 4
         * 6 8
         * 11 13
         * 15 17
         * 19 20
         * 22 24
         * 26 28
         * 31 33
         * 35 37
         * 39 40
         * 42 44
         * 46 48
         */
        List<Integer> nums=new ArrayList<>();
        if(key==1){
            nums.add(1);
            nums.add(3);
            nums.add(5);
            nums.add(7);
            nums.add(9);
            nums.add(10);
            nums.add(12);
            nums.add(14);
            nums.add(16);
            nums.add(18);
            nums.add(21);
            nums.add(23);
            nums.add(25);
            nums.add(27);
            nums.add(29);
            nums.add(30);
            nums.add(32);
            nums.add(34);
            nums.add(36);
            nums.add(38);
            nums.add(41);
            nums.add(43);
            nums.add(45);
            nums.add(47);
            nums.add(49);
        }else{
            nums.add(2);
            nums.add(4);
            nums.add(6);
            nums.add(8);
            nums.add(11);
            nums.add(13);
            nums.add(15);
            nums.add(17);
            nums.add(19);
            nums.add(20);
            nums.add(22);
            nums.add(24);
            nums.add(26);
            nums.add(28);
            nums.add(31);
            nums.add(33);
            nums.add(35);
            nums.add(37);
            nums.add(39);
            nums.add(40);
            nums.add(42);
            nums.add(44);
            nums.add(46);
            nums.add(48);
        }
        return nums;
    }

    /**
     * Fixed split of 1..49 into five lists for keys 1 to 5, holding 10, 11, 10, 10 and 8 numbers;
     * keys outside 1..5 give an empty list. The numbers come in consecutive pairs such as 4, 5 and
     * 18, 19, with 1 standing alone. This is the same pairing getNumWx produces for an even year.
     */
    private  List<Integer> addwuxing(int key) {
        List<Integer> nums=new ArrayList<>();
        switch (key){
            case 1:
                nums.add(4);
                nums.add(5);
                nums.add(18);
                nums.add(19);
                nums.add(26);
                nums.add(27);
                nums.add(34);
                nums.add(35);
                nums.add(48);
                nums.add(49);
                break;
            case 2:
                nums.add(1);
                nums.add(8);
                nums.add(9);
                nums.add(16);
                nums.add(17);
                nums.add(30);
                nums.add(31);
                nums.add(38);
                nums.add(39);
                nums.add(46);
                nums.add(47);
                break;
            case 3:
                nums.add(6);
                nums.add(7);
                nums.add(14);
                nums.add(15);
                nums.add(22);
                nums.add(23);
                nums.add(36);
                nums.add(37);
                nums.add(44);
                nums.add(45);
                break;
            case 4:
                nums.add(2);
                nums.add(3);
                nums.add(10);
                nums.add(11);
                nums.add(24);
                nums.add(25);
                nums.add(32);
                nums.add(33);
                nums.add(40);
                nums.add(41);
                break;
            case 5:
                nums.add(12);
                nums.add(13);
                nums.add(20);
                nums.add(21);
                nums.add(28);
                nums.add(29);
                nums.add(42);
                nums.add(43);
                break;
        }
        return nums;
    }

    /**
     * Returns the numbers whose digits add up to time; for example, time 10 gives 19, 28, 37 and
     * 46. Values outside 1..13 give an empty list. getHs is the named form of the same table.
     */
    private  List<Integer> addhs(int time) {
        List<Integer> nums=new ArrayList<>();
        switch (time){
            case 1:
                nums.add(1);
                nums.add(10);
                break;
            case 2:
                nums.add(2);
                nums.add(11);
                nums.add(20);
                break;
            case 3:
                nums.add(3);
                nums.add(12);
                nums.add(21);
                nums.add(30);
                break;
            case 4:
                nums.add(4);
                nums.add(13);
                nums.add(22);
                nums.add(31);
                nums.add(40);
                break;
            case 5:
                nums.add(5);
                nums.add(14);
                nums.add(23);
                nums.add(32);
                nums.add(41);
                break;
            case 6:
                nums.add(6);
                nums.add(15);
                nums.add(24);
                nums.add(33);
                nums.add(42);
                break;
            case 7:
                nums.add(7);
                nums.add(16);
                nums.add(25);
                nums.add(34);
                nums.add(43);
                break;
            case 8:
                nums.add(8);
                nums.add(17);
                nums.add(26);
                nums.add(35);
                nums.add(44);
                break;
            case 9:
                nums.add(9);
                nums.add(18);
                nums.add(27);
                nums.add(36);
                nums.add(45);
                break;
            case 10:
                nums.add(19);
                nums.add(28);
                nums.add(37);
                nums.add(46);
                break;
            case 11:
                nums.add(29);
                nums.add(38);
                nums.add(47);
                break;
            case 12:
                nums.add(39);
                nums.add(48);
                break;
            case 13:
                nums.add(49);
                break;
        }
        return nums;
    }
    /**
     * Finds the numbers for one zodiac sign under the current table year. The offset shu decides
     * which sign starts at 1, and each later position in sx_name starts one lower, wrapping to 12.
     * For 2018, shu is 10: 鼠 (i = 0) starts at 11 and gets 11, 23, 35, 47, while 狗 (i = 10) starts
     * at 1 and gets 1, 13, 25, 37, 49. A name not in sx_name returns an empty list.
     */
    public static List<Integer> getSx(String name) {
        int shu = 0;

        //按码表年份算出生肖偏移
        shu=(Splash.getMabiao_year()-820)%12;
        System.out.println(shu);
        List<Integer> sxNum = new ArrayList<Integer>();
        for (int i = 0; i < sx_name.length; ++i) {
            if (name.equals(sx_name[i])) {
                // shu + 1 - i lies between -10 and 12. Adding 12 to values of zero or below brings
                // every start into 1..12, provided the year is at least 820 so that shu is not
                // negative.
                int n = shu + 1 - i;
                if (n <= 0) {
                    n = n + 12;
                }
                System.out.println("i:"+i+"  n:"+n);
                sxNum.add(n);
                // Four numbers always fit, since start + 36 is at most 48. The fifth is added only
                // when the start is 1, because 1 + 48 = 49.
                n = n + 12;
                sxNum.add(n);
                n = n + 12;
                sxNum.add(n);
                n = n + 12;
                sxNum.add(n);
                n = n + 12;
                if (n < 50) {
                    sxNum.add(n);
                }
            }
        }
        return sxNum;
    }

    /**
     * Only the exact name 单数 yields the 25 odd numbers. Any other string, including an unknown
     * one, yields the 24 even numbers.
     */
    public static List<Integer> getDs(String name) {
        List<Integer> list1 = new ArrayList<Integer>();
        if (name.equals("单数")) {
            for (int i = 1; i <50; i += 2) {
                list1.add(i);
            }
        } else {
            for (int i = 2; i < 50; i += 2) {
                list1.add(i);
            }
        }
        return list1;
    }

    /**
     * Only 大数 yields 25..49; every other name yields 1..24.
     */
    public static List<Integer> getDx(String name) {
        List<Integer> list1 = new ArrayList<Integer>();
        if (name.equals("大数")) {
            for (int i = 25; i < 50; ++i) {
                list1.add(i);
            }
        } else {
            for (int i = 1; i < 25; ++i) {
                list1.add(i);
            }
        }
        return list1;
    }

    /**
     * Combines size with parity. 大单 is the odd numbers 25..49 (13 numbers), 大双 the even 26..48
     * (12), 小单 the odd 1..23 (12) and 小双 the even 2..24 (12). An unmatched name gives an empty
     * list.
     */
    public static List<Integer> getBds(String name) {
        List<Integer> nums = new ArrayList<>();
        if (name.equals("大单")) {
            for (int i = 25; i < 50; i += 2) {
                nums.add(i);
            }

        }
        //获取大双
        else if (name.equals("大双")) {
            for (int i = 26; i < 50; i += 2)
                nums.add(i);
        }
        //获取小单
        else if (name.equals("小单")) {
            for (int i = 1; i < 25; i += 2) {
                nums.add(i);
            }

        }
        //获取小双
        else if (name.equals("小双")) {
            for (int i = 2; i < 25; i += 2)
                nums.add(i);
        }
        return nums;
    }

    /**
     * Named form of addbose's table; green is loaded from an array but holds the same numbers.
     * Each call returns a new list, and getBbs relies on this when it trims the result in place.
     */
    public static List<Integer> getBs(String name) {

        List<Integer> nums = new ArrayList<Integer>();
        //获取红波
        if (name.equals("红波")) {
            nums.add(1);
            nums.add(2);
            nums.add(7);
            nums.add(8);
            nums.add(12);
            nums.add(13);
            nums.add(18);
            nums.add(19);
            nums.add(23);
            nums.add(24);
            nums.add(29);
            nums.add(30);
            nums.add(34);
            nums.add(35);
            nums.add(40);
            nums.add(45);
            nums.add(46);
        }
        //获取蓝波
        else if (name.equals("蓝波")) {
            nums.add(3);
            nums.add(4);
            nums.add(9);
            nums.add(10);
            nums.add(14);
            nums.add(15);
            nums.add(20);
            nums.add(25);
            nums.add(26);
            nums.add(31);
            nums.add(36);
            nums.add(37);
            nums.add(41);
            nums.add(42);
            nums.add(47);
            nums.add(48);
        }
        //获取绿波
        else if (name.equals("绿波")) {
            int[] greenNums = {5, 6, 11, 16, 17, 21, 22, 27, 28, 32, 33, 38, 39, 43, 44, 49};
            for (int x : greenNums) {
                nums.add(x);
            }
        }

        return nums;

    }

    /**
     * Intersects a colour group with the odd or even numbers by calling retainAll on the colour
     * list. For 红单, the red list keeps 1, 7, 13, 19, 23, 29, 35 and 45. An unmatched name returns
     * the empty list created at the start.
     */
    public static List<Integer> getBbs(String name) {
        List<Integer> numbers = new ArrayList<>();
        if (name.equals("红单")) {
            numbers = XuanhaoUtil.getBs("红波");
            numbers.retainAll(XuanhaoUtil.getDs("单数"));

        } else if (name.equals("红双")) {
            numbers = XuanhaoUtil.getBs("红波");
            numbers.retainAll(XuanhaoUtil.getDs("双数"));

        } else if (name.equals("绿单")) {
            numbers = XuanhaoUtil.getBs("绿波");
            numbers.retainAll(XuanhaoUtil.getDs("单数"));

        } else if (name.equals("绿双")) {
            numbers = XuanhaoUtil.getBs("绿波");
            numbers.retainAll(XuanhaoUtil.getDs("双数"));

        } else if (name.equals("蓝单")) {
            numbers = XuanhaoUtil.getBs("蓝波");
            numbers.retainAll(XuanhaoUtil.getDs("单数"));

        } else if (name.equals("蓝双")) {
            numbers = XuanhaoUtil.getBs("蓝波");
            numbers.retainAll(XuanhaoUtil.getDs("双数"));

        }
        return numbers;
    }


    /**
     * Tests each number 1..49 through getNumWx with the current table year and keeps those whose
     * element string equals name. A name other than the five element characters gives an empty
     * list.
     */
    public static List<Integer> getWx(String name) {
        //按码表年份获取五行的号码
        List<Integer> nums = new ArrayList<Integer>();


        for (int i = 1; i < 50; ++i) {
            if (getNumWx(getwx(Splash.getMabiao_year()), i, Splash.getMabiao_year()).equals(name)) {
                nums.add(i);
            }
        }
        return nums;
    }

    /**
     * Same scan as above, but for an explicit year instead of the table year; the year must still
     * give getwx a valid table index.
     */
    public static List<Integer> getWx(String name, int year) {
        //获取某一个特定的年份的对应五行的号码
        List<Integer> nums = new ArrayList<Integer>();

        for (int i = 1; i < 50; ++i) {
            if (getNumWx(getwx(year), i, year).equals(name)) {
                nums.add(i);
            }
        }
        return nums;
    }


    /**
     * 家禽 joins the lists of 牛, 马, 羊, 鸡, 狗 and 猪, and any other name gives the other six signs.
     * Each sign has a distinct start, so the lists never overlap. Since exactly one sign starts at
     * 1 and gets five numbers, the result holds 24 or 25 numbers.
     */
    public static List<Integer> getJy(String name) {
        List<Integer> nums = new ArrayList<Integer>();

        //获取家禽
        if (name.equals("家禽")) {
            //牛，马，羊，鸡，狗，猪

            nums.addAll(getSx("牛"));
            nums.addAll(getSx("马"));
            nums.addAll(getSx("羊"));
            nums.addAll(getSx("鸡"));
            nums.addAll(getSx("狗"));
            nums.addAll(getSx("猪"));

        }
        //获取野兽
        else {
            //鼠，虎，兔，龙，蛇，猴
            nums.addAll(getSx("鼠"));
            nums.addAll(getSx("虎"));
            nums.addAll(getSx("兔"));
            nums.addAll(getSx("龙"));
            nums.addAll(getSx("蛇"));
            nums.addAll(getSx("猴"));

        }
        return nums;
    }

    /**
     * Heads by tens digit; 0头 is 1..9 because 0 is outside the range. An unmatched name gives an
     * empty list.
     */
    public static List<Integer> getTs(String name) {
        List<Integer> nums = new ArrayList<Integer>();

        if (name.equals("0头")) {
            for (int i = 1; i < 10; ++i) {
                nums.add(i);
            }
        } else if (name.equals("1头")) {
            for (int i = 10; i < 20; ++i) {
                nums.add(i);
            }
        } else if (name.equals("2头")) {
            for (int i = 20; i < 30; ++i) {
                nums.add(i);
            }
        } else if (name.equals("3头")) {
            for (int i = 30; i < 40; ++i) {
                nums.add(i);
            }

        } else if (name.equals("4头")) {
            for (int i = 40; i < 50; ++i) {
                nums.add(i);
            }
        }
        return nums;
    }

    /**
     * Units-digit groups; 0尾 has four numbers because 0 and 50 fall outside 1..49. An unmatched
     * name gives an empty list.
     */
    public static List<Integer> getWs(String name) {
        List<Integer> nums = new ArrayList<Integer>();

        //0尾
        if (name.equals("0尾")) {
            nums.add(10);
            nums.add(20);
            nums.add(30);
            nums.add(40);

            //1尾
        } else if (name.equals("1尾")) {
            nums.add(1);
            nums.add(11);
            nums.add(21);
            nums.add(31);
            nums.add(41);
            //2尾
        } else if (name.equals("2尾")) {
            nums.add(2);
            nums.add(12);
            nums.add(22);
            nums.add(32);
            nums.add(42);
            //3尾
        } else if (name.equals("3尾")) {
            nums.add(3);
            nums.add(13);
            nums.add(23);
            nums.add(33);
            nums.add(43);
            //4尾
        } else if (name.equals("4尾")) {
            nums.add(4);
            nums.add(14);
            nums.add(24);
            nums.add(34);
            nums.add(44);
            //5尾
        } else if (name.equals("5尾")) {
            nums.add(5);
            nums.add(15);
            nums.add(25);
            nums.add(35);
            nums.add(45);
            //6尾
        } else if (name.equals("6尾")) {
            nums.add(6);
            nums.add(16);
            nums.add(26);
            nums.add(36);
            nums.add(46);
            //7尾
        } else if (name.equals("7尾")) {
            nums.add(7);
            nums.add(17);
            nums.add(27);
            nums.add(37);
            nums.add(47);
            //8尾
        } else if (name.equals("8尾")) {
            nums.add(8);
            nums.add(18);
            nums.add(28);
            nums.add(38);
            nums.add(48);
            //9尾
        } else if (name.equals("9尾")) {
            nums.add(9);
            nums.add(19);
            nums.add(29);
            nums.add(39);
            nums.add(49);
        }
        return nums;
    }

    /**
     * Same digit-sum parity split as addheshu, by name. Only 合单 selects the odd sums; anything
     * else selects the even sums.
     */
    public static List<Integer> getHds(String name) {
        List<Integer> nums = new ArrayList<Integer>();
        if (name.equals("合单")) {
            nums.add(1);
            nums.add(3);
            nums.add(5);
            nums.add(7);
            nums.add(9);
            nums.add(10);
            nums.add(12);
            nums.add(14);
            nums.add(16);
            nums.add(18);
            nums.add(21);
            nums.add(23);
            nums.add(25);
            nums.add(27);
            nums.add(29);
            nums.add(30);
            nums.add(32);
            nums.add(34);
            nums.add(36);
            nums.add(38);
            nums.add(41);
            nums.add(43);
            nums.add(45);
            nums.add(47);
            nums.add(49);
        } else {
            nums.add(2);
            nums.add(4);
            nums.add(6);
            nums.add(8);
            nums.add(11);
            nums.add(13);
            nums.add(15);
            nums.add(17);
            nums.add(19);
            nums.add(20);
            nums.add(22);
            nums.add(24);
            nums.add(26);
            nums.add(28);
            nums.add(31);
            nums.add(33);
            nums.add(35);
            nums.add(37);
            nums.add(39);
            nums.add(40);
            nums.add(42);
            nums.add(44);
            nums.add(46);
            nums.add(48);
        }
        return nums;
    }

    /**
     * Each season joins three signs from getSx, so its numbers move with the table year; an
     * unmatched name gives an empty list. These are the signs behind init's season keys. For 2018,
     * 兔, 虎 and 龙 start at 8, 9 and 7, and 鼠, 猪 and 牛 start at 11, 12 and 10.
     */
    public static List<Integer> getSj(String name) {
        List<Integer> nums = new ArrayList<Integer>();
        if (name.equals("春肖")) {
            nums.addAll(getSx("兔"));
            nums.addAll(getSx("虎"));
            nums.addAll(getSx("龙"));
        } else if (name.equals("夏肖")) {
            nums.addAll(getSx("马"));
            nums.addAll(getSx("蛇"));
            nums.addAll(getSx("羊"));
        } else if (name.equals("秋肖")) {
            nums.addAll(getSx("鸡"));
            nums.addAll(getSx("猴"));
            nums.addAll(getSx("狗"));
        } else if (name.equals("冬肖")) {
            nums.addAll(getSx("鼠"));
            nums.addAll(getSx("猪"));
            nums.addAll(getSx("牛"));
        }
        return nums;
    }

    /**
     * Named digit-sum groups, matching addhs. From 10合 onward no one-digit number qualifies; for
     * example, 12合 is only 39 and 48.
     */
    public static List<Integer> getHs(String name) {
        List<Integer> nums = new ArrayList<Integer>();
        if (name.equals("1合")) {
            nums.add(1);
            nums.add(10);
        } else if (name.equals("2合")) {
            nums.add(2);
            nums.add(11);
            nums.add(20);
        } else if (name.equals("3合")) {
            nums.add(3);
            nums.add(12);
            nums.add(21);
            nums.add(30);
        } else if (name.equals("4合")) {
            nums.add(4);
            nums.add(13);
            nums.add(22);
            nums.add(31);
            nums.add(40);
        } else if (name.equals("5合")) {
            nums.add(5);
            nums.add(14);
            nums.add(23);
            nums.add(32);
            nums.add(41);
        } else if (name.equals("6合")) {
            nums.add(6);
            nums.add(15);
            nums.add(24);
            nums.add(33);
            nums.add(42);
        } else if (name.equals("7合")) {
            nums.add(7);
            nums.add(16);
            nums.add(25);
            nums.add(34);
            nums.add(43);
        } else if (name.equals("8合")) {
            nums.add(8);
            nums.add(17);
            nums.add(26);
            nums.add(35);
            nums.add(44);
        } else if (name.equals("9合")) {
            nums.add(9);
            nums.add(18);
            nums.add(27);
            nums.add(36);
            nums.add(45);
        } else if (name.equals("10合")) {
            nums.add(19);
            nums.add(28);
            nums.add(37);
            nums.add(46);
        } else if (name.equals("11合")) {
            nums.add(29);
            nums.add(38);
            nums.add(47);
        } else if (name.equals("12合")) {
            nums.add(39);
            nums.add(48);
        } else if (name.equals("13合")) {
            nums.add(49);
        }
        return nums;
    }

    /**
     * Returns seven consecutive numbers from the segment's start; for example, 3段 starts at 15 and
     * gives 15..21.
     */
    public static List<Integer> getDuanshu(String name) {
        List<Integer> list = new ArrayList<Integer>();
        int num = 0;
        if (name.equals("1段")) {
            num = 1;
        } else if (name.equals("2段")) {
            num = 8;
        } else if (name.equals("3段")) {
            num = 15;
        } else if (name.equals("4段")) {
            num = 22;
        } else if (name.equals("5段")) {
            num = 29;
        } else if (name.equals("6段")) {
            num = 36;
        } else if (name.equals("7段")) {
            num = 43;
        }
        // An unrecognised name leaves num at 0, so the list becomes 0 through 6.
        list.add(num);
        list.add(num + 1);
        list.add(num + 2);
        list.add(num + 3);
        list.add(num + 4);
        list.add(num + 5);
        // The seventh number is num + 6, added after bumping num, so 7段 ends at 49.
        num += 6;
        list.add(num);
        return list;
    }

    /**
     * 取得某年的五行
     */
    public static int getwx(int year) {
        // Maps a year to an element code 0..4, which getNumWx uses as an index into its wuxing
        // array. The year's offset from 1976 is taken mod 30, rounded down to even and halved,
        // giving a slot 0..14, so two consecutive years share a slot. For 2018: 42 % 30 = 12,
        // which gives slot 6 and code wxInt[6] = 1. For 2019: 43 % 30 = 13 rounds down to 12, the
        // same slot.
        String[] wuxing = {"金", "木", "水", "火", "土"};
        int[] wxInt = {4, 3, 1, 2, 0, 3, 1, 4, 0, 3, 2, 4, 0, 1, 2};
        int n = 0;
        int n2 = 0;
        // A year before 1976 gives a negative remainder, which can make the slot negative and the
        // array lookup throw.
        n = (year - 1976) % 30;
        n = n % 2 == 1 ? n - 1 : n;
        n = n / 2;
        n2 = wxInt[n];


        return n2;
    }

    /**
     * 根据某年的五行取得该年某个号码的五行
     *
     * @param wx   该年的五行
     * @param i    所求号码
     * @param year 年份
     * @return 号码的五行
     */
    public static String getNumWx(int wx, int i, int year) {
        String str = "";
        int x = 0;
        // The year's slot x is worked out as in getwx. The loop below then searches from x for the
        // first slot whose code equals wx; when wx comes from getwx(year), that is x itself. The
        // number's distance nn = i - 1 is halved so that pairs of numbers share an element, and
        // the slot is stepped back by that amount, wrapping around the 15-entry table.
        x = (year - 1976) % 30;
        x = x % 2 == 1 ? x - 1 : x;
        x = x / 2;

        int[] wxInt = {4, 3, 1, 2, 0, 3, 1, 4, 0, 3, 2, 4, 0, 1, 2};
        String[] wuxing = {"金", "木", "水", "火", "土"};
        int wxn = -1;
        // The year's parity decides the pairing. Even years round nn up: 1 stands alone, then 2-3,
        // 4-5 and so on. Odd years round down: 1-2, 3-4 and so on.
        if (year % 2 == 0) {
            for (int n = x; n < 15; ++n) {
                if (wx == wxInt[n]) {
                    int nn = i - 1;
                    nn = nn % 2 == 1 ? (nn + 1) / 2 : nn / 2;
                    // Worked example for 2018 (slot 6, wx 1): i = 4 gives nn = 3, rounded up to 2,
                    // so wxn = 4 and wxInt[4] = 0, which is 金. i = 18 gives nn = 9, so wxn = -3,
                    // which wraps to 12 and is again 金.
                    wxn = n - nn % 15;
                    // With i in 1..49, wxn ranges from -14 to 14 here. Adding 15 before the mod
                    // keeps every index in 0..14, and a zero value gives the same result in either
                    // branch.
                    wxn = wxn > 0 ? wxInt[wxn % 15] : wxInt[(wxn + 15) % 15];
                    break;
                }
            }
        } else {
            for (int n = x; n < 15; ++n) {
                if (wx == wxInt[n]) {
                    int nn = i - 1;
                    // Odd-year rounding down: i = 1 and i = 2 both give nn = 0, and i = 3 and i =
                    // 4 both give 1.
                    nn = nn % 2 == 1 ? (nn - 1) / 2 : nn / 2;

                    wxn = n - nn % 15;
                    wxn = wxn > 0 ? wxInt[wxn % 15] : wxInt[(wxn + 15) % 15];

                    break;
                }
            }
        }
        // If no slot from x onward equals wx, wxn is still -1 here and this lookup throws
        // ArrayIndexOutOfBoundsException.
        str = wuxing[wxn];
        return str;
    }

}
