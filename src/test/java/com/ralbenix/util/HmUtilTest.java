package com.ralbenix.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The number rules the draw, chart and pick screens rest on. The expected lists are the tables and
 * worked examples of HttpUtil.XuanhaoUtil, so HmUtil and XuanhaoUtil give the same answers.
 */
public class HmUtilTest {

    @Test
    public void colourAndFixedGroupsMatchXuanhaoUtilTables() {
        // XuanhaoUtil.getBs
        List<Integer> red = Arrays.asList(1, 2, 7, 8, 12, 13, 18, 19, 23, 24, 29, 30, 34, 35, 40, 45, 46);
        List<Integer> blue = Arrays.asList(3, 4, 9, 10, 14, 15, 20, 25, 26, 31, 36, 37, 41, 42, 47, 48);
        List<Integer> green = Arrays.asList(5, 6, 11, 16, 17, 21, 22, 27, 28, 32, 33, 38, 39, 43, 44, 49);
        assertEquals(red, HmUtil.getbsNumList("红波"));
        assertEquals(blue, HmUtil.getbsNumList("蓝波"));
        assertEquals(green, HmUtil.getbsNumList("绿波"));
        // The index picks the ball drawable: 0 red, 1 blue, 2 green.
        assertEquals(0, HmUtil.getNumberColorIndex(46));
        assertEquals(1, HmUtil.getNumberColorIndex(25));
        assertEquals(2, HmUtil.getNumberColorIndex(49));
        assertEquals("蓝波", HmUtil.getbsName(25));
        // XuanhaoUtil.getBbs: red ∩ odd.
        assertEquals(Arrays.asList(1, 7, 13, 19, 23, 29, 35, 45), HmUtil.getbbsNumList("红单"));

        assertEquals("01", HmUtil.hm[0]);
        assertEquals("49", HmUtil.hm[48]);
        assertEquals("单数", HmUtil.getdsName(49));
        // Big is 25 to 49, so 49 is big and 24 small.
        assertEquals("大数", HmUtil.getdxName(49));
        assertEquals("小数", HmUtil.getdxName(24));
        assertEquals(25, HmUtil.getdxNumList("大数").size());
        // Digit sum: 29 -> 11 is 合单, 20 -> 2 is 合双; 13合 holds only 49.
        assertEquals("合单", HmUtil.gethdsName(29));
        assertEquals("合双", HmUtil.gethdsName(20));
        assertEquals(Arrays.asList(49), HmUtil.gethsNumList("13合"));
        assertEquals("11合", HmUtil.gethsName(29));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9), HmUtil.gettsNumList("0头"));
        assertEquals(Arrays.asList(10, 20, 30, 40), HmUtil.getwsNumList("0尾"));
        assertEquals(Arrays.asList(43, 44, 45, 46, 47, 48, 49), HmUtil.getduanshuNumList("7段"));
        assertEquals("4头双", HmUtil.getbtName(48));
        assertTrue(HmUtil.getdsNumList("no such name").isEmpty());
    }

    @Test
    public void zodiacAndElementsFollowTheChartYear() {
        // The year's own sign holds 1, 13, 25, 37, 49: 2018 狗, 2020 鼠, 2024 龙.
        assertEquals(Arrays.asList(1, 13, 25, 37, 49), HmUtil.getsxNumList("狗", 2018));
        assertEquals(Arrays.asList(1, 13, 25, 37, 49), HmUtil.getsxNumList("鼠", 2020));
        assertEquals(Arrays.asList(1, 13, 25, 37, 49), HmUtil.getsxNumList("龙", 2024));
        // Number 2 is the year before: 兔 in 2024; the other signs hold four numbers.
        assertEquals("兔", HmUtil.getSxName(2, 2024));
        assertEquals(Arrays.asList(2, 14, 26, 38), HmUtil.getsxNumList("兔", 2024));
        assertEquals(4, HmUtil.getSxIndex(13, 2024));

        // XuanhaoUtil's 2018 keys of 家禽 (2, 4, 5, 10, 12, 1) are the first numbers of its signs.
        assertEquals(numbersFrom(1, 2, 4, 5, 10, 12), HmUtil.getjyNumList("家禽", 2018));
        assertEquals("家禽", HmUtil.getjyName(2018, 49));
        // One year later every key moves up by one (XuanhaoUtil.addShengxiao: 12 becomes 1).
        assertEquals(numbersFrom(2, 3, 5, 6, 11, 1), HmUtil.getjyNumList("家禽", 2019));

        // XuanhaoUtil.getNumWx's examples: in 2019 numbers 1 and 2 are 木, 3 and 4 are 火; in 2020
        // number 1 is 土 and numbers 2 and 3 are 木.
        assertEquals("己亥木", HmUtil.getTianganWuxingName2(2019, 1));
        assertEquals("木", HmUtil.getTianganWuxingName2(2019, 2).substring(2));
        assertEquals("火", HmUtil.getTianganWuxingName2(2019, 3).substring(2));
        assertEquals("火", HmUtil.getTianganWuxingName2(2019, 4).substring(2));
        assertEquals("庚子土", HmUtil.getTianganWuxingName2(2020, 1));
        assertEquals("己亥", HmUtil.getDaihao(2020, 2));
        assertTrue(HmUtil.getWxNums("木", 2020).containsAll(Arrays.asList(2, 3)));
        // The five element lists share out all 49 numbers.
        List<Integer> all = new ArrayList<>();
        for (String wx : HmUtil.wx_name) all.addAll(HmUtil.getWxNums(wx, 2020));
        assertEquals(49, all.size());
        assertEquals(49, all.stream().distinct().count());
    }

    /** Every number 1..49 that is one of firsts plus a multiple of 12, ascending. */
    private static List<Integer> numbersFrom(int... firsts) {
        List<Integer> nums = new ArrayList<>();
        for (int n = 1; n < 50; n++) {
            for (int f : firsts) {
                if ((n - f) % 12 == 0) {
                    nums.add(n);
                    break;
                }
            }
        }
        return nums;
    }
}
