/*
 * Shows a slider-puzzle check in an AlertDialog and, once it is passed, can post a form through
 * MyTask. show picks one of fourteen puzzles and hands its images to DragImageView. Each onDrag
 * call reaches the installed DragListenner, which first checks a lockout kept in persisted
 * preferences and then compares the drop position with the puzzle's expected offset. Failures are
 * counted in the same preferences, so the lockout outlives the dialog. On success the view is
 * marked and the dialog closes a second later on the main thread. shouldYz is a static check for
 * whether the puzzle is needed at all.
 */
package com.ralbenix.POP;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.view.DiyStyleTextView;
import com.ralbenix.view.DragImageView;
import com.ms6.lhzs.R;

import info.wangchen.simplehud.SimpleHUD;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Master_pop {
    private Context context;
    AlertDialog dialog;
    DragImageView dragView;
    DiyStyleTextView tvTest;
    private Handler handler;
    /**
     * Parallel tables read with index: entry i of drag_block, drag_cover, block_y and positions
     * describe one puzzle, so all four must keep the same length and order.
     */
    private int[] drag_block = new int[]{R.drawable.drag_block1, R.drawable.drag_block2, R.drawable.drag_block3, R.drawable.drag_block4, R.drawable.drag_block5, R.drawable.drag_block6, R.drawable.drag_block7, R.drawable.drag_block8, R.drawable.drag_block9, R.drawable.drag_block10, R.drawable.drag_block11, R.drawable.drag_block12, R.drawable.drag_block13, R.drawable.drag_block14};
    private int[] drag_cover = new int[]{R.drawable.drag_cover1, R.drawable.drag_cover2, R.drawable.drag_cover3, R.drawable.drag_cover4, R.drawable.drag_cover5, R.drawable.drag_cover6, R.drawable.drag_cover7, R.drawable.drag_cover8, R.drawable.drag_cover9, R.drawable.drag_cover10, R.drawable.drag_cover11, R.drawable.drag_cover12, R.drawable.drag_cover13, R.drawable.drag_cover14};
    private float[] block_y = new float[]{0.267f, 0.065f, 0.582f, 0.447f, 0.557f, 0.225f, 0.527f, 0.417f, 0.527f, 0.267f, 0.135f, 0.227f, 0.265f, 0.187f};
    /**
     * Expected drop position for each puzzle; isSuccessed compares the reported position against
     * these directly, so they must be on the same scale as the value DragImageView reports.
     */
    private float[] positions = new float[]{0.531f, 0.896f, 0.835f, 0.959f, 0.469f, 0.977f, 0.96f, 0.617f, 0.906f, 0.466f, 0.861f, 0.519f, 0.935f, 0.602f};
    /**
     * Puzzle chosen by show; isSuccessed reads it, so show must run before any drag is judged.
     */
    int index = 0;
    // Default listener; posts only when request params were given
    DragImageView.DragListenner listener = new DragImageView.DragListenner() {
        public void onDrag(float position) {
            // A pending lockout wins over the drop position: while getNextYzTime reports minutes
            // left, the drag is not judged and no failure is counted.
            if (Master_pop.this.getNextYzTime() > 0) {
                Master_pop.this.dongjiezhong(Master_pop.this.getNextYzTime());
            } else if (Master_pop.this.isSuccessed(position)) {
                Master_pop.this.ok();
                // ok runs at once; dismissal and the optional post follow 1000 ms later on the
                // main looper.
                Master_pop.this.runUIDelayed(new Runnable() {
                    public void run() {
                        Master_pop.this.dismiss();
                        if (Master_pop.this.params != null) {
                            new MyTask().execute(new String[0]);
                        }
                    }
                }, 1000);
            } else {
                Master_pop.this.fail();
            }
        }
    };
    /**
     * Target and form fields for MyTask; null unless the url/params constructor was used.
     */
    String url;
    List<BasicNameValuePair> params;

    /**
     * Installed by the url/params constructor; same flow as the default listener, but it always
     * starts MyTask after the delayed dismiss.
     */
    class PostDragListener implements DragImageView.DragListenner {
        PostDragListener() {
        }

        public void onDrag(float position) {
            if (Master_pop.this.getNextYzTime() > 0) {
                Master_pop.this.dongjiezhong(Master_pop.this.getNextYzTime());
            } else if (Master_pop.this.isSuccessed(position)) {
                Master_pop.this.ok();
                Master_pop.this.runUIDelayed(new Runnable() {
                    public void run() {
                        Master_pop.this.dismiss();
                        new MyTask().execute(new String[0]);
                    }
                }, 1000);
            } else {
                Master_pop.this.fail();
            }
        }
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater nothing is shown, and dialog and dragView stay unset.
        if (inflater != null) {
            View v = inflater.inflate(R.layout.pop_my_captcha, null);
            this.dragView = (DragImageView) v.findViewById(R.id.dragView);
            this.tvTest = (DiyStyleTextView) v.findViewById(R.id.tv_diy_test);
            // Time modulo the table length picks the puzzle, always 0 to 13 here; e.g. a clock
            // value of 1027 ms gives 1027 % 14 = 5.
            this.index = (int) (System.currentTimeMillis() % ((long) this.drag_cover.length));
            // The cover bitmap is passed twice, as first and third argument, together with the
            // block bitmap and block_y of the same index.
            this.dragView.setUp(BitmapFactory.decodeResource(this.context.getResources(), this.drag_cover[this.index]), BitmapFactory.decodeResource(this.context.getResources(), this.drag_block[this.index]), BitmapFactory.decodeResource(this.context.getResources(), this.drag_cover[this.index]), this.block_y[this.index]);
            // Installs whichever listener the constructor left in place.
            this.dragView.setDragListenner(this.listener);
            builder.setView(v);
            this.dialog = builder.create();
            this.dialog.show();
            // Copies the window's current attributes so only size and placement change: -2 is
            // WRAP_CONTENT for width and height, and 17 is Gravity.CENTER.
            WindowManager.LayoutParams p = new WindowManager.LayoutParams();
            p.copyFrom(this.dialog.getWindow().getAttributes());
            p.width = -2;
            p.height = -2;
            p.gravity = 17;
            this.dialog.getWindow().setAttributes(p);
        }
    }

    /**
     * The caller's listener replaces the default and decides what a drag means; url and params
     * stay null.
     */
    public Master_pop(Context context, DragImageView.DragListenner listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Uses PostDragListener, so a passed check always posts params to url.
     */
    public Master_pop(Context context, String url, List<BasicNameValuePair> params) {
        this.params = params;
        this.url = url;
        this.listener = new PostDragListener();
        this.context = context;
    }

    /**
     * Keeps the default listener; with params null it never posts.
     */
    public Master_pop(Context context) {
        this.context = context;
    }

    /**
     * Requires show to have built the dialog.
     */
    public void dismiss() {
        this.dialog.dismiss();
    }

    /**
     * Posts params to url off the main thread while a loading HUD is shown, then reports the
     * reply.
     */
    public class MyTask extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            SimpleHUD.showLoadingMessage(Master_pop.this.context, "加载中", true);
        }

        /**
         * Any exception from the post yields a failure message, which onPostExecute shows as is.
         */
        protected String doInBackground(String... params) {
            String result = null;
            try {
                return HttpUtil.MyHtmlPost(Master_pop.this.url, Master_pop.this.params);
            } catch (Exception e) {
                e.printStackTrace();
                result = "网络请求失败";
                return result;
            }
        }

        protected void onProgressUpdate(Integer... values) {
        }

        protected void onPostExecute(String result) {
            SimpleHUD.dismiss();
            // A reply starting with "-" is shown without that first character, e.g. "-abc" shows
            // "abc"; any other non-empty reply is shown whole, and null or empty shows nothing.
            if (result == null || !result.startsWith("-")) {
                if (result != null && !result.isEmpty()) {
                    SimpleHUD.showInfoMessage(Master_pop.this.context, result);
                }
                return;
            }
            SimpleHUD.showInfoMessage(Master_pop.this.context, result.substring(1));
        }

        protected void onCancelled() {
        }
    }

    /**
     * Accepts a drop within 0.032 of the current puzzle's expected position, bounds included; for
     * puzzle 0 (0.531) any value from 0.499 to 0.563 passes.
     */
    public boolean isSuccessed(float position) {
        if (Math.abs(position - this.positions[this.index]) <= 0.032d) {
            return true;
        }
        return false;
    }

    public void ok() {
        this.dragView.ok();
    }

    /**
     * Counts failures in preferences. The call that finds five already stored raises the lockout
     * level, resets the count and sets the lockout end to now plus 60000 + (level - 1) * 300000
     * ms, so level 1 locks for 1 minute and level 2 for 6. Earlier calls only increment, so the
     * lockout starts on the sixth failure since the last reset. This class never lowers the level,
     * so each later lockout is five minutes longer.
     */
    public void fail() {
        int fail_time = MyApplication.getlhspf().getInt("captcha_fail_times", 0);
        int fail_lv = MyApplication.getlhspf().getInt("captcha_fail_lv", 0);
        long cha = getNextYzTime();
        Log.e("captcha", "fail_time:" + fail_time + "   fail_lv:" + fail_lv + "   cha:" + cha);
        if (fail_time >= 5) {
            fail_lv++;
            MyApplication.getlhspf().edit().putInt("captcha_fail_lv", fail_lv).putInt("captcha_fail_times", 0).putLong("captcha_dongjie_time", System.currentTimeMillis() + 60000L + (fail_lv - 1) * 300000).apply();
        } else {
            MyApplication.getlhspf().edit().putInt("captcha_fail_times", fail_time + 1).apply();
        }
        this.dragView.fail();
    }

    /**
     * Passes the remaining lockout minutes to the view for display.
     */
    public void dongjiezhong(long rest_minute) {
        this.dragView.dongjiezhong(rest_minute);
    }

    /**
     * Turns the stored lockout end into whole minutes left: 0 when past or unset, 1 for any
     * remainder under a minute, otherwise rounded down, e.g. 150000 ms left gives 2.
     */
    public long getNextYzTime() {
        long chaTime = MyApplication.getlhspf().getLong("captcha_dongjie_time", 0) - System.currentTimeMillis();
        if (chaTime <= 0) {
            return 0;
        }
        if (chaTime < 60000L) {
            return 1;
        }
        return chaTime / 60000L;
    }

    /**
     * Creates the main-looper Handler on first use, so tasks run on the UI thread whichever thread
     * calls this.
     */
    public void runUIDelayed(Runnable task, int delayTime) {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        this.handler.postDelayed(task, (long) delayTime);
    }

    /**
     * Decides from the Need_DX config and the last passed check stored in preferences whether the
     * puzzle must be shown.
     */
    public static boolean shouldYz() {
        boolean result = true;
        int ji = Splash.config.getNeed_DX();
        // A Need_DX of 0 means the check is required every time.
        if (ji == 0) {
            result = true;
        } else {
            int last_userid = MyApplication.getlhspf().getInt("last_captcha_userid", -1);
            int userid = 0;
            if (Splash.user != null) {
                userid = Splash.user.getId();
            }
            // If the current user id (0 when there is no user) differs from the stored one, a
            // check is required.
            if (userid != last_userid) {
                result = true;
            } else {
                long last_time = MyApplication.getlhspf().getLong("last_captcha_success_time", 0);
                long now_time = System.currentTimeMillis();
                // A stored success time ahead of the clock forces a check.
                if (now_time < last_time) {
                    result = true;
                } else {
                    // Whole minutes since the last pass; a pass within the last Need_DX minutes
                    // skips the check, e.g. with Need_DX 30 a pass 30 minutes ago still skips and
                    // one 31 minutes ago does not.
                    long cha = (now_time - last_time) / 60000L;
                    if (cha == 0) {
                        result = false;
                    } else if (((long) Splash.config.getNeed_DX()) >= cha) {
                        result = false;
                    } else {
                        result = true;
                    }
                }
            }
        }
        return result;
    }
}
