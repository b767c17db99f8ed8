// Stand-in for XPopup (not served): a popup is a view shown as the content of a Dialog on the
// activity it was made with. On its first show() the layout of getImplLayoutId() is inflated into
// it and onCreate() runs, so subclasses find their views there.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;

public abstract class BasePopupView extends FrameLayout {
    /** The dialog that shows this popup; null until the first show(). */
    protected Dialog dialog;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout inflated into the popup, or 0 when the popup builds its views in onCreate. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Runs once, after the layout is inflated and before the popup first shows. */
    protected void onCreate() {
    }

    /** The show and dismiss animation, or null for none. */
    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    public BasePopupView show() {
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
        }
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!dialog.isShowing()) {
            dialog.show();
            PopupAnimator animator = getPopupAnimator();
            if (animator != null) animator.animateShow(this);
        }
        return this;
    }

    public void dismiss() {
        if (dialog == null || !dialog.isShowing()) return;
        PopupAnimator animator = getPopupAnimator();
        if (animator != null) {
            animator.animateDismiss(this, new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        } else {
            dialog.dismiss();
        }
    }
}
