package com.ralbenix.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Plays a frame animation on an ImageView by setting its background to each drawable of frames in
 * turn, one every duration milliseconds, on the main thread. It starts on its own right after
 * construction (on the next turn of the main message queue, so a listener set right after the
 * constructor hears the start). With isRepeat it loops until release(); otherwise it stops on the
 * last frame.
 */
public class FrameAnimation {

    /** Callbacks of the animation, on the main thread. */
    public interface AnimationListener {
        void onAnimationStart();

        /** Played to the last frame without repeat. */
        void onAnimationEnd();

        /** Back at the first frame of a new round. */
        void onAnimationRepeat();

        /** Stopped by release() before its end. */
        void onAnimationPause();
    }

    private ImageView mImageView;
    private int[] mFrameRes;
    private int mDuration;
    private boolean mIsRepeat;
    private AnimationListener mAnimationListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Index of the next frame to show. */
    private int mNext = 0;
    private boolean mRunning = false;

    private final Runnable mFrameRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            if (mNext >= mFrameRes.length) {
                if (!mIsRepeat) {
                    mRunning = false;
                    if (mAnimationListener != null) {
                        mAnimationListener.onAnimationEnd();
                    }
                    return;
                }
                mNext = 0;
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationRepeat();
                }
            }
            mImageView.setBackgroundResource(mFrameRes[mNext]);
            mNext++;
            mHandler.postDelayed(this, mDuration);
        }
    };

    public FrameAnimation(ImageView iv, int[] frameRes, int duration, boolean isRepeat) {
        this.mImageView = iv;
        this.mFrameRes = frameRes;
        this.mDuration = duration;
        this.mIsRepeat = isRepeat;
        this.mRunning = frameRes != null && frameRes.length > 0;
        if (mRunning) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mRunning) {
                        return;
                    }
                    if (mAnimationListener != null) {
                        mAnimationListener.onAnimationStart();
                    }
                    mFrameRunnable.run();
                }
            });
        }
    }

    public void setAnimationListener(AnimationListener listener) {
        this.mAnimationListener = listener;
    }

    /**
     * Stops the animation and drops its pending frames. A running animation reports
     * onAnimationPause; one already ended reports nothing.
     */
    public void release() {
        boolean wasRunning = mRunning;
        mRunning = false;
        mHandler.removeCallbacksAndMessages(null);
        if (wasRunning && mAnimationListener != null) {
            mAnimationListener.onAnimationPause();
        }
    }
}
