package com.ralbenix.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms6.lhzs.R;
import com.ralbenix.Dao.Info;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The zodiac and element table, opened from Home's 属性 tile, for the chart year and a chosen year. */
@RunWith(RobolectricTestRunner.class)
public class ShuxingActivityTest {

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tableFollowsChartYearAndChosenYear() {
        // The chart year the start screen loaded from the server's info.
        Splash.info = JsonUtil.parseObject("{'year':2026,'qs':120,'mabiao_year':2026}", Info.class);
        ShuxingActivity activity = Robolectric.buildActivity(ShuxingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShuxingActivity.class)).setup().get();

        LinearLayout mb = activity.findViewById(R.id.mb_lay);
        LinearLayout wx = activity.findViewById(R.id.wx_lay);
        assertEquals(12, mb.getChildCount());
        // 2026 is a horse year: 马 holds 1, 13, 25, 37, 49, and 1 belongs to 丙午 (water).
        View horse = mb.getChildAt(6);
        assertEquals("7  马", cell(horse, R.id.sx_name));
        assertEquals("1\n丙午\n水", cell(horse, R.id.sx_num1));
        assertEquals("49\n戊午\n火", cell(horse, R.id.sx_num5));
        assertEquals(View.VISIBLE, horse.findViewById(R.id.num5_lay).getVisibility());
        assertEquals(View.GONE, mb.getChildAt(0).findViewById(R.id.num5_lay).getVisibility());
        assertEquals("金", cell(wx.getChildAt(0), R.id.wx_name));

        // Choose 2020 (鼠) in the year list.
        activity.findViewById(R.id.year).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView years = pop.getContentView().findViewById(R.id.listview);
        years.performItemClick(null, 2020 - 1976, 2020 - 1976);

        assertEquals("2020年", ((Button) activity.findViewById(R.id.year)).getText().toString());
        View rat = mb.getChildAt(0);
        assertEquals("1\n庚子\n土", cell(rat, R.id.sx_num1));
        assertEquals(View.VISIBLE, rat.findViewById(R.id.num5_lay).getVisibility());
        assertEquals(View.GONE, horse.findViewById(R.id.num5_lay).getVisibility());
        // Every number is in one element row: the five counts add up to 49.
        int total = 0;
        for (int i = 0; i < 5; i++) {
            String length = cell(wx.getChildAt(i), R.id.wx_length);
            total += Integer.parseInt(length.substring(1, length.length() - 2));
        }
        assertEquals(49, total);
    }
}
