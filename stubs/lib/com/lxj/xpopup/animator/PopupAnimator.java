// Stand-in for XPopup (not served): the animation a popup runs on its content when it is shown
// and before it is dismissed.
package com.lxj.xpopup.animator;

import android.view.View;

public abstract class PopupAnimator {
    public abstract void animateShow(View target);

    /** Runs the dismiss animation and then endAction, which closes the popup. */
    public abstract void animateDismiss(View target, Runnable endAction);
}
