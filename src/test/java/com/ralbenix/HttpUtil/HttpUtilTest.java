/*
 * Each test starts a backend whose home poll reply carries the given home_action, plus one user:
 * alice, id 7, with a password hash and a phone number. It then opens a bare AppCompatActivity as
 * the host and posts the poll to getKJ2_8 through HttpUtil.post. The reply is handed to doAction,
 * which must return false for every action shown here. doAction codes 1 to 4 select a slide
 * captcha, a phone check, opening a named screen and a confirm dialog. The tests check the toasts,
 * dialogs, preferences, backend records and intents that result.
 */
package com.ralbenix.HttpUtil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ms6.lhzs.R;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.WebActivity;
import com.ralbenix.view.DragImageView;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedList;
import java.util.List;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Actions that the server adds to a reply (here the home poll's), as HttpUtil.doAction runs them
 * on the screen that got the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private Backend backend;
    private AppCompatActivity host;

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
        // The user is cleared after each test, because the phone-check test logs in.
        Splash.user = null;
    }

    /** Starts the app on a server whose home poll carries the action, and polls as the home tab does. */
    private void pollWithAction(String action) throws Exception {
        // alice's password is stored as Users.md5 of "secret1", and
        // phoneCheckSendsACodeAndRecordsTheCheck logs in with "secret1".
        backend = TestBackend.start("{'home_action':" + action + ",'users':[{'id':7,'username':'alice','password':'"
                + Users.md5("secret1") + "','phone':'13800000007'}]}");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        poll();
    }

    private void poll() {
        // A one-element array lets the anonymous listener store the reply while the lambda in
        // waitFor reads it.
        String[] reply = new String[1];
        List<BasicNameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("last_kj_date", ""));
        params.add(new BasicNameValuePair("qs", "-2"));
        params.add(new BasicNameValuePair("year", "0"));
        HttpUtil.post(Splash.BASE_URL + "/getKJ2_8", params, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                reply[0] = response;
                // For every action shown here, doAction must return false.
                assertFalse(HttpUtil.doAction(response, host));
            }

            @Override
            public void onError(ANError anError) {
                // Marks the error so the wait ends and the contains check below fails.
                reply[0] = "error";
            }
        });
        TestBackend.waitFor(() -> reply[0] != null);
        // A real poll reply contains a "zhuangtai" member; "error" does not.
        assertTrue(reply[0].contains("\"zhuangtai\""));
    }

    /**
     * Simulates a finger drag: down at the left padding, then a move and an up at the given
     * fraction of the track. For 0.05, x = paddingLeft + 0.05 × (width − both paddings).
     */
    private static void drag(SeekBar bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void captchaShowsAndCountsAWrongSlide() throws Exception {
        // With both bounds at 27 the action runs. In actionOutsideTheAppVersionIsNotRun, the
        // bounds 28 to 40 do not let it run.
        pollWithAction("{'doAction':1,'bigThanV':27,'lessThanV':27,'msg':'请先完成验证'}");

        assertTrue(ShadowToast.showedToast("请先完成验证"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        DragImageView drag = dialog.findViewById(R.id.dragView);
        SeekBar bar = (SeekBar) drag.getChildAt(1);
        // A slide to 5% is wrong. It records one failure in captcha_fail_times, shows the retry
        // tip and sets the bar back to 0.
        drag(bar, 0.05f);
        assertEquals(1, MyApplication.getlhspf().getInt("captcha_fail_times", 0));
        assertEquals("验证失败，请重新拖动滑块", drag.getTip().toString());
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void actionOutsideTheAppVersionIsNotRun() throws Exception {
        pollWithAction("{'doAction':4,'bigThanV':28,'lessThanV':40,'title':'t','content':'c','confirmText':'ok'}");

        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void phoneCheckNeedsALogin() throws Exception {
        Splash.user = null;
        // With no user, the phone check shows 请先登录 and leaves no dialog showing.
        pollWithAction("{'doAction':2,'bigThanV':1,'lessThanV':99}");

        TestBackend.waitFor(() -> ShadowToast.showedToast("请先登录"));
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(last == null || !last.isShowing());
    }

    @Test
    public void phoneCheckSendsACodeAndRecordsTheCheck() throws Exception {
        pollWithAction("{'doAction':2,'bigThanV':1,'lessThanV':99}");
        TestBackend.login("alice", "secret1");
        // Polls again after logging in, so the phone check now runs for alice.
        poll();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.getyzm) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText phone = dialog.findViewById(R.id.phone);
        // The phone field is filled from alice's record and cannot be edited.
        assertEquals("13800000007", phone.getText().toString());
        assertFalse(phone.isEnabled());
        dialog.findViewById(R.id.getyzm).performClick();
        TestBackend.waitFor(() -> ShadowToast.showedToast("验证码已发送"));
        // Reads the code that the backend issued for this phone from its sms_codes.
        String code = backend.data.getAsJsonObject("sms_codes").getAsJsonObject("13800000007").get("code").getAsString();

        ((EditText) dialog.findViewById(R.id.yzm)).setText(code.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.ok).performClick();
        TestBackend.waitFor(() -> ShadowToast.showedToast("验证码错误或已过期"));
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.yzm)).setText(code);
        dialog.findViewById(R.id.ok).performClick();
        TestBackend.waitFor(() -> ShadowToast.showedToast("验证成功"));
        assertFalse(dialog.isShowing());
        // A correct code records phone_yz_time on user 7.
        assertTrue(backend.users.byId(7).has("phone_yz_time"));
    }

    @Test
    public void screenOpensByNameWithItsExtras() throws Exception {
        // Each extra's prefix gives its type (s_ string, b_ boolean, i_ int), and the rest of the
        // name is the intent key: url, isFromSplash, page.
        pollWithAction("{'doAction':3,'bigThanV':1,'lessThanV':99,'activity':'com.ralbenix.lhzs.WebActivity',"
                + "'extra_s_url':'http://127.0.0.1/x.htm','extra_b_isFromSplash':true,'extra_i_page':2}");

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/x.htm", opened.getStringExtra("url"));
        assertTrue(opened.getBooleanExtra("isFromSplash", false));
        assertEquals(2, opened.getIntExtra("page", 0));
    }

    @Test
    public void confirmDialogShowsTheServersText() throws Exception {
        pollWithAction("{'doAction':4,'bigThanV':1,'lessThanV':99,'title':'维护通知','content':'今晚维护一小时','confirmText':'好的'}");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        // The text is looked for anywhere in the dialog's decor view.
        assertNotNull(findText(content, "今晚维护一小时"));
        findText(content, "好的").performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Searches depth first and returns the first TextView whose text matches exactly, or null if
     * no view matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
