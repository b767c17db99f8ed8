package com.ralbenix.POP;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog that shows a view the caller has already built and bound (e.g. the red packet card), in
 * the given theme.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, View layout, int style) {
        super(context, style);
        setContentView(layout);
    }
}
