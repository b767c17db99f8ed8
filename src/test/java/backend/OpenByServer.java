package backend;

import android.app.Activity;
import android.content.Intent;

import com.ralbenix.HttpUtil.HttpUtil;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: opens a screen the way a server reply does, through HttpUtil.doAction code 3 (the
 * class name and "extra_*" keys of the reply), and builds the Activity from the Intent it starts.
 */
public final class OpenByServer {
    private OpenByServer() {
    }

    /** extras: more members of the reply, e.g. "'extra_i_userid':2" (may be empty). */
    public static <T extends Activity> T open(Class<T> screen, String extras) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String reply = "{'doAction':3,'bigThanV':0,'lessThanV':999,'activity':'" + screen.getName() + "'"
                + (extras.isEmpty() ? "" : "," + extras) + "}";
        HttpUtil.doAction(reply.replace('\'', '"'), host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }
}
