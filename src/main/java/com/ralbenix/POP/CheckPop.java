/*
 * Shows a centered single-choice popup over a string array, with an optional free-text "other" row
 * and an optional confirm/cancel bar. current_index is the shared selection state: row taps set
 * it, focusing the text field sets it to -1, and the adapter redraws every row from it. A
 * caller-supplied item listener replaces the built-in selection tracking, and a null confirm
 * listener hides the button bar. After show, callers read the outcome through getCurrentSelect and
 * getOtherString.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

public class CheckPop implements View.OnClickListener {

	private Activity context;
	private String[] strs;
	private PopupWindow popwindow;
	private CheckAdapter adapter;
	/**
	 * Index of the chosen row, or a negative value meaning none is chosen, in which case the
	 * adapter hides every check icon; e.g. passing -1 opens with nothing marked.
	 */
	private int current_index;

	private View.OnClickListener click;
	private EditText et;
	private ImageView right;
	private AdapterView.OnItemClickListener itemclick;
	/**
	 * An empty hint hides the free-text row; any other value enables the row and is shown as its
	 * hint.
	 */
	private String other_hint = "";

	public CheckPop(Activity context, String[] strs, View.OnClickListener click, int current_index, AdapterView.OnItemClickListener itemclick, String other_hint) {
		this.context = context;
		this.click = click;
		this.strs = strs;
		this.current_index = current_index;
		this.itemclick = itemclick;
		this.other_hint = other_hint;

	}


	public void dismiss() {
		popwindow.dismiss();
	}

	public void show(View v) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dailog_check, null);

		// With no confirm listener the whole bar is hidden; otherwise ok goes to the caller and
		// cancel to this class's onClick, which only dismisses.
		if (click == null) {
			view.findViewById(R.id.ll_botton_container).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.ll_botton_container).setVisibility(View.VISIBLE);
			view.findViewById(R.id.cancle).setOnClickListener(this);
			view.findViewById(R.id.ok).setOnClickListener(click);
		}

		ListView listview = (ListView) view.findViewById(R.id.listview);
		listview.setAdapter(adapter = new CheckAdapter());

		if (!other_hint.isEmpty()) {
			view.findViewById(R.id.other_line).setVisibility(View.VISIBLE);
			view.findViewById(R.id.other_lay).setVisibility(View.VISIBLE);

			et = (EditText) view.findViewById(R.id.title);
			right = (ImageView) view.findViewById(R.id.right);

			et.setEnabled(true);
			et.setHint(other_hint);
			// Focusing the field deselects every row (current_index -1) and checks the field's own
			// icon; losing focus only unchecks that icon, so current_index stays -1 until a row is
			// tapped.
			et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean b) {
					if (b) {
						current_index = -1;
						adapter.notifyDataSetChanged();
						right.setImageResource(R.drawable.check_ok);
					} else {
						right.setImageResource(R.drawable.check_no);
					}
				}
			});

		} else {
			view.findViewById(R.id.other_line).setVisibility(View.GONE);
			view.findViewById(R.id.other_lay).setVisibility(View.GONE);
		}


		// Built-in tracking records the tapped row, redraws the list and clears the field's focus,
		// whose listener then unchecks its icon. A supplied listener bypasses all of this, so
		// current_index then changes only through setCurrent_index.
		if (itemclick == null) {
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					current_index = position;
					adapter.notifyDataSetChanged();
					if (et != null) {
						et.clearFocus();
					}
				}
			});
		} else {
			listview.setOnItemClickListener(itemclick);
		}


		popwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the EditText inside the popup can receive keyboard input.
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(false);
		popwindow.setBackgroundDrawable(new BitmapDrawable());


		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		WindowManager.LayoutParams p = context.getWindow().getAttributes();
		p.alpha = 0.6f;// 透明度
		context.getWindow().setAttributes(p);

		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams p = context.getWindow().getAttributes();
				p.alpha = 1.0f;// 透明度
				context.getWindow().setAttributes(p);
			}
		});

		popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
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
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.pop_check_item2, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
				viewHolder.iv = (ImageView) convertView.findViewById(R.id.right);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv.setText(strs[position]);

			// A negative index shows no icons and every row in the plain color. Otherwise every
			// row shows an icon: with current_index 2, row 2 gets check_ok and the highlight
			// color, while rows 0 and 1 get check_no and the plain color.
			if (current_index < 0) {
				viewHolder.iv.setVisibility(View.GONE);
				viewHolder.tv.setTextColor(Color.parseColor("#666666"));
			} else {
				viewHolder.iv.setVisibility(View.VISIBLE);
				if (current_index == position) {
					viewHolder.iv.setImageResource(R.drawable.check_ok);
					viewHolder.tv.setTextColor(Color.parseColor("#fe5b5c"));
				} else {
					viewHolder.iv.setImageResource(R.drawable.check_no);
					viewHolder.tv.setTextColor(Color.parseColor("#666666"));
				}
			}


			return convertView;
		}

		class ViewHolder {
			TextView tv;
			ImageView iv;
		}
	}

	public CheckAdapter getAdapter() {
		return adapter;
	}




	/**
	 * Needs show to have run first, because adapter is created there.
	 */
	public void setCurrent_index(int current_index) {
		this.current_index = current_index;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Usable only when other_hint was non-empty, since et is assigned only in that branch of show;
	 * surrounding whitespace is trimmed.
	 */
	public String getOtherString() {
		return et.getText().toString().trim();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.cancle) {
			popwindow.dismiss();
		}
	}

	public int getCurrentSelect() {

		return current_index;
	}

	/**
	 * Empty text yields 0, otherwise the text is parsed as an int, e.g. "12" gives 12; the
	 * parameter shadows the et field.
	 */
	public int getEtInt(EditText et) {
		String ss = et.getText().toString();
		int i = 0;
		if (!ss.isEmpty()) {

			i = Integer.parseInt(ss);
		}
		return i;
	}


}
