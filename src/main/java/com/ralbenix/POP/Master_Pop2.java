/*
 * Shows a popup with a single-choice list of strings over a dimmed activity window, optionally
 * with a free-text "other" row and OK/cancel buttons. The caller passes in the strings, the
 * starting selection and optional listeners, then calls show with an anchor view. Afterwards the
 * caller reads the choice through getCurrentSelect or getOtherString. current_index is shared by
 * the list's click handler, the text field's focus handler and CheckAdapter, which redraws the
 * check marks from it. Dismissing restores full window opacity.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms6.lhzs.R;

public class Master_Pop2 implements View.OnClickListener{
	private Activity context;
	private PopupWindow popwindow;
	private AdapterView.OnItemClickListener itemclick;
	private View.OnClickListener click;
	private String[] strs;
	private int current_index;
	private ImageView right;
	private EditText et;
	private String other_hint="";
	
	public void dismiss(){
		popwindow.dismiss();
	}
	
	/**
	 * other_hint must be non-null because show calls isEmpty on it. A null click hides the
	 * buttons, and a null itemclick makes the list track the selection itself.
	 */
	public Master_Pop2(Activity context,String[] strs,View.OnClickListener click,int current_index,AdapterView.OnItemClickListener itemclick,String other_hint){
		this.context=context;
		this.click=click;
		this.strs=strs;
		this.current_index=current_index;
		this.itemclick=itemclick;
		this.other_hint=other_hint;
	}
	
	public void show(View view){
		LayoutInflater mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view2 = mInflater.inflate(R.layout.dailog_check, null);
		// Without a click listener the button row is hidden; otherwise cancel dismisses here and
		// OK goes to the caller's listener.
		if(click==null){
			view2.findViewById(R.id.ll_botton_container).setVisibility(View.GONE);
		}else{
			view2.findViewById(R.id.ll_botton_container).setVisibility(View.VISIBLE);
			view2.findViewById(R.id.cancle).setOnClickListener(this);
			view2.findViewById(R.id.ok).setOnClickListener(click);
		}
		final ListView listview=(ListView) view2.findViewById(R.id.listview);
		final CheckAdapter adapter=new CheckAdapter();
		listview.setAdapter(adapter);
		if(!other_hint.isEmpty()){
			view2.findViewById(R.id.other_line).setVisibility(View.VISIBLE);
			view2.findViewById(R.id.other_lay).setVisibility(View.VISIBLE);
			et=(EditText) view2.findViewById(R.id.title);
			right=(ImageView) view2.findViewById(R.id.right);
			et.setHint(other_hint);
			// Focusing the field sets current_index to -1, which makes the adapter hide every
			// check mark; losing focus clears the typed text.
			et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						current_index=-1;
						adapter.notifyDataSetChanged();
						right.setImageResource(R.drawable.check_ok);
					}else{
						right.setImageResource(R.drawable.check_no);
						et.setText("");
					}
				}
			});
		}else{
			view2.findViewById(R.id.other_line).setVisibility(View.GONE);
			view2.findViewById(R.id.other_lay).setVisibility(View.GONE);
		}
		// A caller-supplied item listener replaces the internal one, so taps then no longer update
		// current_index.
		if(itemclick==null)
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					current_index=position;
					adapter.notifyDataSetChanged();
					if(et!=null)
						et.clearFocus();
				}
			});
		else
			listview.setOnItemClickListener(itemclick);
		popwindow= new PopupWindow(view2,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the EditText inside can receive keyboard input.
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(false);
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		// Dims the activity to 60% opacity while the popup is open; the dismiss listener sets it
		// back to 1.0.
		lp.alpha = 0.6f;  
		context.getWindow().setAttributes(lp);
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = context.getWindow().getAttributes();
				lp.alpha = 1.0f;  
				context.getWindow().setAttributes(lp);
			}
		});
		popwindow.showAtLocation(view,Gravity.CENTER, 0, 0);
	}
	
	/**
	 * et is assigned only when show ran with a non-empty other_hint; otherwise it is null.
	 */
	public String getOtherString(){
		return et.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			popwindow.dismiss();
			break;
		}
	}
	
	public class CheckAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return strs.length;
		}
		@Override
		public String getItem(int position) {
			return strs[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckAdapter.ViewHolder holder=null;
			if (convertView==null) {
				convertView = View.inflate(context,R.layout.pop_check_item, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.iv = (ImageView) convertView.findViewById(R.id.right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(strs[position]);
			// A negative index hides all marks; e.g. current_index 2 shows check_ok on row 2 and
			// check_no on the other rows.
			if(current_index<0){
				holder.iv.setVisibility(View.GONE);
			}else{
				holder.iv.setVisibility(View.VISIBLE);
				if(current_index==position){
					holder.iv.setImageResource(R.drawable.check_ok);
				}else{
					holder.iv.setImageResource(R.drawable.check_no);
				}
			}
			return convertView;
		}
		class ViewHolder {
			TextView tv;
			ImageView iv;
		}
	}
	
	public int getCurrentSelect() {
		return current_index;
	}
	/**
	 * Empty text gives 0; any other text goes to Integer.parseInt, which throws
	 * NumberFormatException if the text is not an integer.
	 */
	public int getEtInt(EditText et){
		String value=et.getText().toString();
		int i=0;
		if(!value.isEmpty()){
			i=Integer.parseInt(value);
		}
		return i;
	}
}
