// Stand-in for SimpleHUD (not served): one HUD dialog at a time. A loading HUD (spinner and text)
// stays until dismiss(); an info, error or success HUD shows its text with a sign and closes itself.
package info.wangchen.simplehud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows one HUD dialog at a time; unlike the library, which shows image icons, it draws the info,
 * error and success signs as text characters.
 */
public class SimpleHUD {
    private static final long MESSAGE_MILLIS = 1500;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Dialog dialog;

    public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        show(context, spinner, msg, cancelable, false);
    }

    public static void showErrorMessage(Context context, String msg) {
        show(context, sign(context, "\u2715"), msg, true, true);
    }

    public static void showInfoMessage(Context context, String msg) {
        show(context, sign(context, "i"), msg, true, true);
    }

    public static void showSuccessMessage(Context context, String msg) {
        show(context, sign(context, "\u2713"), msg, true, true);
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalStateException | IllegalArgumentException windowGone) {
                // the HUD's window went with the screen that showed it
            }
        }
        dialog = null;
    }

    private static TextView sign(Context context, String text) {
        TextView sign = new TextView(context);
        sign.setText(text);
        sign.setTextColor(Color.WHITE);
        sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        sign.setGravity(Gravity.CENTER);
        return sign;
    }

    private static void show(Context context, View top, String msg, boolean cancelable, boolean closesItself) {
        dismiss();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setMinimumWidth((int) (120 * dp));
        int pad = (int) (16 * dp);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * dp);
        box.setBackground(bg);
        box.addView(top);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, (int) (8 * dp), 0, 0);
        box.addView(text);

        final Dialog shown = new Dialog(context);
        shown.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shown.setContentView(box);
        Window window = shown.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        shown.setCancelable(cancelable);
        shown.setCanceledOnTouchOutside(false);
        dialog = shown;
        shown.show();
        if (closesItself) {
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog == shown) {
                        dismiss();
                    }
                }
            }, MESSAGE_MILLIS);
        }
    }
}
