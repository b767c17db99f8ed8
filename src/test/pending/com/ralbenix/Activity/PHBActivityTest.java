package com.ralbenix.Activity;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ms6.lhzs.R;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.OpenByServer;
import backend.TestBackend;
import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PHBActivityTest {
    private Backend backend;

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    /** The rankings opened by a server reply: the experience tab lists users by jingyan, highest first. */
    @Test
    public void experienceRankingListsTheMostExperiencedFirst() throws Exception {
        Splash.user = null;
        backend = TestBackend.start("{'users':[{'id':1,'username':'a','name':'Low','jingyan':5},"
                + "{'id':2,'username':'b','name':'High','jingyan':900},{'id':3,'username':'c','name':'Mid','jingyan':40}]}");
        PHBActivity screen = OpenByServer.open(PHBActivity.class, "");
        assertEquals("排行榜", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.pager);
        pager.setCurrentItem(3);
        TestBackend.waitFor(() -> list(screen, 3) != null && list(screen, 3).getCount() == 3);
        ListAdapter rows = list(screen, 3);
        assertEquals("High", ((TextView) rows.getView(0, null, null).findViewById(R.id.user_list_name)).getText().toString());
        assertEquals("经验：900", ((TextView) rows.getView(0, null, null).findViewById(R.id.fensi)).getText().toString());
        assertEquals("Low", ((TextView) rows.getView(2, null, null).findViewById(R.id.user_list_name)).getText().toString());
    }

    private static ListAdapter list(PHBActivity screen, int tab) {
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.pager);
        if (pager.getChildCount() <= tab) return null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ZrcListView list = pager.getChildAt(i).findViewById(R.id.listview);
            ListAdapter a = list == null ? null : list.getAdapter();
            if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
            if (a != null && a.getCount() > 0 && ((TextView) a.getView(0, null, null).findViewById(R.id.fensi)).getText().toString().startsWith("经验")) return a;
        }
        return null;
    }
}
