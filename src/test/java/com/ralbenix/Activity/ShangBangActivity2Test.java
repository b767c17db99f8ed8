/*
 * Drives ShangBangActivity2 against the GsbData backend through two cases. In the publish case,
 * Alice accepts the rules popup, picks two grid items, publishes, confirms, and passes the slider
 * captcha by sending synthetic touches until the tip reads "验证通过". The test then reads the saved
 * pick straight from backend.data. In the lock case, Bob's locked record must be refused with a
 * toast, and his number of stored picks must not change. Each test starts and stops its own
 * backend.
 */
package com.ralbenix.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ms6.lhzs.R;
import com.ralbenix.view.DragImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.GsbData;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a pick from "上榜" (rules, picks, confirm, captcha), and a locked record. */
@RunWith(RobolectricTestRunner.class)
public class ShangBangActivity2Test {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = GsbData.start();
    }

    @After
    public void stop() {
        GsbData.stop(backend);
    }

    /** Logs in and opens "上榜" as the expert tab's shangbang button does, waiting for the items. */
    private ShangBangActivity2 open(String user) {
        // Every user this helper opens signs in with "111111".
        TestBackend.login(user, "111111");
        ShangBangActivity2 sb = Robolectric.buildActivity(ShangBangActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), ShangBangActivity2.class)).setup().get();
        // getAdapter(0) throws IndexOutOfBoundsException until the first list exists, so that case
        // counts as not ready yet rather than as a failure.
        TestBackend.waitFor(() -> {
            try {
                return sb.getAdapter(0) != null;
            } catch (IndexOutOfBoundsException e) {
                return false;
            }
        });
        return sb;
    }

    /**
     * Presses at the track's left edge, moves to the target and releases, with the three events
     * 100 ms apart. For example, a width of 200 with padding of 10 on each side and a fraction of
     * 0.5 gives x = 10 + 0.5 × 180 = 100.
     */
    private static void slide(SeekBar bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Returns the first gsb_picks entry with userid 7, or null while none has been stored, which
     * is what the wait below polls on.
     */
    private JsonObject alicesPick() {
        for (JsonElement e : backend.data.getAsJsonArray("gsb_picks")) {
            if (e.getAsJsonObject().get("userid").getAsInt() == 7) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void publishesAPickAfterTheRulesAndTheCaptcha() {
        ShangBangActivity2 sb = open("alice");
        // 特肖 (fid 1) is the first row; alice has no record on it yet, so the rules come first
        sb.getListView(0).performItemClick(null, 0, 0);
        // Accepts the rules popup, which the first click on a row shows because Alice has no
        // record on it yet.
        GsbData.popup().findViewById(R.id.ok).performClick();

        AdapterView<?> grid = GsbData.popup().findViewById(R.id.gv);
        // Selects grid items 0 and 1, which the body assertion later expects as "-鼠-牛-".
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        GsbData.popup().findViewById(R.id.fabiao).performClick();
        // The confirmation dialog's button is found by its text "确定".
        GsbData.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();

        // the slider captcha: slide until the block fits (at most five misses before a lock)
        AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
        DragImageView drag = captcha.findViewById(R.id.dragView);
        SeekBar bar = GsbData.find(drag, SeekBar.class);
        // Runs pending main-thread work so the captcha is in place before the first slide.
        shadowOf(Looper.getMainLooper()).idle();
        // Tries the fractions in rising order. The tip is checked before each slide, so once the
        // captcha passes no further touches are sent.
        for (float f : new float[]{0.49f, 0.56f, 0.61f, 0.85f, 0.92f, 0.965f}) {
            if ("验证通过".equals(String.valueOf(drag.getTip()))) break;
            slide(bar, f);
        }
        // Lets the work posted after the captcha passes run before polling the backend for the
        // stored pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestBackend.waitFor(() -> alicesPick() != null);
        assertEquals("-鼠-牛-", alicesPick().get("body").getAsString());
        assertEquals(2026003, alicesPick().get("qs").getAsInt());
        TestBackend.waitFor(() -> ShadowToast.showedToast("发表成功"));
    }

    @Test
    public void aLockedRecordCannotBePublished() {
        // bob has published on 特肖 for the open period already
        ShangBangActivity2 sb = open("bob");
        // A getSuoding value of 1 on Bob's first row is what the screen treats as locked.
        assertEquals(1, sb.getList(0).get(0).getSuoding());
        sb.getListView(0).performItemClick(null, 0, 0);
        assertTrue(ShadowToast.showedToast("战绩锁定中无法发表,下期再来吧~"));
        // Counts Bob's picks (userid 8). The expected 28 means the click wrote no new pick.
        int bobs = 0;
        for (JsonElement e : backend.data.getAsJsonArray("gsb_picks")) {
            if (e.getAsJsonObject().get("userid").getAsInt() == 8) bobs++;
        }
        assertEquals(28, bobs);
    }
}
