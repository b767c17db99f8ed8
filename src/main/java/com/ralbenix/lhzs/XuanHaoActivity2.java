/*
 * Shows a draggable grid of number tags, each holding a name, a selection flag and a list of
 * numbers from 1 to 49. It lets the user pick tags, edit them and count how often each number
 * occurs across the picked ones. The tag list is loaded from the "lhuser" preferences as JSON, or
 * built by XuanhaoUtil, in initData and written back in onDestroy, and every change goes through
 * the DragAdapter2 that owns the live list. A popup menu switches into edit mode, resets the data
 * or starts a new tag, and in edit mode a tap opens rename, set-numbers and delete actions. Number
 * editing happens in a 49-cell popup whose state lives in the shared fields selector, set_list and
 * set_index until submit writes it back.
 */
package com.ralbenix.lhzs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.Dao.Xuanhao_item;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.HttpUtil.XuanhaoUtil;
import com.ralbenix.view.DragAdapter2;
import com.ralbenix.view.DragGrid2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XuanHaoActivity2 extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Owns the live tag list: getChannnelLst reads it, setListDate replaces it, and onDestroy
	 * saves it.
	 */
	DragAdapter2 xhAdapter;
	List<Xuanhao_item> xuanhao_list;
	private DragGrid2 userGridView;

	private LinearLayout parent;// 获取该view容器，方便显示popupwindow
	private ImageView show_pop;
	/**
	 * Points at the adapter's list while edit-mode actions change it; pop_tijiao writes edited
	 * numbers into it at set_index.
	 */
	private List<Xuanhao_item> new_xh_item_list;
	/**
	 * Last name accepted by showsetName, used when pop_tijiao adds a new tag.
	 */
	private String new_name;
	private List<Integer> selector;// tm选择状态集合
	private List<Integer> set_list;// 已选择号码集合
	private int set_index;// the tag whose numbers set_list edits, -1 for a new tag
	private TM_gvAdapter tm_adapter;
	/**
	 * The menu popup and the number grid popup share this field, so the dismiss calls in onClick
	 * close whichever was shown last.
	 */
	private PopupWindow popwindow;
	private LinearLayout layout_edit;
	private List<List<Integer>> numbers_list;// 号码集合集合
	private List<Integer> numbers;
	/**
	 * Short and detailed result texts built by tongji for its dialog.
	 */
	private String jiandan_jieguo = "";
	private String xiangqing_jieguo = "";
	private boolean isBianji = false;// 是否编辑状态
	private boolean isxiangqing = false;
	private int selector_index;
	private String copy;
	private SharedPreferences spf;
	private String selected_name = "";
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * initView must run before initData, because initData sets the adapter on userGridView, which
	 * initView looks up; Splash.init also runs before initData, which reads
	 * Splash.getMabiao_year().
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xuanhao2);
		Splash.init(getApplicationContext());
		initView();
		initData();

	}

	/**
	 * Restores the saved tags from JSON under "jstr", falling back to XuanhaoUtil defaults when
	 * nothing is stored or parsing throws.
	 */
	private void initData() {
		spf = getApplicationContext().getSharedPreferences("lhuser",
				Context.MODE_PRIVATE);
		String temp = spf.getString("jstr", null);
		int mabiao_year = spf.getInt("year", 0);
		int isfrist = spf.getInt("frist", 0);
		if (temp == null) {
			xuanhao_list = new XuanhaoUtil().init();
		} else {
			try {
				xuanhao_list = JsonUtil.getListCls(temp, Xuanhao_item.class);
			} catch (Exception e) {
				e.printStackTrace();
				xuanhao_list = new XuanhaoUtil().init();
			}

		}
		// Defaults replace even a stored list when no year was saved, the saved year differs from
		// Splash.getMabiao_year(), or the first-run flag is still 0. The current year and flag 1
		// are then stored, so later launches keep the saved list until the year changes.
		if (mabiao_year == 0 || mabiao_year != Splash.getMabiao_year()
				|| isfrist == 0) {
			xuanhao_list = new XuanhaoUtil().init();
			spf.edit().putInt("year", Splash.getMabiao_year()).putInt("frist", 1)
					.commit();
		}
		xhAdapter = new DragAdapter2(this, xuanhao_list);
		userGridView.setAdapter(xhAdapter);
		userGridView.setOnItemClickListener(this);
	}

	/**
	 * Serializes the adapter's current list, including selections and edits, back under "jstr" so
	 * initData restores it on the next launch; it relies on spf having been set in initData.
	 */
	protected void onDestroy() {
		SharedPreferences.Editor sharedata = spf.edit();
		sharedata.putString("jstr",
				JsonUtil.createJsonString(xhAdapter.getChannnelLst())).commit();
		super.onDestroy();
	}

	private void initView() {
		findViewById(R.id.btn_image_choose).setOnClickListener(this);
		findViewById(R.id.btn_image_delete).setOnClickListener(this);
		findViewById(R.id.btn_image_cancel).setOnClickListener(this);
		parent = (LinearLayout) findViewById(R.id.xh_title);
		show_pop = (ImageView) findViewById(R.id.show_pop);
		show_pop.setOnClickListener(this);
		layout_edit = (LinearLayout) findViewById(R.id.shoucang_edit);
		findViewById(R.id.tuku_window_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		userGridView = (DragGrid2) findViewById(R.id.userGridView);
	}

	/**
	 * The back key leaves edit mode by showing the edit bar again with its grow animation, and
	 * only finishes the activity outside edit mode; the menu key is consumed so no options menu
	 * appears.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 编辑状态下返回键只退出编辑
			if (isBianji) {
				layout_edit.setVisibility(View.VISIBLE);
				layout_edit.clearAnimation();
				layout_edit.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.grow_from_bottom));
				isBianji = false;
			} else {
				finish();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 菜单键事件避免弹出默认菜单栏
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	boolean isMove = false;

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isMove) {
			return;
		}
		// In edit mode a tap opens rename, set-numbers and delete actions for the tapped tag, all
		// acting on new_xh_item_list, which is the adapter's own list, so changes show once the
		// adapter is notified.
		if (isBianji) {
			new_xh_item_list = xhAdapter.getChannnelLst();
			new AlertDialog.Builder(this)
					.setTitle(xhAdapter.getItem(position).getName())
					.setItems(
							new String[] { "重命名", "设置号码", "删除标签" },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									switch (which) {
									case 0:// 重命名
										showsetName(position);
										break;
									case 1:// 设置号码
										show_TM_Window(XuanHaoActivity2.this.parent, position, new_name);
										break;
									// Deletion asks for confirmation first; the item is removed by
									// position from the shared list, and the adapter is given the
									// list again and redrawn.
									case 2:// 删除
										AlertDialog.Builder builder = new AlertDialog.Builder(
												XuanHaoActivity2.this);
										builder.setMessage("确认要删除吗？");
										builder.setTitle("提示");
										builder.setPositiveButton("确认",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														new_xh_item_list
																.remove(position);
														xhAdapter
																.setListDate(new_xh_item_list);
														xhAdapter
																.notifyDataSetChanged();
														dialog.dismiss();
													}
												});
										builder.setNegativeButton("取消",
												null);
										builder.create().show();
										break;
									}
								}
							}).setNegativeButton("确定", null).show();
		} else {
			// Outside edit mode a tap on the tag grid flips the tag's selection flag between 1 and
			// 0; tongji counts only tags flagged 1.
			if (parent.getId() == R.id.userGridView) {
				if (getView(view) != null) {
					if (xhAdapter.getItem(position).getSelector() == 1) {
						xhAdapter.getItem(position).setSelector(0);
					} else {
						xhAdapter.getItem(position).setSelector(1);
					}
					xhAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Rebuilds the cell's drawing cache, copies it into a new bitmap before caching is switched
	 * off again, and returns it in a fresh ImageView.
	 */
	private ImageView getView(View view) {
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return (iv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sets every tag's flag to 0, clearing all selections.
		case R.id.btn_image_choose:
			for (int i = 0; i < xhAdapter.xuanhao_list.size(); i++) {
				xhAdapter.getItem(i).setSelector(0);
			}
			xhAdapter.notifyDataSetChanged();
			break;
		case R.id.show_pop:
			showWindow(show_pop);
			break;
		// Inverts every tag's flag, so selected tags become unselected and the rest become
		// selected.
		case R.id.btn_image_delete:
			for (int i = 0; i < xhAdapter.xuanhao_list.size(); i++) {
				if (xhAdapter.getItem(i).getSelector() == 0) {
					xhAdapter.getItem(i).setSelector(1);
				} else {
					xhAdapter.getItem(i).setSelector(0);
				}
			}
			xhAdapter.notifyDataSetChanged();
			break;
		// Enters edit mode and hides the edit bar; the back handling in onKeyDown shows it again.
		case R.id.view_author1:
			popwindow.dismiss();
			isBianji = true;
			layout_edit.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shrink_from_top));
			layout_edit.setVisibility(View.GONE);
			break;
		// After confirmation the adapter gets a fresh default list from XuanhaoUtil in place of
		// the old one, and onDestroy will later save this reset list.
		case R.id.view_author2:
			popwindow.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认要初始化数据吗？ 初始化后数据将重置且不可恢复！");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							List<Xuanhao_item> xuanhao_init = new XuanhaoUtil()
									.init();
							xhAdapter.setListDate(xuanhao_init);
							xhAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("取消", null);
			builder.create().show();
			break;
		// Starts a new tag: showsetName(-1) asks for the name, then opens the number grid with
		// set_index -1.
		case R.id.view_author3:
			popwindow.dismiss();
			showsetName(-1);
			break;
		case R.id.btn_image_cancel:
			tongji();
			break;
		case R.id.pop_quxiao:
			popwindow.dismiss();
			break;
		// An empty selection does nothing and leaves the number popup open, so a tag is never
		// saved without numbers.
		case R.id.pop_tijiao:
			if (!set_list.isEmpty()) {
				if (set_index != -1) {
					// The edited numbers go back to their tag and the list is set back. Otherwise a
					// new tag is added with new_name and the chosen numbers.
					new_xh_item_list.get(set_index).setNumbers(set_list);
					xhAdapter.setListDate(new_xh_item_list);
					xhAdapter.notifyDataSetChanged();
				} else {
					xhAdapter.addItem(new Xuanhao_item(new_name, 1, 0, set_list));
				}
				DragAdapter2.isListChanged = true;
				popwindow.dismiss();
			}
			break;
		}
	}

	/**
	 * Counts, for each number 1 to 49, how many selected tags contain it, groups the numbers by
	 * that count, and shows the numbers with the highest count; the detail view lists every count
	 * group. With no tag selected it returns without showing a dialog.
	 */
	private void tongji() {
		numbers_list = new ArrayList<List<Integer>>();
		for (int i = 0; i < xhAdapter.getCount(); i++) {
			if (xhAdapter.getItem(i).getSelector() == 1) {
				numbers_list.add(xhAdapter.getItem(i).getNumbers());
			}
		}
		if (numbers_list.size() == 0) {
			return;
		}
		xiangqing_jieguo = "";
		int s = numbers_list.size();
		numbers = new ArrayList<Integer>();
		List<Integer> change_list = new ArrayList<Integer>();
		// Slot n-1 of change_list holds how many selected tags contain n; any stored number
		// outside 1 to 49 would index past this 49-slot list and throw.
		for (int r = 0; r < 49; r++) {
			change_list.add(0);
		}
		// 读取标签号码组
		List<Integer> change_group;
		for (int c = 0; c < s; c++) {
			change_group = numbers_list.get(c);
			for (int c2 = 0; c2 < change_group.size(); c2++) {
				int current_val = change_group.get(c2) - 1;
				change_list.set(current_val, change_list.get(current_val) + 1);
			}
		}
		List<Integer> times = new ArrayList<Integer>();

		// numman maps each count to its numbers joined by '-', in ascending order since r1
		// ascends; numbers found in no selected tag fall under count 0. Example: selected tags
		// {1,2,3} and {2,3,4} give 1 -> "1-4", 2 -> "2-3" and 0 -> "5-6-...-49".
		Map<Integer, String> numman = new HashMap<Integer, String>();
		for (int r1 = 0; r1 < change_list.size(); r1++) {
			int rnum_time = change_list.get(r1);
			if (numman.get(rnum_time) == null) {
				numman.put(rnum_time, "" + (r1 + 1));
			} else {
				String ri_nums = numman.get(rnum_time);
				ri_nums += "-" + (r1 + 1);
				numman.put(rnum_time, ri_nums);
			}
		}
		jiandan_jieguo = "";
		Set<Integer> kSet = numman.keySet();
		for (Integer i : kSet) {
			times.add((int) i);
		}
		// max_time_num ends as the largest count present. In the example above it is 2, so the
		// short result is "2-3(共2个)". If every selected tag is empty, only count 0 exists and the
		// result lists all 49 numbers.
		int max_time_num = 0;
		for (int i = 0; i < times.size(); i++) {
			int current_time = times.get(i);
			if (max_time_num < current_time) {
				max_time_num = current_time;
			}
			String nums = numman.get(current_time);
			xiangqing_jieguo += "【" + current_time + "次】"
					+ numman.get(current_time) + getcishu(nums) + "\n";
		}
		jiandan_jieguo = numman.get(max_time_num)
				+ getcishu(numman.get(max_time_num));
		// copy holds the text the copy button puts on the clipboard: the short result at first,
		// the detailed text once 查看详情 has been pressed.
		copy = jiandan_jieguo;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("统计结果");
		builder.setMessage(jiandan_jieguo);
		builder.setPositiveButton("复制结果", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText("安卓六合助手统计结果：\n" + copy);
				Toast.makeText(getApplicationContext(), "复制成功",
						Toast.LENGTH_SHORT).show();
			}
		});
		// Pressing 查看详情 closes the dialog, so the same builder, now holding the detailed message,
		// is shown again as a new dialog with the same three buttons.
		builder.setNeutralButton("查看详情", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				builder.setMessage(xiangqing_jieguo);
				copy = xiangqing_jieguo;
				builder.show();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	// 号码个数 = 分隔符个数 + 1
	private String getcishu(String nums) {
		// Example: "2-3" has length 3 and "23" has length 2, giving 3 - 2 + 1 = 2, so "(共2个)"; a
		// single number with no '-' gives 1.
		String stripped = nums.replaceAll("-", "");
		return "(共" + (nums.length() - stripped.length() + 1) + "个)";
	}

	/**
	 * Builds the menu popup, hides its two images and relabels two entries; all three entries are
	 * handled in onClick.
	 */
	private void showWindow(View parent) {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.tkwindow_pop, null);
		view.findViewById(R.id.view_author1).setOnClickListener(this);
		view.findViewById(R.id.view_author2).setOnClickListener(this);
		view.findViewById(R.id.view_author3).setOnClickListener(this);

		view.findViewById(R.id.pop_img1).setVisibility(View.GONE);
		view.findViewById(R.id.pop_img2).setVisibility(View.GONE);
		TextView pop_t1 = (TextView) view.findViewById(R.id.pop_text1);
		TextView pop_t2 = (TextView) view.findViewById(R.id.pop_text2);
		pop_t1.setText("设置标签");
		pop_t2.setText("重置数据");
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// The popup is 4/9 of the screen width, and the x offset is half the screen minus half the
		// popup. On a 1080-pixel screen the popup is 480 wide and the offset is 540 - 240 = 300
		// from the anchor's left edge.
		popwindow = new PopupWindow(view, wm.getDefaultDisplay().getWidth() * 4
				/ 9, LayoutParams.WRAP_CONTENT);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		// A background drawable is set along with outside touchability so that taps outside the
		// focusable popup dismiss it.
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		int pop_width = wm.getDefaultDisplay().getWidth() / 2
				- popwindow.getWidth() / 2;
		popwindow.showAsDropDown(parent, pop_width, 0);
	}

	/**
	 * Asks for a tag name of at most 4 characters. An empty name only shows a toast, since the
	 * dialog is already dismissed by then.
	 */
	private void showsetName(final int list_index) {
		final EditText input = new EditText(this);
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		String positiveText = "确定";
		// Index -1 means a new tag: the field is prefilled with selected_name, the button reads
		// "下一步", and confirming opens the number grid instead of renaming.
		if (list_index == -1) {
			input.setText(selected_name);
			positiveText = "下一步";
		}
		new AlertDialog.Builder(this).setTitle("请设置名字").setView(input)
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new_name = input.getText().toString();
						if (new_name.length() < 1) {
							Toast.makeText(getApplicationContext(), "请设置名字",
									Toast.LENGTH_SHORT).show();
						} else {
							new_xh_item_list = xhAdapter.getChannnelLst();
							// For an existing tag the name is set in place on the adapter's own
							// list before the redraw. For -1 the number grid opens next, and the
							// tag is only added by pop_tijiao.
							if (list_index != -1) {
								xhAdapter.setListDate(new_xh_item_list);
								new_xh_item_list.get(list_index).setName(
										new_name.toString());

								xhAdapter.notifyDataSetChanged();
							} else {
								show_TM_Window(parent, list_index, new_name);
							}
							DragAdapter2.isListChanged = true;
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	public void show_TM_Window(View parent, int list_index, String title) {
		// In edit mode a copy of the tapped tag's numbers becomes set_list, which only the submit
		// writes back. A new tag (index -1) starts from an empty list.
		set_index = isBianji ? list_index : -1;
		if (set_index != -1) {
			set_list = new ArrayList<Integer>(new_xh_item_list.get(list_index).getNumbers());
		} else {
			set_list = new ArrayList<Integer>();
		}
		// selector holds one flag per number, with slot n-1 for n, and is built from set_list so
		// the grid opens with the tag's current numbers lit; those numbers must lie in 1 to 49.
		selector = new ArrayList<Integer>();

		for (int s = 0; s < 49; s++) {
			selector.add(0);
		}
		for (int s1 = 0; s1 < set_list.size(); s1++) {
			int sel_num = set_list.get(s1) - 1;
			selector.set(sel_num, 1);
		}
		// The adapter shares the selector list, so the toggles made by MyItemListener appear after
		// notifyDataSetChanged.
		tm_adapter = new TM_gvAdapter(selector);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.tm_popwindow, null);
		GridView gv = (GridView) view.findViewById(R.id.shangbang_edit);
		gv.setAdapter(tm_adapter);
		gv.setOnItemClickListener(new MyItemListener());
		Button quxiao = (Button) view.findViewById(R.id.pop_quxiao);
		Button tijiao = (Button) view.findViewById(R.id.pop_tijiao);

		if (isBianji) {
			tijiao.setText("修改");
		} else {
			tijiao.setText("确定");
		}
		// Both buttons are handled in onClick as pop_quxiao and pop_tijiao, which use popwindow,
		// now pointing at this popup.
		quxiao.setOnClickListener(this);
		tijiao.setOnClickListener(this);
		popwindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popwindow.setFocusable(true);
		// Outside taps do not close this popup, which leaves cancel and submit as the ways to
		// close it by touch.
		popwindow.setOutsideTouchable(false);
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int pop_width = wm.getDefaultDisplay().getWidth() / 2
				- popwindow.getWidth() / 2;
		popwindow.showAsDropDown(parent, pop_width, 0);
	}

	/**
	 * Draws the fixed grid of 49 balls for numbers 1 to 49, each coloured by group and dimmed or
	 * highlighted by its flag in list.
	 */
	public class TM_gvAdapter extends BaseAdapter {

		int red[] = { 1, 2, 7, 8, 12, 13, 18, 19, 23, 24, 29, 30, 34, 35, 40,
				45, 46 };
		int blue[] = { 3, 4, 9, 10, 14, 15, 20, 25, 26, 31, 36, 37, 41, 42, 47,
				48 };
		int green[] = { 5, 6, 11, 16, 17, 21, 22, 27, 28, 32, 33, 38, 39, 43,
				44, 49 };
		List<Integer> list;

		/**
		 * Returns 1, 2 or 3 for the red, blue or green array containing the number. The three
		 * arrays together list each of 1 to 49 once, so the final return 1 is reached only for
		 * numbers outside that range.
		 */
		private int getNumberColor(int number) {
			for (int i = 0; i < red.length; i++) {
				if (number == red[i]) {
					return 1;
				}
			}
			for (int i = 0; i < blue.length; i++) {
				if (number == blue[i]) {
					return 2;
				}
			}
			for (int i = 0; i < green.length; i++) {
				if (number == green[i]) {
					return 3;
				}
			}
			return 1;
		}

		/**
		 * The count is fixed at 49 whatever the size of list, so list needs at least 49 entries,
		 * because getView indexes it by position.
		 */
		public int getCount() {
			return 49;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView tm_number;
		}

		public TM_gvAdapter(List<Integer> list) {
			super();
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are recycled through the ViewHolder tag, so every call must reset the
			// background, text, alpha and colour, as all the branches below do.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.tm_gv_item,
						parent, false);
				holder = new ViewHolder();
				holder.tm_number = (TextView) convertView
						.findViewById(R.id.tm_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int current_num = position + 1;
			int color_num = getNumberColor(current_num);
			switch (color_num) {
			case 1:
				holder.tm_number.setBackgroundResource(R.drawable.red_ball);
				break;
			case 2:
				holder.tm_number.setBackgroundResource(R.drawable.blue);
				break;
			case 3:
				holder.tm_number.setBackgroundResource(R.drawable.green);
				break;
			}
			// Single digits get a leading zero, so 7 shows as "07".
			if (current_num < 10) {
				holder.tm_number.setText("0" + current_num);

			} else {
				holder.tm_number.setText("" + current_num);
			}
			// Flag 0 draws the ball half transparent with dark grey text; flag 1 draws it opaque
			// with red text.
			if (list.get(current_num - 1) == 0) {
				holder.tm_number.setAlpha(0.5f);
				holder.tm_number.setTextColor(Color.rgb(44, 44, 44));
			} else {
				holder.tm_number.setAlpha(1f);
				holder.tm_number.setTextColor(Color.rgb(255, 0, 0));
			}
			return convertView;
		}
	}

	/**
	 * Toggles one number in the grid, keeping selector and set_list in step: selecting appends
	 * position+1, and deselecting removes its first occurrence.
	 */
	public class MyItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (selector.get(position) == 0) {
				selector.set(position, 1);
				set_list.add(position + 1);
			} else {
				selector.set(position, 0);
				for (int r = 0; r < set_list.size(); r++) {
					// The Integer from set_list is unboxed for the == comparison, so values are
					// compared, and remove(r) with an int removes by index, not by value.
					if (set_list.get(r) == position + 1) {
						set_list.remove(r);
						break;
					}
				}
			}
			tm_adapter.notifyDataSetChanged();
		}
	}
}
