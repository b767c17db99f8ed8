/*
 * Drives the real-name and payout account screen against the test backend. Each test creates
 * alice, sometimes with fields already filled, logs her in, and opens the screen from the settings
 * row. It then works the popups and checks the labels and the live user object the backend stores.
 * The steps must go in order: phone, then identity, then the zfb and bank accounts. Cancelling the
 * identity needs a phone code and clears them all.
 */
package com.ralbenix.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ms6.lhzs.R;
import com.ralbenix.lhzs.LoginActivityTest;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {
    /**
     * A valid identity number; "12345" below is the one the format check rejects.
     */
    private static final String ID = "110101199001011234";
    private Backend backend;
    private JsonObject alice;

    /**
     * aliceExtra is spliced inside alice's JSON object, so it must begin with a comma; an empty
     * string gives a bare account. alice holds the backend's live object, so later assertions see
     * the server's writes.
     */
    private void start(String aliceExtra) throws Exception {
        Splash.user = null;
        backend = TestBackend.start("{'users':[{'id':7,'username':'alice','name':'Alice','password':'"
                + Users.md5("secret1") + "'" + aliceExtra + "}]}");
        alice = backend.users.byId(7);
        TestBackend.login("alice", "secret1");
    }

    @After
    public void stopBackend() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backend.stop();
        Splash.user = null;
    }

    /** Opens the screen from the settings' 实名与财务认证 row and waits for the server's info. */
    private AuthenticationActivity open() {
        UserSetActivity2 set = Robolectric.buildActivity(UserSetActivity2.class).setup().get();
        set.findViewById(R.id.caiwu).performClick();
        Intent intent = shadowOf(set).getNextStartedActivity();
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> !text(auth, R.id.tv_person_v).isEmpty());
        return auth;
    }

    private static String text(AuthenticationActivity auth, int id) {
        return ((TextView) auth.findViewById(id)).getText().toString();
    }

    /** The popup shown last, once it is up. */
    private static View popup() {
        // Waits until a dialog is both latest and showing, then returns its decor view so fields
        // can be found by id.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void type(View popup, int id, String text) {
        ((EditText) popup.findViewById(id)).setText(text);
    }

    /** Asks for the code in the phone popup, then types the code the server made and confirms. */
    private void checkPhone(View popup, String phone) {
        // The backend records the code it made under sms_codes by phone number. The test waits for
        // it, types it back, and then confirms.
        popup.findViewById(R.id.getyzm).performClick();
        TestBackend.waitFor(() -> backend.object("sms_codes").has(phone));
        type(popup, R.id.yzm, Backend.str(backend.object("sms_codes").getAsJsonObject(phone), "code"));
        popup.findViewById(R.id.ok).performClick();
    }

    @Test
    public void phoneThenIdentityThenPayoutAccounts() throws Exception {
        start("");
        AuthenticationActivity auth = open();

        auth.findViewById(R.id.card_phone).performClick();
        View phone = popup();
        type(phone, R.id.phone, "13800000007");
        checkPhone(phone, "13800000007");
        TestBackend.waitFor(() -> "13800000007".equals(text(auth, R.id.tv_phone_v)));
        assertEquals("13800000007", Backend.str(alice, "phone"));

        auth.findViewById(R.id.card_person).performClick();
        View id = popup();
        type(id, R.id.name, "张三");
        // The short number is refused with a toast and the popup stays open, so the same popup is
        // reused for the valid number.
        type(id, R.id.id_number, "12345");
        id.findViewById(R.id.ok).performClick();
        TestBackend.waitFor(() -> ShadowToast.showedToast("身份证号格式错误"));
        type(id, R.id.id_number, ID);
        id.findViewById(R.id.ok).performClick();
        TestBackend.waitFor(() -> "张三".equals(Backend.str(alice, "realname")));

        // A fresh screen shows the identity as verified only if the server stored it.
        AuthenticationActivity again = open();
        assertEquals("已认证", text(again, R.id.tv_person_v));
        // This click opens the zfb input; before it, zfb_ok is hidden, as the next test checks.
        again.findViewById(R.id.zfb_lay).performClick();
        ((EditText) again.findViewById(R.id.zfb_number)).setText("alice@pay.example");
        again.findViewById(R.id.zfb_ok).performClick();
        TestBackend.waitFor(() -> "已绑定".equals(text(again, R.id.tv_zfb_v)));
        again.findViewById(R.id.bank_lay).performClick();
        ((EditText) again.findViewById(R.id.et_bank)).setText("工商银行");
        ((EditText) again.findViewById(R.id.et_bank_card)).setText("6222000011112222");
        again.findViewById(R.id.bank_ok).performClick();
        TestBackend.waitFor(() -> "已绑定".equals(text(again, R.id.tv_bank_v)));
        assertEquals("alice@pay.example", Backend.str(alice, "zfb"));
        assertEquals("6222000011112222", Backend.str(alice, "bankcard"));
        assertEquals("工商银行", Backend.str(alice, "bank"));
    }

    /**
     * Without a phone, identity is refused; without identity, both payout rows are refused, and
     * nothing reaches the user object.
     */
    @Test
    public void laterStepsWaitForTheEarlierOnes() throws Exception {
        start("");
        AuthenticationActivity auth = open();

        auth.findViewById(R.id.card_person).performClick();
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        auth.findViewById(R.id.zfb_lay).performClick();
        assertEquals("请先完成身份认证", ShadowToast.getTextOfLatestToast());
        auth.findViewById(R.id.bank_lay).performClick();
        assertEquals("请先完成身份认证", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, auth.findViewById(R.id.zfb_ok).getVisibility());
        assertFalse(alice.has("realname") || alice.has("zfb") || alice.has("bankcard"));
    }

    @Test
    public void cancellingTheIdentityNeedsAPhoneCheckAndClearsAll() throws Exception {
        start(",'phone':'13800000007','realname':'张三','idcard':'" + ID + "','zfb':'a@pay.example'");
        AuthenticationActivity auth = open();
        assertEquals("已认证", text(auth, R.id.tv_person_v));

        auth.findViewById(R.id.card_person).performClick();
        LoginActivityTest.find(popup(), "注销").performClick();
        // Kept so the wait below can tell the phone code popup apart from this confirm dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.getyzm) != null);
        checkPhone(popup(), "13800000007");

        // After the code is accepted the label reads unverified, the name, zfb and phone are gone,
        // and a cancel time is stored.
        TestBackend.waitFor(() -> "未认证".equals(text(auth, R.id.tv_person_v)));
        assertFalse(alice.has("realname") || alice.has("zfb") || alice.has("phone"));
        assertTrue(alice.has("renzheng_cancel_time"));
    }
}
