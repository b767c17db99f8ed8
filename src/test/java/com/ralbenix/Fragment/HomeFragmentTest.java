/*
 * Robolectric tests that run the app end to end against a local test backend. Each test builds a
 * server payload with data and starts the backend. start then runs the splash screen until it
 * reports its load is finished, and opens the main activity that the splash launched. The tests
 * check the home tab's views, popups, dialogs and started intents. Static splash state is cleared
 * before each test, and the activity and both backends are torn down after it. Some tests change
 * the backend's data, or type a new server line, and then wait for the tab's next poll to pick up
 * the change.
 */
package com.ralbenix.Fragment;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;
import com.ms6.lhzs.R;
import com.ralbenix.Activity.SplashActivity;
import com.ralbenix.lhzs.MainActitity;
import com.ralbenix.lhzs.MoniActivity;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.WebActivity;
import com.ralbenix.util.CheckUrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000. Placing the held draw one day before
     * the next-draw time makes that draw still due.
     */
    private static final long DAY = 24 * 3600_000L;
    /**
     * Started by start and stopped in stopBackends. Tests edit its data directly to change what
     * later polls return.
     */
    private Backend backend;
    private Backend other;
    private MainActitity main;
    private ActivityController<MainActitity> mainController;

    /** A server whose next draw is at kjTime, holding draw qs drawn at drawTime; extra members are added. */
    private static String data(long kjTime, int qs, long drawTime, String extra) {
        // The draw object for qs and drawTime goes into draws, and extra is appended after that
        // array, so a non-empty extra must begin with a comma. guntu_list is a string holding
        // escaped JSON for one banner item with url /help/hot3.htm. drawTime is written as a
        // 12-digit yyyyMMddHHmm local time.
        return "{'info':{'info_lv':3,'config_lv':2,'year':2026,'qs':121,'mabiao_year':2026,'kj_time':" + kjTime + ","
                + "'guntu_list':'[{\"title\":\"活动\",\"time\":\"#1E88E5\",\"type\":1,\"url\":\"/help/hot3.htm\"}]'},"
                + "'config':{'tuijian_v':5,'key_UM':'k','laba':'本期开奖直播中'},"
                + "'draws':[{'qs':" + qs + ",'p1':8,'p2':9,'p3':10,'p4':11,'p5':12,'p6':13,'tm':14,'data':'"
                + new SimpleDateFormat("yyyyMMddHHmm").format(new Date(drawTime)) + "'}]" + extra + "}";
    }

    @Before
    public void resetState() {
        // Clears what an earlier test's splash left in these statics. isLoadFinish must start
        // false, or start would stop waiting before this test's own load.
        SplashActivity.BUG = true;
        SplashActivity.isLoadFinish = false;
        Splash.info = null;
        Splash.config = null;
        Splash.kj_info = null;
    }

    @After
    public void stopBackends() {
        // closing the tab stops its countdown and polls
        if (mainController != null) mainController.pause().stop().destroy();
        // Checked for null because a test can fail before start has created the backend.
        if (backend != null) backend.stop();
        if (other != null) other.stop();
    }

    /** Starts the app on the data as a user does, up to the home tab. */
    private void start(String data) throws Exception {
        // The backend is started before the splash is built so that the splash has a server to
        // load from.
        backend = TestBackend.start(data);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // waitFor repeats the check until the flag turns true. As waitForNextPoll shows, it throws
        // AssertionError if time runs out.
        TestBackend.waitFor(() -> SplashActivity.isLoadFinish);
        // Runs what the splash has scheduled within the next four seconds, including the launch of
        // the main screen. getNextStartedActivity on the next line reads that launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Builds MainActitity from the intent the splash actually started, so any extras that
        // intent carries reach the activity.
        mainController = Robolectric.buildActivity(MainActitity.class, shadowOf(splash).getNextStartedActivity()).setup();
        main = mainController.get();
    }

    /** Waits for the tab's next poll, which comes 10 s after the last while a draw is due. */
    private static void waitForNextPoll(BooleanSupplier condition) {
        // A single wait can end before the ten-second poll arrives. On that first AssertionError
        // the condition gets a second full wait, and a second failure fails the test.
        try {
            TestBackend.waitFor(condition);
        } catch (AssertionError tooEarly) {
            TestBackend.waitFor(condition);
        }
    }

    /** Long-presses the title and types the line into the dialog that opens. */
    private void typeLine(String line) {
        // The long press opens the line dialog. idle runs the posted work so the dialog exists
        // before it is fetched.
        main.findViewById(R.id.main_title).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(line);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button closes the dialog even for an invalid line such as "ftp:x"; the
        // rejection appears as a toast.
        assertFalse(dialog.isShowing());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTheDrawThatTheServerHolds() throws Exception {
        // The time is used both as kj_time and as the draw time, so the held draw is the one due.
        // That is why the countdown settles on 开奖完毕.
        long drawn = System.currentTimeMillis() - 3600_000L;
        start(data(drawn, 2026120, drawn, ""));
        TestBackend.waitFor(() -> "开奖完毕".equals(text(R.id.daojishi)));

        // qs 2026120 is shown as "120", and p1 8 as the padded "08".
        assertEquals("120", text(R.id.qs));
        assertEquals("08", text(R.id.p1));
        assertEquals("14", text(R.id.tm));
        assertEquals("本期开奖直播中", text(R.id.labawen));
        assertEquals(View.VISIBLE, main.findViewById(R.id.laba_linear).getVisibility());
        main.findViewById(R.id.moni).performClick();
        assertEquals(MoniActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerItemOpensItsPage() throws Exception {
        long drawn = System.currentTimeMillis() - 3600_000L;
        start(data(drawn, 2026120, drawn, ""));

        // The banner's ViewPager is the first child of banner_schedule. The one guntu_list item
        // gives exactly one page.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_schedule)).getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // The item's relative url /help/hot3.htm is resolved against the backend url plus
        // /LHService.
        assertEquals(backend.url() + "/LHService/help/hot3.htm", opened.getStringExtra("url"));
    }

    @Test
    public void noticeShowsUntilTheUserAsksNotToSeeItAgain() throws Exception {
        // the draw is due and not in yet: the tab polls every 10 s until it is
        long kjTime = System.currentTimeMillis() - 3600_000L;
        // The held draw is a day older than kj_time, so the due draw is not in yet and the tab
        // keeps polling. The extra adds a notice with id 5.
        start(data(kjTime, 2026120, kjTime - DAY, ",'tongzhi':{'id':5,'type':1,'title':'公告','body':'<b>周末休市</b>'}"));
        TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);

        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(notice.isShowing());
        View content = notice.getContentView();
        assertEquals("公告", ((TextView) content.findViewById(R.id.title)).getText().toString());
        // Ticking check and then pressing ok closes the popup and stores the notice id 5 under
        // lastTz, as the next assertions check.
        content.findViewById(R.id.check).performClick();
        content.findViewById(R.id.ok).performClick();
        assertFalse(notice.isShowing());
        assertEquals(5, MyApplication.getlhspf().getInt("lastTz", 0));

        // the draw comes in; the poll ten seconds later shows it, and the same notice no more
        synchronized (backend) {
            // The regex keeps only what is inside data's draws array: the single draw object for
            // qs 2026121 at kjTime. That object is appended while holding the backend's monitor.
            backend.data.getAsJsonArray("draws").add(JsonParser.parseString(
                    data(kjTime, 2026121, kjTime, "").replaceAll(".*'draws':\\[(.*)\\]}$", "$1")));
        }
        waitForNextPoll(() -> "121".equals(text(R.id.qs)));
        // The latest popup is still the same object, so the poll that brought draw 121 made no new
        // popup for notice 5.
        assertSame(notice, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void updatePromptComesBeforeTheNoticeAndOpensTheDownload() throws Exception {
        long drawn = System.currentTimeMillis() - 3600_000L;
        // The update has id 7, and its show_times holds the download url. The notice is sent
        // alongside it.
        start(data(drawn, 2026120, drawn, ",'tongzhi':{'id':5,'type':1,'title':'公告','body':'b'},"
                + "'update':{'id':7,'type':2,'title':'新版本','body':'修复问题','show_times':'https://example.org/app.apk'}"));
        TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);

        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The first popup to appear is the update, not the notice. This shows the order in which
        // the two are shown.
        assertEquals("新版本", ((TextView) content.findViewById(R.id.title)).getText().toString());
        TextView ok = content.findViewById(R.id.ok);
        assertEquals("立即更新", ok.getText().toString());
        ok.performClick();
        // Pressing 立即更新 starts an ACTION_VIEW intent on the show_times url.
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://example.org/app.apk", download.getDataString());
        // not ticked: it comes again on the next poll
        assertEquals(0, MyApplication.getlhspf().getInt("lastUpdate", 0));
    }

    @Test
    public void typedLineIsUsedByTheNextRequest() throws Exception {
        // the draw is due and not in yet on this line: the tab polls every 10 s until it is
        long kjTime = System.currentTimeMillis() - 3600_000L;
        start(data(kjTime, 2026120, kjTime - DAY, ""));
        // A second server whose data already holds draw 2026121 at kjTime, which the first server
        // lacks.
        other = new Backend(JsonParser.parseString(data(kjTime, 2026121, kjTime, "")).getAsJsonObject(), 0);

        typeLine("ftp:x");
        // "ftp:x" is refused with the toast 非法输入~.
        assertTrue(ShadowToast.showedToast("非法输入~"));
        typeLine(other.url() + "/LHService");
        // The line was typed with /LHService on the end, but it is stored under fast_LHService as
        // the bare server url.
        assertEquals(other.url(), MyApplication.getlhspf().getString("fast_LHService", ""));

        // the poll ten seconds later goes through the typed line, whose server has the draw
        waitForNextPoll(() -> "121".equals(text(R.id.qs)));
        // Once the typed server's draw has arrived, the countdown shows 开奖完毕 as well.
        assertEquals("开奖完毕", text(R.id.daojishi));
    }

    @Test
    public void typedRouteFileIsProbedAndFailuresAreLogged() throws Exception {
        long drawn = System.currentTimeMillis() - 3600_000L;
        start(data(drawn, 2026120, drawn, ""));
        // An empty server: it serves no route file, so none.txt below fails.
        other = new Backend(JsonParser.parseString("{}").getAsJsonObject(), 0);

        typeLine(other.url() + "/none.txt");
        // The failed probe of none.txt ends in the toast 设置失败 and leaves an entry in the log that
        // is checked at the end of the test.
        TestBackend.waitFor(() -> ShadowToast.showedToast("设置失败"));
        // the route file lists the server itself; each service is probed through its h.txt
        typeLine(other.url() + "/u.txt");
        // Each of the five services is probed separately. Each one's fast_ key must come to hold
        // the typed server's url.
        for (String service : new String[]{"LHService", "Tk_Kj", "IMService", "PayBmob", "UpLoadPic"}) {
            TestBackend.waitFor(() -> other.url().equals(MyApplication.getlhspf().getString("fast_" + service, "")));
        }
        // The upload service's first base url is the server url plus /UpLoadPic.
        assertEquals(other.url() + "/UpLoadPic", CheckUrlUtils.getAppUrl().getBaseUrlMap().get("upLoad_urls")[0]);

        // A long press on moni copies the connection log to the clipboard. It must contain 连接出错
        // from the failed probe of none.txt.
        main.findViewById(R.id.moni).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("连接出错"));
    }
}
