/*
 * Checks the draw calendar. It loads this month's drawn and scheduled dates into the calendar
 * library's mark data and highlights their day cells. For an unknown lottery type it shows the
 * server's message in a dialog. Dates are built from the current month at run time, so the test
 * holds in whatever month it runs.
 */
package com.ralbenix.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ldf.calendar.Utils;
import com.ms6.lhzs.R;
import com.ralbenix.view.rili.CustomDayView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import backend.Backend;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The draw calendar, opened from Home's date label, marking the month's draw dates. */
@RunWith(RobolectricTestRunner.class)
public class KjDateActivityTest {
    private Backend backend;

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    /**
     * Collects every CustomDayView under v depth first, descending only through ViewGroups.
     */
    private static void cells(View v, List<CustomDayView> out) {
        if (v instanceof CustomDayView) out.add((CustomDayView) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) cells(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void marksDoneAndComingDrawsOfTheMonth() throws Exception {
        // A draw done on the 1st of this month, one to come on its last day, one last month.
        Calendar c = Calendar.getInstance();
        // Draw dates are strings in yyyyMMddHHmm form, so the month prefix is joined with a day
        // and a time.
        String month = new SimpleDateFormat("yyyyMM").format(c.getTime());
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.add(Calendar.MONTH, -1);
        String before = new SimpleDateFormat("yyyyMM").format(c.getTime());
        // The previous month's draw string is shorter, holding only the month plus day 15, and it
        // must not appear among this month's marks.
        backend = TestBackend.start("{'draws':[{'qs':2026100,'tm':7,'data':'" + month + "010000'},"
                + "{'qs':2026099,'tm':8,'data':'" + before + "15'}],"
                + "'schedule':[{'qs':2026101,'data':'" + month + last + "2359'}]}");
        // Saving null marks before opening makes the wait below depend on the marks this activity
        // loads.
        Utils.saveMarkData(null);
        KjDateActivity activity = Robolectric.buildActivity(KjDateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KjDateActivity.class)).setup().get();
        TestBackend.waitFor(() -> !Utils.loadMarkData().isEmpty());

        // Mark keys are not zero-padded: for month 202603, a 31-day month, the keys are 2026-3-1
        // and 2026-3-31.
        int y = Integer.parseInt(month.substring(0, 4));
        int m = Integer.parseInt(month.substring(4));
        HashMap<String, String> expected = new HashMap<>();
        // A drawn date maps to "1", and a coming, scheduled date maps to "0".
        expected.put(y + "-" + m + "-1", "1");
        expected.put(y + "-" + m + "-" + last, "0");
        assertEquals(expected, Utils.loadMarkData());

        // The cells of those days show the drawn and the coming marker.
        List<CustomDayView> days = new ArrayList<>();
        cells(activity.findViewById(R.id.calendar_view), days);
        int marked = 0;
        for (CustomDayView day : days) {
            if (day.isKjday() && day.findViewById(R.id.background).getVisibility() == View.VISIBLE) marked++;
        }
        // Only a lower bound is asserted: at least the two marked days must show their background.
        assertTrue(marked >= 2);
    }

    @Test
    public void unknownLotteryShowsServerMessage() throws Exception {
        backend = TestBackend.start("{'draws':[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KjDateActivity.class)
                .putExtra("caiType", 9).putExtra("caiName", "无此彩种");
        Robolectric.buildActivity(KjDateActivity.class, intent).setup();
        // The dialog appears once the server's answer arrives, so the test polls for a showing
        // dialog whose combined text contains the message.
        TestBackend.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && text(d.getWindow().getDecorView()).contains("没有该彩种的开奖记录");
        });
    }

    /**
     * Joins the text of every TextView under v, depth first, into one string that can be searched
     * for the message.
     */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
