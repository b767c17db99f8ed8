/*
 * Runs a popup for picking a number filter from three lists and a start and end period. The left
 * list holds seven code positions, the middle list the type labels from
 * ZuiJiuBuKaiActivity.left_names, and the right list the items of the chosen type from
 * ZuiJiuBuKaiActivity.items. Each list is a CheckAdapter whose rows have states 0 (off), 1 (on) or
 * 2 (on and current). The map stores the position states under "hm_select" and, for each position
 * index, a type list and an item list under "<index>_type_select" and "<index>_item_select", so
 * switching position saves one set and loads another. show(View) must run before show(),
 * dismiss(), getJg() or jiexiItem(), because it builds the adapters and the PopupWindow.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.Activity.ZuiJiuBuKaiActivity;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.HmUtil;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectNumPop implements View.OnClickListener {
	private ListView hm_lv, item_lv, type_lv;
	private CheckAdapter hm_adapter, item_adapter, type_adapter;
	private List<String> hm_list, item_list, type_list;
	/**
	 * Period numbers are a four-digit year followed by the issue; show() and the picker callbacks
	 * render 2020001 as "2020-001期" by splitting after the fourth digit.
	 */
	private int start_qs = 2020001;
	/**
	 * Held in a field so the picker's confirm callback can read the chosen period back from the
	 * same instance.
	 */
	private SelectQsPop qsPop;
	private TextView tv_start_qs;
	private TextView tv_end_qs;
	private int end_qs = 2020160;
	/**
	 * An Activity rather than a plain Context, because show() dims its window.
	 */
	private Activity context;

	public void setStart_qs(int start_qs) {
		this.start_qs = start_qs;
	}

	public void setEnd_qs(int end_qs) {
		this.end_qs = end_qs;
	}

	public int getStart_qs() {
		return start_qs;
	}

	public int getEnd_qs() {
		return end_qs;
	}

	/**
	 * A null map starts an empty store, so every adapter built in show() falls back to its default
	 * selection.
	 */
	public SelectNumPop(Activity context, Map<String, List<Integer>> map,
			View.OnClickListener click) {
		super();
		this.context = context;
		this.click = click;
		hm_list = new ArrayList<String>();
		type_list = new ArrayList<String>();
		if (map == null) {
			this.map = new HashMap<String, List<Integer>>();
		} else {
			this.map = map;
		}
		// Position 0's label is the text CheckAdapter checks to start that row in state 2, marking
		// it current.
		hm_list.add("特码");
		hm_list.add("平一码");
		hm_list.add("平二码");
		hm_list.add("平三码");
		hm_list.add("平四码");
		hm_list.add("平五码");
		hm_list.add("平六码");

		for (int i = 0; i < ZuiJiuBuKaiActivity.left_names.length; i++) {
			type_list.add(ZuiJiuBuKaiActivity.left_names[i]);
		}
		// Prepares the items of type 0 so item_list exists before show() picks the saved type.
		initItems(0);
	}

	/**
	 * Replaces item_list with a new list of the labels for type index select; adapters keep their
	 * old list until setStrs is called.
	 */
	public void initItems(int select) {
		item_list = new ArrayList<String>();
		item_list = initList4Strs(ZuiJiuBuKaiActivity.items[select]);
	}

	public List<String> initList4Strs(String[] strs) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < strs.length; i++) {
			list.add(strs[i]);
		}
		return list;
	}

	/**
	 * Per-row states live in selected. max 0 means no limit and 1 means single choice. last_select
	 * is the row most recently turned on or made current. In the position list, which row is
	 * current decides which saved type and item lists the other two lists show.
	 */
	public class CheckAdapter extends BaseAdapter {
		List<String> strs;
		List<Integer> selected;
		private int max = 0;
		private int selectCounts = 0;
		private boolean isHm = false;

		private int last_select = 0;

		public int getLast_select() {
			return last_select;
		}

		public boolean getIsHm() {
			return isHm;
		}

		public List<Integer> getSelected() {
			return selected;
		}

		public void setStrs(List<String> strs) {
			this.strs = strs;
		}

		/**
		 * A null list builds the default: one entry per label with only row 0 on (2 for the
		 * position list, 1 otherwise), so strs must already be set. A given list is kept as the
		 * same object, so later taps also change the list stored in the map.
		 */
		public void setSelected(List<Integer> selected) {
			if (selected == null) {
				this.selected = new ArrayList<Integer>();
				for (int i = 0; i < strs.size(); i++) {
					if (i == 0) {
						if (strs.get(0).equals("特码")) {
							this.selected.add(2);
						} else {
							this.selected.add(1);
						}
					} else {
						this.selected.add(0);
					}
				}
			} else {
				this.selected = selected;
			}
			notifyDataSetChanged();
		}

		public void setIsHm(boolean isHm) {
			this.isHm = isHm;
		}

		/**
		 * Returns true when a state changed and the view was refreshed, and false when the tap was
		 * refused.
		 */
		public boolean select(int select) {
			int flag = selected.get(select);
			// Refreshes selectCounts, which the limit check below reads.
			getSelectCounts();
			if (flag == 0) {
				// Single choice clears every row, then turns this one on; e.g. [1,0,0] tapped at 2
				// gives [0,0,1].
				if (max == 1) {
					reSetSelect();
					selected.set(select, 1);
					last_select = select;
				} else {
					if (max == 0 || selectCounts < max) {
						// In the position list the newly added row becomes current and the old
						// current drops to 1; e.g. [2,0,1] tapped at 1 gives [1,2,1].
						if (isHm) {
							for (int i = 0; i < selected.size(); i++) {
								if (selected.get(i) == 2) {
									selected.set(i, 1);
								}
							}
							selected.set(select, 2);
						} else {
							selected.set(select, 1);
						}
						last_select = select;
					} else {
						Toast.makeText(context, "最多选择" + max + "个",
								Toast.LENGTH_SHORT).show();
						return false;
					}
				}

			} else {
				// At least one row always stays on. Tapping the only selected row does nothing,
				// which also makes a tap on the chosen row of a single-choice list return false.
				if (getSelectCounts() <= 1) {
					return false;
				} else {
					// A position that is on but not current is made current instead of being
					// cleared.
					if (flag == 1 && isHm) {
						for (int i = 0; i < selected.size(); i++) {
							if (selected.get(i) == 2) {
								selected.set(i, 1);
							}
						}
						selected.set(select, 2);
						last_select = select;
					} else {
						selected.set(select, 0);
						// Clearing the current row passes the current mark to the first row still
						// on; e.g. [2,1,0] tapped at 0 gives [0,2,0] with last_select 1.
						if (flag == 2) {
							for (int i = 0; i < selected.size(); i++) {
								if (selected.get(i) == 1) {
									selected.set(i, 2);
									last_select = i;
									break;
								}
							}
						}
					}
				}
			}
			notifyDataSetChanged();
			return true;
		}

		/**
		 * Clears the list in place, so a map entry that holds this same list is emptied too.
		 */
		public void reSetSelect() {
			selected.clear();
			for (int i = 0; i < strs.size(); i++) {
				selected.add(0);
			}
			selectCounts = 0;
		}

		/**
		 * Counts the nonzero states over the first strs.size() entries only.
		 */
		public int getSelectCounts() {
			selectCounts = 0;
			for (int i = 0; i < strs.size(); i++) {
				if (selected.get(i) != 0) {
					selectCounts++;
				}
			}
			return selectCounts;
		}

		/**
		 * Uses the same defaults as setSelected without refreshing. last_select starts at 0
		 * whatever the given list holds.
		 */
		public CheckAdapter(List<String> strs, List<Integer> selected) {
			super();
			this.strs = strs;
			if (selected == null) {
				this.selected = new ArrayList<Integer>();
				for (int i = 0; i < strs.size(); i++) {
					if (i == 0) {
						if (strs.get(0).equals("特码")) {
							this.selected.add(2);
						} else {
							this.selected.add(1);
						}
					} else {
						this.selected.add(0);
					}
				}
			} else {
				this.selected = selected;
			}

		}

		public void setMax(int i) {
			max = i;
		}

		@Override
		public int getCount() {
			return strs.size();
		}

		@Override
		public String getItem(int position) {
			return strs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through ViewHolder. State 2 gets the typeBg background, state 1 gets
		 * white outside the position list and transparent inside it, and state 0 hides the check
		 * mark.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.pop_check_item2, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.iv = (ImageView) convertView.findViewById(R.id.right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(strs.get(position));
			if (selected.get(position) == 0) {
				holder.iv.setVisibility(View.INVISIBLE);
				holder.tv.setBackgroundResource(R.color.touming);
			} else if (selected.get(position) == 2) {
				holder.iv.setVisibility(View.VISIBLE);
				holder.iv.setImageResource(R.drawable.check_ok);
				holder.tv.setBackgroundResource(R.color.typeBg);
			} else {
				holder.iv.setImageResource(R.drawable.check_ok);
				holder.iv.setVisibility(View.VISIBLE);
				if (!isHm) {
					holder.tv.setBackgroundResource(R.color.white);
				} else {
					holder.tv.setBackgroundResource(R.color.touming);
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv;
			ImageView iv;
		}
	}

	/**
	 * Confirm listener from the caller; when it is null the bottom buttons are hidden.
	 */
	private View.OnClickListener click;
	private Map<String, List<Integer>> map;

	private PopupWindow popwindow;
	/**
	 * Anchor kept for show() and for re-showing after the period picker closes.
	 */
	private View parents;

	/**
	 * Needs the window built by show(View).
	 */
	public void dismiss() {
		popwindow.dismiss();
	}

	public Map<String, List<Integer>> getMap() {
		return map;
	}

	/**
	 * Re-shows the existing window without dimming the activity again.
	 */
	public void show() {
		popwindow.showAtLocation(parents, Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds a new view, new adapters and a new window on every call, restoring the list states
	 * from map.
	 */
	public void show(View parents) {
		this.parents = parents;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_select_num, null);
		// Cancel goes to this class's onClick. Ok goes straight to the caller's listener, which
		// can then read getJg().
		if (click == null) {
			view.findViewById(R.id.ll_botton_container).setVisibility(
					View.GONE);
		} else {
			view.findViewById(R.id.ll_botton_container).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.cancle).setOnClickListener(this);
			view.findViewById(R.id.ok).setOnClickListener(click);
		}
		hm_lv = ((ListView) view.findViewById(R.id.hm));
		type_lv = ((ListView) view.findViewById(R.id.type));
		item_lv = ((ListView) view.findViewById(R.id.item));
		tv_start_qs = ((TextView) view.findViewById(R.id.start_qs));
		// substring(0, 4) needs at least four digits; e.g. 2020160 becomes "2020-160期".
		tv_start_qs.setText(("" + start_qs).substring(0, 4) + "-"
				+ ("" + start_qs).substring(4) + "期");
		tv_end_qs = ((TextView) view.findViewById(R.id.end_qs));
		tv_end_qs.setText(("" + end_qs).substring(0, 4) + "-"
				+ ("" + end_qs).substring(4) + "期");
		tv_start_qs.setOnClickListener(this);
		tv_end_qs.setOnClickListener(this);
		hm_adapter = new CheckAdapter(hm_list, map.get("hm_select"));
		hm_adapter.setIsHm(true);
		// A fresh adapter has last_select 0, so the type and item states first shown are the ones
		// saved for position 0.
		type_adapter = new CheckAdapter(type_list, map.get(hm_adapter
				.getLast_select() + "_type_select"));
		type_adapter.setMax(1);
		// Finds the first type row in state 1; 0 is used if none is on.
		int type_select = 0;
		for (int i = 0; i < type_adapter.getSelected().size(); i++) {
			if (type_adapter.getSelected().get(i) == 1) {
				type_select = i;
				break;
			}
		}
		initItems(type_select);
		// item_adapter keeps max 0 here, so the item list has no limit until a position or type
		// tap sets one.
		item_adapter = new CheckAdapter(item_list, map.get(""
				+ hm_adapter.getLast_select() + "_item_select"));
		hm_lv.setAdapter(hm_adapter);
		type_lv.setAdapter(type_adapter);
		item_lv.setAdapter(item_adapter);
		hm_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Saves the current lists under the old last_select before select() can change it;
				// in the other order they would be filed under the new position.
				map.put("hm_select", hm_adapter.getSelected());
				map.put(hm_adapter.getLast_select() + "_type_select",
						type_adapter.getSelected());
				map.put(hm_adapter.getLast_select() + "_item_select",
						item_adapter.getSelected());
				if (hm_adapter.select(position)) {
					// A position with no saved lists gets the defaults: type 0 and its first item
					// on.
					type_adapter.setSelected(map.get(hm_adapter
							.getLast_select() + "_type_select"));
					int last_select = 0;
					for (int i = 0; i < type_adapter.getSelected().size(); i++) {
						if (type_adapter.getSelected().get(i) == 1) {
							last_select = i;
							break;
						}
					}
					// Type index 2 allows only one item, matching getJg, which encodes only the
					// first chosen item for that type.
					if (last_select == 2) {
						item_adapter.setMax(1);
					} else {
						item_adapter.setMax(0);
					}
					initItems(last_select);
					// setStrs must come first because a null selection is sized from strs.
					item_adapter.setStrs(item_list);
					item_adapter.setSelected(map.get(hm_adapter.getLast_select()
							+ "_item_select"));
				}
			}
		});
		type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (type_adapter.select(position)) {
					int last_select = 0;
					for (int i = 0; i < type_adapter.getSelected().size(); i++) {
						if (type_adapter.getSelected().get(i) == 1) {
							last_select = i;
							break;
						}
					}
					initItems(last_select);
					// position equals last_select here because the type list is single choice.
					if (position == 2) {
						item_adapter.setMax(1);
					} else {
						item_adapter.setMax(0);
					}
					// A new type has a different item list, so its items reset to the default
					// instead of keeping indices from the old list.
					item_adapter.setStrs(item_list);
					item_adapter.setSelected(null);
				}
			}
		});
		item_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The result is ignored; a refused tap shows a toast or does nothing, and the
				// adapter refreshes itself.
				item_adapter.select(position);
			}
		});

		popwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(false);
		popwindow.setBackgroundDrawable(new BitmapDrawable());

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		// Dims the activity to 60% opacity. onDismiss restores full opacity, which also happens
		// when the period picker closes this window.
		lp.alpha = 0.6f;
		context.getWindow().setAttributes(lp);
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = context.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				context.getWindow().setAttributes(lp);
			}
		});
		popwindow.showAtLocation(parents, Gravity.CENTER, 0, 0);
	}

	// key i: selected item names of code position i; key i + 20: selected type index
	public Map<Integer, List<String>> getJg() {
		// Logs the stored map before it is synced with the adapters below.
		Log.e("Find", "原版" + JsonUtil.createJsonString(map));

		Map<Integer, List<String>> ret = new HashMap<Integer, List<String>>();

		// Writes the lists of the position being edited into the map, because default lists
		// created since the last position switch exist only in the adapters.
		map.put("hm_select", hm_adapter.getSelected());
		map.put(hm_adapter.getLast_select() + "_type_select",
				type_adapter.getSelected());
		map.put(hm_adapter.getLast_select() + "_item_select",
				item_adapter.getSelected());

		// Skips positions in state 0; both 1 and 2 count as chosen.
		for (int i = 0; i < hm_adapter.getSelected().size(); i++) {
			if (hm_adapter.getSelected().get(i) < 1) {
				continue;
			}
			List<Integer> type = map.get(i + "_type_select");
			List<Integer> item = map.get(i + "_item_select");
			// A position that was never edited has no saved lists and adds no entry.
			if (type == null) {
				continue;
			}
			if (item == null) {
				continue;
			}

			// For each type that is on, key i + 20 gets the type index as text. Type 2 instead
			// gets "2" plus the first chosen item index, e.g. item 5 gives "25". Key i gets the
			// item labels. If several types were on, the last one overwrites the rest.
			for (int k = 0; k < type.size(); k++) {
				List<String> list = new ArrayList<String>();
				if (type.get(k) > 0) {
					if (k == 2) {
						for (int j = 0; j < item.size(); j++) {
							if (item.get(j) > 0) {
								list.add("2" + j);
								break;
							}
						}
					} else {
						list.add("" + k);
					}
					ret.put(i + 20, list);
					ret.put(i, jiexiItem(type_list.get(k), item));
				}
			}
		}

		return ret;
	}

	/**
	 * Finds the branch for type label k, then maps every index whose state is above 0 to the label
	 * at that index in the matching HmUtil or ZuiJiuBuKaiActivity array. An unknown label gives an
	 * empty list. It first repeats the same map sync as getJg.
	 */
	public List<String> jiexiItem(String k, List<Integer> items) {
		map.put("hm_select", hm_adapter.getSelected());
		map.put(hm_adapter.getLast_select() + "_type_select",
				type_adapter.getSelected());
		map.put(hm_adapter.getLast_select() + "_item_select",
				item_adapter.getSelected());
		List<String> ret = new ArrayList<String>();
		if (k.equals("号码")) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) > 0) {
					ret.add(HmUtil.hm[i]);
				}
			}
		} else if (k.equals("生肖")) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) > 0) {
					ret.add(HmUtil.sx_name[i]);
				}
			}
		} else if (k.equals("波色")) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) > 0) {
					ret.add(HmUtil.bs_name[i]);
				}
			}
		} else if (k.equals("半数")) {
			// This branch reads exactly eight entries, so items must hold at least eight.
			String[] hb_select = { "单数", "双数", "大数", "小数", "家禽", "野兽", "合单",
					"合双" };
			for (int i = 0; i < 8; i++) {
				if (items.get(i) > 0) {
					ret.add(hb_select[i]);
				}
			}
		} else if (k.equals("五行")) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) > 0) {
					ret.add(HmUtil.wx_name[i]);
				}
			}
		} else if (k.equals("头数")) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) > 0) {
					ret.add(HmUtil.ts_name[i]);
				}
			}
		} else if (k.equals("尾数")) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) > 0) {
					ret.add(HmUtil.ws_name[i]);
				}
			}
		} else if (k.equals("段数")) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) > 0) {
					ret.add(HmUtil.duanshu_name[i]);
				}
			}
		} else if (k.equals("合数")) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) > 0) {
					ret.add(HmUtil.hs_name[i]);
				}
			}
		} else if (k.equals("半头")) {
			// These two branches take their labels from ZuiJiuBuKaiActivity.items rows 8 and 4.
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) > 0) {
					ret.add(ZuiJiuBuKaiActivity.items[8][i]);
				}
			}
		} else if (k.equals("半波")) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) > 0) {
					ret.add(ZuiJiuBuKaiActivity.items[4][i]);
				}
			}
		}
		return ret;
	}

		/**
		 * Uses the same label dispatch as jiexiItem but gathers numbers from HmUtil helpers.
		 * Numbers from several items are appended without removing duplicates. position is passed
		 * only to the helpers in the 生肖 and 五行 branches and the 家禽 and 野兽 cases.
		 */
		public List<Integer> jiexiNum(String k, List<Integer> items, int position) {
			List<Integer> ret = new ArrayList<Integer>();
			if (k.equals("号码")) {
				// Reads indices 1 to 49, skips 0 and adds the index itself, so items must hold at
				// least 50 entries.
				for (int i = 1; i < 50; i++) {
					if (items.get(i) > 0) {
						ret.add(i);
					}
				}
			} else if (k.equals("生肖")) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) > 0) {
						ret.addAll(HmUtil.getsxNumList(HmUtil.sx_name[i], position));
					}
				}
			} else if (k.equals("五行")) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) > 0) {
						ret.addAll(HmUtil.getWxNums(HmUtil.wx_name[i],
								position));
					}
				}
			} else if (k.equals("半数")) {
				String[] hb_select = { "单数", "双数", "大数", "小数", "家禽", "野兽", "合单",
						"合双" };
				for (int i = 0; i < 8; i++) {
					if (items.get(i) > 0) {
						// Each pair of labels shares one helper, which receives the label to tell
						// the two apart.
						String hbString = hb_select[i];
						if (hbString.equals("家禽")) {
							ret.addAll(HmUtil.getjyNumList(hbString, position));
						} else if (hbString.equals("野兽")) {
							ret.addAll(HmUtil.getjyNumList(hbString, position));
						} else if (hbString.equals("单数")) {
							ret.addAll(HmUtil.getdsNumList(hbString));
						} else if (hbString.equals("双数")) {
							ret.addAll(HmUtil.getdsNumList(hbString));
						} else if (hbString.equals("大数")) {
							ret.addAll(HmUtil.getdxNumList(hbString));
						} else if (hbString.equals("小数")) {
							ret.addAll(HmUtil.getdxNumList(hbString));
						} else if (hbString.equals("合单")) {
							ret.addAll(HmUtil.gethdsNumList(hbString));
						} else if (hbString.equals("合双")) {
							ret.addAll(HmUtil.gethdsNumList(hbString));
						}
					}
				}
			} else if (k.equals("头数")) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) > 0) {
						ret.addAll(HmUtil.gettsNumList(HmUtil.ts_name[i]));
					}
				}
			} else if (k.equals("尾数")) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) > 0) {
						ret.addAll(HmUtil.getwsNumList(HmUtil.ws_name[i]));
					}
				}
			} else if (k.equals("段数")) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) > 0) {
						ret.addAll(HmUtil.getduanshuNumList(HmUtil.duanshu_name[i]));
					}
				}
			} else if (k.equals("合数")) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) > 0) {
						ret.addAll(HmUtil.gethsNumList(HmUtil.hs_name[i]));
					}
				}
			} else if (k.equals("波色")) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) > 0) {
						ret.addAll(HmUtil.getbsNumList(HmUtil.bs_name[i]));
					}
				}
			} else if (k.equals("半头")) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) > 0) {
						ret.addAll(HmUtil
								.getdswsNumList(ZuiJiuBuKaiActivity.items[8][i]));
					}
				}
			} else if (k.equals("半波")) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) > 0) {
						ret.addAll(HmUtil
								.getbbsNumList(ZuiJiuBuKaiActivity.items[4][i]));
					}
				}
			}
			return ret;
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			popwindow.dismiss();
			break;
		case R.id.start_qs:
			// Closing this window first runs onDismiss, restoring full opacity while the picker is
			// open.
			popwindow.dismiss();
			// The picker starts at the current value. Its confirm callback stores the chosen
			// period, relabels the field and re-shows this same window, so the list selections are
			// kept.
			qsPop = new SelectQsPop(context, this.start_qs,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							qsPop.dismiss();
							start_qs = qsPop.getQs();
							tv_start_qs.setText(("" + start_qs).substring(0, 4)
									+ "-" + ("" + start_qs).substring(4) + "期");
							popwindow.showAtLocation(parents, Gravity.CENTER, 0, 0);
						}
					});
			// Both pickers get the same upper bound, Splash.getYear() plus one.
			qsPop.setEnd_qs(Splash.getYear() + 1);
			qsPop.setTitle("选择起始期数");
			qsPop.show(v);
			break;
		case R.id.end_qs:
			popwindow.dismiss();
			qsPop = new SelectQsPop(context, this.end_qs,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							qsPop.dismiss();
							SelectNumPop.this.end_qs = qsPop.getQs();
							tv_end_qs
									.setText(("" + end_qs).substring(0, 4)
											+ "-" + ("" + end_qs).substring(4)
											+ "期");
							popwindow.showAtLocation(parents, Gravity.CENTER, 0, 0);
						}
					});
			qsPop.setEnd_qs(Splash.getYear() + 1);
			qsPop.setTitle("选择截止期数");
			qsPop.show(v);
			break;

		default:
			break;
		}
	}
}
