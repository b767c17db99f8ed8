// Stand-in for AutoLayout's AutoLinearLayout (not served): a plain LinearLayout. Sizes are taken as
// written in the layout, with no scaling to a design screen.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {
    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
