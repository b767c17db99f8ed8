package com.ralbenix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Slider captcha: a picture with a gap (the cover), the missing piece (the block) at the gap's
 * height, and a slider under them. Moving the slider moves the block across the picture; letting
 * go reports the slider's position (0 at the left end, 1 at the right end) to the DragListenner,
 * which decides and answers with ok(), fail() or dongjiezhong(minutes).
 */
public class DragImageView extends LinearLayout {

    /** Told where the slider was let go, as a fraction of its travel (0..1). */
    public interface DragListenner {
        void onDrag(float position);
    }

    private static final int MAX = 1000;

    private final FrameLayout picture;
    private final ImageView coverView;
    private final ImageView blockView;
    private final TextView tipView;
    private final SeekBar seekBar;
    private Bitmap cover;
    private Bitmap block;
    private Bitmap full;
    private float blockY;
    private DragListenner listenner;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        picture = new FrameLayout(context);
        coverView = new ImageView(context);
        coverView.setAdjustViewBounds(true);
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        picture.addView(coverView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        blockView = new ImageView(context);
        blockView.setScaleType(ImageView.ScaleType.FIT_XY);
        picture.addView(blockView, new FrameLayout.LayoutParams(0, 0));
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0x99000000);
        tipView.setVisibility(GONE);
        picture.addView(tipView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setMax(MAX);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                placeBlock();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tipView.setVisibility(GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listenner != null) {
                    listenner.onDrag(getPosition());
                }
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the cover with the block at the left, its top at blockY (a fraction of the picture's
     * height). full is the whole picture, shown once the captcha is passed.
     */
    public void setUp(Bitmap cover, Bitmap block, Bitmap full, float blockY) {
        this.cover = cover;
        this.block = block;
        this.full = full;
        this.blockY = blockY;
        coverView.setImageBitmap(cover);
        blockView.setImageBitmap(block);
        blockView.setVisibility(VISIBLE);
        tipView.setVisibility(GONE);
        seekBar.setEnabled(true);
        seekBar.setProgress(0);
        placeBlock();
        requestLayout();
    }

    public void setDragListenner(DragListenner listenner) {
        this.listenner = listenner;
    }

    /** The slider's position, 0..1. */
    public float getPosition() {
        return seekBar.getProgress() / (float) MAX;
    }

    /** Passed: the whole picture, and the slider no longer moves. */
    public void ok() {
        if (full != null) coverView.setImageBitmap(full);
        blockView.setVisibility(INVISIBLE);
        seekBar.setEnabled(false);
        showTip("验证通过", 0xCC2E7D32);
    }

    /** Failed: says so and puts the block back to the start. */
    public void fail() {
        showTip("验证失败，请重新拖动滑块", 0xCCC62828);
        seekBar.setProgress(0);
    }

    /** Locked after too many failures: says how many minutes remain and puts the block back. */
    public void dongjiezhong(long minutes) {
        showTip("失败次数过多，请" + minutes + "分钟后再试", 0xCC616161);
        seekBar.setProgress(0);
    }

    /** The message shown over the picture, or null while none is shown. */
    public CharSequence getTip() {
        return tipView.getVisibility() == VISIBLE ? tipView.getText() : null;
    }

    private void showTip(String text, int background) {
        tipView.setText(text);
        tipView.setBackgroundColor(background);
        tipView.setVisibility(VISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                placeBlock();
            }
        });
    }

    /** Sizes the block with the cover's scale and moves it with the slider. */
    private void placeBlock() {
        if (cover == null || block == null || coverView.getWidth() == 0) return;
        float scale = coverView.getWidth() / (float) cover.getWidth();
        int blockWidth = Math.round(block.getWidth() * scale);
        int blockHeight = Math.round(block.getHeight() * scale);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) blockView.getLayoutParams();
        int blockTop = Math.round(blockY * coverView.getHeight());
        if (lp.width != blockWidth || lp.height != blockHeight || lp.topMargin != blockTop) {
            lp.width = blockWidth;
            lp.height = blockHeight;
            lp.topMargin = blockTop;
            blockView.setLayoutParams(lp);
        }
        blockView.setTranslationX(getPosition() * (coverView.getWidth() - blockWidth));
    }
}
