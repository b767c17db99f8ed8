package backend;

import com.ralbenix.Activity.SplashActivity;
import com.ralbenix.lhzs.Splash;

import org.robolectric.Robolectric;

import java.io.IOException;

/** Test helper: starts the backend and the app as a user does, through the start screen's /config. */
public final class AppStart {
    private AppStart() {
    }

    /** Starts the backend with the data and runs the start screen until it has loaded the config. */
    public static Backend start(String dataJson) throws IOException {
        SplashActivity.BUG = true;
        SplashActivity.isLoadFinish = false;
        Splash.info = null;
        Splash.config = null;
        Splash.kj_info = null;
        Splash.user = null;
        Backend backend = TestBackend.start(dataJson);
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestBackend.waitFor(() -> SplashActivity.isLoadFinish);
        return backend;
    }
}
