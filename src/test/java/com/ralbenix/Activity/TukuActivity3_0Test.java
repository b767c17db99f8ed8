/*
 * Tests picture-library sync. The backend serves two tuku entries; the screen stores them in the
 * local Tk_Db and records the synced level as tk_lv in the tuku shared preferences. After the
 * first load reaches tk_lv 1, the test edits both server entries, calls getTk() again and waits
 * for tk_lv 2. Only entry 12, whose qs_lv was raised to 2, must change locally. Entry 11 was
 * renamed without a level change and keeps its old name.
 */
package com.ralbenix.Activity;

import android.content.Context;

import com.google.gson.JsonObject;
import com.ralbenix.Dao.Tuku;
import com.ralbenix.db.Tk_Db;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.AppStart;
import backend.Backend;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TukuActivity3_0Test {
    /**
     * Ends in a %s placeholder before the closing brace, which String.format fills with further
     * top-level keys.
     */
    static final String DATA = "{'info':{'info_lv':1,'config_lv':1,'year':2026,'qs':120,'mabiao_year':2026},'config':{'tuijian_v':1},"
            + "'tuku':[{'id':11,'name':'新图','qs':2026119,'istuijian':1,'lv':1},{'id':12,'name':'B图','qs':2026119,'lv':1}]%s}";
    private Backend backend;

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    /**
     * Reads the last synced level, or 0 when none has been stored.
     */
    private static int tkLv(Context c) {
        return c.getSharedPreferences("tuku", Context.MODE_PRIVATE).getInt("tk_lv", 0);
    }

    /**
     * Home's 图库 lists the server's pictures by section; a later refresh since tk_lv brings only
     * what changed: the issue of picture 12, not the renamed entry 11, whose version stayed.
     */
    @Test
    public void listsLibraryAndSyncsOnlyChangesSinceTkLv() throws Exception {
        backend = AppStart.start(String.format(DATA, ""));
        TukuActivity3_0 tuku = Robolectric.buildActivity(TukuActivity3_0.class).setup().get();
        TestBackend.waitFor(() -> tkLv(tuku) == 1 && tuku.fragments.get(0).mAdapter.getItemCount() > 0);
        // getTk(0) returns both server entries after the first load.
        assertEquals(2, new Tk_Db().getTk(0).size());

        // Holds the backend's monitor while editing its shared JSON tree.
        synchronized (backend) {
            JsonObject a = backend.data.getAsJsonArray("tuku").get(0).getAsJsonObject();
            JsonObject b = backend.data.getAsJsonArray("tuku").get(1).getAsJsonObject();
            a.addProperty("name", "改名");
            b.addProperty("qs", 2026120);
            b.addProperty("qs_lv", 2);
        }
        tuku.getTk();
        TestBackend.waitFor(() -> tkLv(tuku) == 2);

        Tuku a = new Tk_Db().getTk4Id(11);
        Tuku b = new Tk_Db().getTk4Id(12);
        // Entry 11 keeps the name and qs from the first load, while entry 12 takes qs 2026120.
        assertEquals("新图", a.getName());
        assertEquals(2026119, a.getQs());
        assertEquals(2026120, b.getQs());
    }
}
