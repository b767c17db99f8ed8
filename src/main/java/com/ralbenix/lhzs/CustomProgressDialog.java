package com.ralbenix.lhzs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.ms6.lhzs.R;

/**
 * 加载中对话框：a spinner with a short message ("提交中...", "加载中..."), shown while a request
 * runs. Made with createDialog, given its text with setMessage, then shown and dismissed by the
 * screen.
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.custom_progress_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	public void setMessage(String message) {
		TextView messageView = (TextView) findViewById(R.id.progress_dialog_message);
		messageView.setText(message);
	}
}
