package backend;

import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ms6.lhzs.R;
import com.ralbenix.db.GreenDaoManager;
import com.ralbenix.lhzs.LoginActivity;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the backend replacement on a free port and points the app's lines at it. */
public final class TestBackend {
    /** The backend that the last start began; waitFor checks under its lock. */
    private static Backend current;

    private TestBackend() {
    }

    /** Starts the backend with the given data and restarts the app with its lines on it. */
    public static Backend start(String dataJson) throws IOException {
        JsonObject data = JsonParser.parseString(dataJson).getAsJsonObject();
        Backend backend = new Backend(data, 0);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // a new process: the databases that an earlier test's app held open are not reused
        com.ralbenix.db.Db_LianxirenUtils.db = null;
        com.ralbenix.db.Db_DingyueUtils.db = null;
        com.ralbenix.Fragment.Gaoshoubang.db = null;
        try {
            Method init = GreenDaoManager.class.getDeclaredMethod("init");
            init.setAccessible(true);
            init.invoke(GreenDaoManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        MyApplication.getlhspf().edit().putString("fast_LHService", backend.url()).commit();
        app.onCreate();
        current = backend;
        return backend;
    }

    /**
     * Logs in as a user does: opens LoginActivity, switches it to the password login, types the
     * name and password, taps login and waits until Splash.user is set.
     */
    public static void login(String username, String password) {
        Splash.user = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_username).performClick();
        ((EditText) login.findViewById(R.id.loguser)).setText(username);
        ((EditText) login.findViewById(R.id.logpswd)).setText(password);
        login.findViewById(R.id.login_go).performClick();
        waitFor(() -> Splash.user != null);
    }

    /** Runs the main looper until the condition holds (replies arrive from worker threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Checks the condition under the backend's lock. A request's handler holds it until all it
     * writes is done, so data is never read half written.
     */
    private static boolean holds(BooleanSupplier condition) {
        if (current == null) return condition.getAsBoolean();
        synchronized (current) {
            return condition.getAsBoolean();
        }
    }
}
