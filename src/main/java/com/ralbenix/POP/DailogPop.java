/*
 * Shows a centered popup built from the pop_dailog layout and dims the host activity window to 60%
 * alpha until the popup closes. The constructors only store the texts and the listener. show()
 * inflates the view, wires the buttons and creates the PopupWindow, so dismiss(),
 * getOtherString(), setHint() and setCancleClick() only work after it has run. getOtherString()
 * and setHint() also need the constructor that takes edit_str, because et is only assigned when
 * that text is non-null.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms6.lhzs.R;

public class DailogPop implements OnClickListener{

	private Activity context;
	private PopupWindow popwindow;
	private Button cancle;
	private String title;
	private String body;
	/**
	 * Listener for the ok button. When it is null, show() hides the cancel button and ok just
	 * closes the popup through onClick().
	 */
	private OnClickListener click;
	/**
	 * A non-null value, even an empty one, makes show() reveal edit_lay and prefill the field. A
	 * null value leaves et unassigned.
	 */
	private String edit_str;
	private EditText et;
	
	public DailogPop(Activity context,String title,String body,OnClickListener click){
		this.context=context;
		this.title=title;
		this.body=body;
		this.click=click;
	}
	
	public DailogPop(Activity context,String title,String body,String edit_str,OnClickListener click){
		this.context=context;
		this.title=title;
		this.body=body;
		this.click=click;
		this.edit_str=edit_str;
	}
	
	public void dismiss(){
		popwindow.dismiss();
	}
	
	public void show(View parentView){
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_dailog,null,
				false);
		
		if(click==null){
			view.findViewById(R.id.cancle).setVisibility(View.GONE);
			view.findViewById(R.id.ok).setOnClickListener(this);
		}else{
			view.findViewById(R.id.ok).setOnClickListener(click);
		}
		
		// Cancel is bound to this class in both branches above and kept in a field, so
		// setCancleClick() can replace its listener after show().
		cancle=(Button) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(this);

		
		((TextView)view.findViewById(R.id.title)).setText(title);
		TextView tv = (TextView) view.findViewById(R.id.body);
		tv.setText(body);
		// A null or empty body removes the body view from the layout instead of leaving an empty
		// TextView.
		if (body==null||body.isEmpty()) {
		    tv.setVisibility(View.GONE);
		}
		
		if(edit_str!=null){
			view.findViewById(R.id.edit_lay).setVisibility(View.VISIBLE);
			et = (EditText) view.findViewById(R.id.edit);
			et.setText(edit_str);
			
		}
		
		
		popwindow= new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(false);
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// This changes the alpha of the whole host window, not of a scrim. The dismiss listener
		// below sets it back to 1, so every way of closing the popup undoes the dimming.
		WindowManager.LayoutParams params = context.getWindow()
				.getAttributes();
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
		return et.getText().toString().trim();
	}
	
	/**
	 * Before show() the field is still null, so the call only logs and the new listener is
	 * dropped.
	 */
	public void setCancleClick(OnClickListener click){
		if(cancle==null){
			Log.e("Dailog", "cancle Null");
		}else{

			Log.e("Dailog", "cancle GOOD");
			cancle.setOnClickListener(click);
		}
		
	}

	public void setHint(String hint){
		et.setHint(hint);
		
	}
	
	@Override
	public void onClick(View v) {
		
		// Ok reaches this switch only when no caller listener was given. Cancel reaches it unless
		// setCancleClick() replaced its listener; both just close the popup.
		switch(v.getId()){
		
		case R.id.ok:
		case R.id.cancle:
		
			popwindow.dismiss();
			
			
			break;
		}
		
	}

	
}
