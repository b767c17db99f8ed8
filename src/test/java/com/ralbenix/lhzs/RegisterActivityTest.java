/*
 * Checks registration and password reset against a backend seeded with one account, bob (id 3),
 * whose username is his phone number. Each flow fills the phone field and taps for a code. The
 * code is read from the backend's sms_codes, the form is completed and submitted, and the test
 * waits for the screen to finish. started follows the intent one screen fires into the next, so
 * the tests go through the real navigation.
 */
package com.ralbenix.lhzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ms6.lhzs.R;
import com.ralbenix.Activity.FindPSWDActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        Splash.user = null;
        // The phone number doubles as the username, so 13900000003 is both bob's login and a
        // registered phone.
        backend = TestBackend.start("{'users':[{'id':3,'username':'13900000003','name':'Bob','password':'"
                + Users.md5("oldpass1") + "'}]}");
    }

    @After
    public void stopBackend() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backend.stop();
        Splash.user = null;
    }

    @Test
    public void registerFromTheLoginScreenThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity register = (RegisterActivity) started(login, RegisterActivity.class);

        set(register, R.id.phone, "13700000001");
        register.findViewById(R.id.getyzm).performClick();
        set(register, R.id.yzm, code("13700000001"));
        set(register, R.id.name, "Carol");
        set(register, R.id.pswd, "newpass1");
        set(register, R.id.pswd2, "newpass1");
        register.findViewById(R.id.ok).performClick();
        TestBackend.waitFor(register::isFinishing);

        TestBackend.login("13700000001", "newpass1");
        assertEquals("Carol", Splash.user.getName());
        // The new account gets id 4, next after bob's 3, and logs in with the phone and the new
        // password.
        assertEquals(4, Splash.user.getId());
    }

    @Test
    public void takenPhoneAndWrongCodeAreRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        set(register, R.id.phone, "13900000003");
        register.findViewById(R.id.getyzm).performClick();
        // An already registered phone is refused at the code request, shown in the HUD.
        TestBackend.waitFor(() -> LoginActivityTest.hudShows("该手机号已注册"));

        set(register, R.id.phone, "13700000002");
        register.findViewById(R.id.getyzm).performClick();
        String code = code("13700000002");
        set(register, R.id.yzm, code.equals("000000") ? "111111" : "000000");
        set(register, R.id.name, "Dan");
        set(register, R.id.pswd, "newpass2");
        set(register, R.id.pswd2, "newpass2");
        register.findViewById(R.id.ok).performClick();
        TestBackend.waitFor(() -> LoginActivityTest.hudShows("验证码错误"));
        // No account was created: the backend still holds only bob.
        assertEquals(1, backend.users.all().size());
    }

    @Test
    public void forgottenPasswordIsResetFromTheRegisterScreen() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.find_pswd).performClick();
        FindPSWDActivity find = (FindPSWDActivity) started(register, FindPSWDActivity.class);

        set(find, R.id.phone, "13900000003");
        find.findViewById(R.id.getyzm).performClick();
        set(find, R.id.yzm, code("13900000003"));
        set(find, R.id.pswd, "fresh123");
        find.findViewById(R.id.ok).performClick();
        TestBackend.waitFor(find::isFinishing);

        JsonObject bob = backend.users.byId(3);
        // The reset password is stored as an md5 hash, the same form the seed data uses.
        assertEquals(Users.md5("fresh123"), Backend.str(bob, "password"));
        TestBackend.login("13900000003", "fresh123");
        assertEquals("Bob", Splash.user.getName());
    }

    private Activity started(Activity from, Class<? extends Activity> type) {
        // Reads the intent the current screen fired, checks that it targets the expected class,
        // then builds that activity from the same intent so its extras carry over.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The SMS code that the server made for the phone. */
    private String code(String phone) {
        // The code request runs asynchronously, so the test polls sms_codes before reading the
        // entry for the phone.
        TestBackend.waitFor(() -> backend.object("sms_codes").has(phone));
        return Backend.str(backend.object("sms_codes").getAsJsonObject(phone), "code");
    }

    private static void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
