// Stand-in for AutoLayout's AutoRelativeLayout (not served): a plain RelativeLayout. Sizes are taken
// as written in the layout, with no scaling to a design screen.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {
    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
