/*
 * A slide-puzzle captcha popup. On creation it decodes a cover bitmap and a block bitmap chosen by
 * index from parallel resource arrays, and hands them to DragImageView together with the block's
 * vertical fraction. Drag offsets go to the listener supplied by the caller. The caller can judge
 * an offset with isSuccessed, which compares it with positions[index] within a tolerance of 0.012,
 * and then report the result through ok or fail.
 */
package com.ralbenix.dialog;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.ralbenix.view.DiyStyleTextView;
import com.ralbenix.view.DragImageView;
import com.ms6.lhzs.R;

public class Mycaptcha extends CenterPopupView {
    DragImageView dragView;
    DiyStyleTextView tvTest;
    DragImageView.DragListenner listener;

    /**
     * The listener is only stored here and attached in onCreate, because dragView does not exist
     * until the layout has been inflated.
     */
    public Mycaptcha(Context context, DragImageView.DragListenner listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        dragView = (DragImageView) findViewById(R.id.dragView);
        tvTest = (DiyStyleTextView) findViewById(R.id.tv_diy_test);
        // The same cover drawable is passed as both the first and the third argument. With index
        // 6, this uses drag_cover7, drag_block7 and a block y of 0.267.
        dragView.setUp(BitmapFactory.decodeResource(getResources(), drag_cover[index]),
                BitmapFactory.decodeResource(getResources(), drag_block[index]),
                BitmapFactory.decodeResource(getResources(), drag_cover[index]), block_y[index]);
        tvTest.setDiyTextColor("Marlow -> 1994", "[\\d]+", 0xFFF75151);
        // Attaches the caller's listener. If initEvent is called afterwards, it replaces this
        // listener.
        dragView.setDragListenner(listener);
    }

    /**
     * These arrays are parallel and read at the same index. drag_block and drag_cover hold 14
     * entries each, while block_y and positions hold 16, so only indices 0 to 13 are valid for all
     * four.
     */
    private int[] drag_block = {
            R.drawable.drag_block1,
            R.drawable.drag_block2,
            R.drawable.drag_block3,
            R.drawable.drag_block4,
            R.drawable.drag_block5,

            R.drawable.drag_block6,
            R.drawable.drag_block7,
            R.drawable.drag_block8,
            R.drawable.drag_block9,
            R.drawable.drag_block10,

            R.drawable.drag_block11,
            R.drawable.drag_block12,
            R.drawable.drag_block13,
            R.drawable.drag_block14
    };
    private int[] drag_cover = {
            R.drawable.drag_cover1,
            R.drawable.drag_cover2,
            R.drawable.drag_cover3,
            R.drawable.drag_cover4,
            R.drawable.drag_cover5,

            R.drawable.drag_cover6,
            R.drawable.drag_cover7,
            R.drawable.drag_cover8,
            R.drawable.drag_cover9,
            R.drawable.drag_cover10,

            R.drawable.drag_cover11,
            R.drawable.drag_cover12,
            R.drawable.drag_cover13,
            R.drawable.drag_cover14
    };
    /**
     * The block's vertical position as a fraction, given to setUp as its last argument.
     */
    private float[] block_y = {
            0.267f,
            0.065f,
            0.582f,
            0.447f,
            0.557f,

            0.267f,
            0.267f,
            0.267f,
            0.267f,
            0.267f,

            0.267f,
            0.267f,
            0.267f,
            0.267f,
            0.267f,
            0.267f
    };
    /**
     * The expected drag offset fraction at which the puzzle counts as solved.
     */
    private float[] positions = {
            0.531f,
            0.896f,
            0.835f,
            0.959f,
            0.469f,
            0.531f,
            0.531f,
            0.531f,
            0.531f,
            0.531f,

            0.531f,
            0.531f,
            0.531f,
            0.531f,
            0.531f,
            0.531f,
    };
    /**
     * Fixed at 6, which selects the seventh entry of each array. Nothing in this class changes it.
     */
    int index = 6;

    /**
     * Succeeds when the offset is within 0.012 of the target. At index 6 the target is 0.531, so
     * 0.540 passes (difference 0.009) and 0.545 fails (difference 0.014).
     */
    public boolean isSuccessed(float offsetPercent) {

        return Math.abs(offsetPercent - positions[index]) <= 0.012;
    }


    /**
     * Installs a listener that judges each drag on its own, with the same 0.012 threshold, and
     * calls ok or fail on the view. It needs dragView to be set, so it must run after onCreate.
     */
    protected void initEvent() {

        dragView.setDragListenner(new DragImageView.DragListenner() {
            @Override
            public void onDrag(float offsetPercent) {
                if (Math.abs(offsetPercent - positions[index]) > 0.012) {
                    dragView.fail();
                } else {
                    dragView.ok();
                }

            }
        });
    }

    /**
     * Forwards to the view. This method and fail are usable only after onCreate, since dragView is
     * null before then.
     */
    public void ok() {
        dragView.ok();
    }

    public void fail() {
        dragView.fail();
    }

    private Handler handler;

    /**
     * The main-thread Handler is created on first use and reused afterwards. The runnable runs on
     * the UI thread after delay_ms milliseconds.
     */
    public void runUIDelayed(Runnable r, int delay_ms) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(r, delay_ms);
    }

    /**
     * This override and the next two only delegate to the superclass.
     */
    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    protected int getImplLayoutId() {
        // This layout must provide the ids dragView and tv_diy_test.
        return R.layout.pop_my_captcha;
    }
}
