/*
 * Three matrices split the work: fit maps the drawable into the view, centred and whole; zoom
 * holds the user's scale and pan on top of it; draw is their product, which the view draws with.
 * Gestures change only zoom. apply() recomputes fit and draw from the current size and drawable,
 * then shifts zoom so the picture leaves no gap at an edge it could cover, which is why every
 * gesture ends in apply().
 */
package com.ralbenix.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView for the full-screen viewer: the picture fits the view, two fingers zoom it (1x to
 * 4x), one finger moves a zoomed picture within its edges, a double tap zooms to 2x at the tap or
 * back. reset() returns to the fitted picture, for a view that shows another picture.
 */
public class PinchImageView extends AppCompatImageView {
    /**
     * Upper bound for getScale; zoomBy clamps every zoom between 1 and this.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix fit = new Matrix();
    /**
     * Starts as identity; only uniform postScale and postTranslate change it, so its x scale is
     * the zoom factor that getScale reads.
     */
    private final Matrix zoom = new Matrix();
    private final Matrix draw = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At the fitted size a drag is not consumed and does not move the picture.
                if (getScale() <= 1f) {
                    return false;
                }
                // dx and dy are the distance scrolled since the last event, opposite to the
                // finger's motion, hence the negation; apply then pulls the picture back within
                // the edges.
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() > 1f) {
                    zoom.reset();
                    apply();
                } else {
                    // From the fitted size, factor 2 gives scale 2 around the tap; any zoom above
                    // 1 goes straight back to fitted.
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /** Back to the fitted picture, unzoomed. */
    public void reset() {
        zoom.reset();
        apply();
    }

    /** The zoom over the fitted picture (1 = fitted). */
    public float getScale() {
        float[] values = new float[9];
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // setImageDrawable can run from the superclass constructor, before this class's field
        // initialisers, while zoom is still null.
        if (zoom != null) {
            zoom.reset();
            apply();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so a new size recomputes it.
        apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the view keeps the gesture, so a pager around it does not turn the page.
        if (getParent() != null) {
            // Two fingers also keep the gesture, so a pinch that starts at the fitted size is not
            // taken by the parent.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getScale() <= 1f || getDrawable() == null) {
            return false;
        }
        RectF bounds = getImageBounds();
        // A negative direction asks about scrolling left, possible only while the picture's left
        // edge is off screen.
        return direction < 0 ? bounds.left < 0 : bounds.right > getWidth();
    }

    private void zoomBy(float factor, float x, float y) {
        float scale = getScale();
        // Clamps the resulting scale, then scales by the ratio that reaches it around the focus.
        // E.g. scale 3.5 and factor 1.5 give 5.25, clamped to 4, so the step is 4 / 3.5 ≈ 1.14.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        zoom.postScale(target / scale, target / scale, x, y);
        apply();
    }

    private RectF getImageBounds() {
        Drawable d = getDrawable();
        RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        draw.mapRect(bounds);
        return bounds;
    }

    /** Fits the picture to the view, applies the zoom and keeps the picture within the edges. */
    private void apply() {
        Drawable d = getDrawable();
        // With no size yet or no drawable of intrinsic size there is nothing to fit; zoom stays as
        // it is until the next call.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        fit.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        draw.set(fit);
        draw.postConcat(zoom);
        RectF bounds = getImageBounds();
        float dx = 0, dy = 0;
        // A picture narrower than the view is centred; a wider one is pulled back so no gap shows
        // at either side. E.g. view width 1000 and picture from 100 to 1400 give dx = -100.
        if (bounds.width() <= getWidth()) {
            dx = (getWidth() - bounds.width()) / 2 - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() <= getHeight()) {
            dy = (getHeight() - bounds.height()) / 2 - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        // The correction is folded into zoom so the next gesture starts from the corrected
        // position, and draw is rebuilt from it.
        if (dx != 0 || dy != 0) {
            zoom.postTranslate(dx, dy);
            draw.set(fit);
            draw.postConcat(zoom);
        }
        setImageMatrix(draw);
    }
}
