/*
 * Robolectric tests for push handling. The first test expects the app's start to have launched
 * MyGetuiPushService. Running that service starts GeTuiIntentService with a client id, which must
 * end up in Splash.CID. The second test sends JSON payloads straight to GeTuiIntentService and
 * checks that a myurlJson config is kept in prefs only when its lv is higher than the stored one.
 */
package com.ralbenix.BroadcastReceiver;

import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeTuiIntentServiceTest {

    private static Intent nextService() {
        // Each call pops the next started-service intent from the application shadow, so the two
        // calls in the first test must come in this order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void clientIdFromTheStartedPushServiceReachesSplash() {
        Intent push = nextService();
        assertEquals(MyGetuiPushService.class.getName(), push.getComponent().getClassName());
        // Runs onStartCommand with flags 0 and startId 1 after onCreate.
        Robolectric.buildService(MyGetuiPushService.class, push).create().startCommand(0, 1);
        Intent toApp = nextService();
        Robolectric.buildService(GeTuiIntentService.class, toApp).create().startCommand(0, 1);

        assertFalse(Splash.CID.isEmpty());
        assertEquals(toApp.getStringExtra(GTIntentService.EXTRA_CLIENT_ID), Splash.CID);
    }

    private static void push(String payload) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeTuiIntentService.class)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8));
        Robolectric.buildService(GeTuiIntentService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void urlConfigPayloadIsStoredOnlyWhenNewer() {
        push("{\"caozuo\":\"myurlJson\",\"myurlJson\":{\"lv\":3}}");
        assertEquals(3, MyApplication.getlhspf().getInt("getUrl_lv", 0));
        assertEquals("{\"lv\":3}", MyApplication.getlhspf().getString("myUrl_json", ""));

        // lv 2 is below the stored 3 and caozuo "other" is not a URL config, so getUrl_lv stays 3
        // after both.
        push("{\"caozuo\":\"myurlJson\",\"myurlJson\":{\"lv\":2}}");
        push("{\"caozuo\":\"other\"}");
        assertEquals(3, MyApplication.getlhspf().getInt("getUrl_lv", 0));
    }
}
