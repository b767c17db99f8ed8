/*
 * Checks that the recommended screen fills its list from messages served by the app-start backend
 * and that tapping a row opens WebActivity. The seed holds two type-1 messages that differ in
 * userid (-2 and -1), and the wait demands exactly one row, so only one of them may be listed. A
 * click on that row must start WebActivity with Splash.BASE_URL joined to the message's relative
 * url.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.widget.ListView;

import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.WebActivity;
import com.ms6.lhzs.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.AppStart;
import backend.Backend;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TuijianActivityTest {
    private Backend backend;

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    /** Home's 推荐 lists the 网站 tab's items from /get_msg; a row opens its page. */
    @Test
    public void recommendedRowOpensItsPage() throws Exception {
        backend = AppStart.start("{'info':{'info_lv':1,'config_lv':1,'year':2026,'qs':120},'config':{'tuijian_v':3},"
                + "'msgs':[{'userid':-2,'title':'站A','body':'a','type':1,'url':'/help/a.htm'},"
                + "{'userid':-1,'title':'投B','body':'b','type':1,'url':'/help/b.htm'}]}");
        TuijianActivity tuijian = Robolectric.buildActivity(TuijianActivity.class).setup().get();
        // Waits for an adapter with exactly one row. The list is looked up inside the lambda and
        // null-checked on each poll.
        TestBackend.waitFor(() -> {
            ListView list = tuijian.findViewById(R.id.gsb_userlist);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });
        ListView list = tuijian.findViewById(R.id.gsb_userlist);
        shadowOf(list).performItemClick(0);

        Intent page = shadowOf(tuijian).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The url extra carries the path of the message titled 站A, which shows that the userid -2
        // message is the one listed.
        assertEquals(Splash.BASE_URL + "/help/a.htm", page.getStringExtra("url"));
    }
}
