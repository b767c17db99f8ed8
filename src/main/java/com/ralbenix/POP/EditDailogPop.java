/*
 * Shows a centered popup with a title, a body and an edit field, and dims the host window while
 * the popup is open. The constructor only stores values; show() builds the view and the
 * PopupWindow, and dismiss() and getOtherString() depend on that. A non-null listener takes over
 * the ok button, and cancel then closes the popup. A null listener hides cancel and makes ok close
 * the popup.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms6.lhzs.R;

/**
 * Same layout and dimming as DailogPop. The edit field always shows, empty, and getOtherString()
 * reads it once show() has run.
 */
public class EditDailogPop implements OnClickListener{

	private Activity context;
	private PopupWindow popwindow;
	private String title;
	private String body;
	private OnClickListener click;
	private EditText et;
	
	public EditDailogPop(Activity context,String title,String body,OnClickListener click){
		this.context=context;
		this.title=title;
		this.body=body;
		this.click=click;
	}
	
	public void dismiss(){
		popwindow.dismiss();
	}
	
	public void show(View parentView){
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_dailog, 
				null, false);
		if(click==null){
			view.findViewById(R.id.cancle).setVisibility(View.GONE);
			view.findViewById(R.id.ok).setOnClickListener(this);
		}else{
			// Cancel is wired only in this branch, because with a null listener the cancel button
			// is already hidden.
			view.findViewById(R.id.cancle).setOnClickListener(this);
			view.findViewById(R.id.ok).setOnClickListener(click);
		}
		
		((TextView)view.findViewById(R.id.title)).setText(title);
		((TextView)view.findViewById(R.id.body)).setText(body);
		// The body is set even when it is null or empty, so unlike DailogPop the body view stays
		// in the layout.
		view.findViewById(R.id.edit_lay).setVisibility(View.VISIBLE);
		et = (EditText) view.findViewById(R.id.edit);
		
		
		popwindow= new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(false);
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		WindowManager.LayoutParams params = context.getWindow()
				.getAttributes();
		// Fades the whole activity window. The dismiss listener restores alpha 1 whether the popup
		// closes from a button, from dismiss() or from the back key.
		params.alpha = 0.6f;
		context.getWindow().setAttributes(params);
		

		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = context
						.getWindow().getAttributes();
				params.alpha = 1f;
				context.getWindow().setAttributes(params);
			}
		});
		popwindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}
	
	public String getOtherString(){
		// Trimmed text, so " 12 " returns "12" and input of only spaces returns "".
		return et.getText().toString().trim();
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.ok:
		case R.id.cancle:
		
			popwindow.dismiss();
			
			
			break;
		}
		
	}

	
}
