package backend;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbenix.lhzs.MyApplication;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the backend replacement on a free port and points the app's lines at it. */
public final class TestBackend {
    private TestBackend() {
    }

    /** Starts the backend with the given data and restarts the app with its lines on it. */
    public static Backend start(String dataJson) throws IOException {
        JsonObject data = JsonParser.parseString(dataJson).getAsJsonObject();
        Backend backend = new Backend(data, 0);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        MyApplication.getlhspf().edit().putString("fast_LHService", backend.url()).commit();
        app.onCreate();
        return backend;
    }

    /** Runs the main looper until the condition holds (replies arrive from worker threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
