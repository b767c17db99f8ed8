/*
 * Shows the rows of the SQLite table "shoucang2" as a grid of named images and lets the user
 * select, edit or delete them. onCreate copies every row, ordered by id, into imgs, and the
 * adapter draws each cell from that list. The header text switches between normal mode and edit
 * mode. In edit mode, taps and the select-all button set the isselect flags and the checkNumber
 * counter. The one-item edit dialog and the delete dialog write to the table, then rebuild or trim
 * imgs and refresh the adapter, so the flags, the counter and the button labels must be changed
 * together.
 */
package com.ralbenix.lhzs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.HttpUtil.SQLiteUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Myshoucang2Activity extends Activity implements View.OnClickListener {
	/**
	 * Bundle keys read in onCreate to restore the first visible cell and the checked grid
	 * position.
	 */
	private static final String KEY_LIST_POSITION = "key_list_position";
	private static final String STATE_ACTIVATED_POSITION = "activated_position";
	/**
	 * Holds one entry per table row, so a grid position is also an index here. The selection flags
	 * live in these entries rather than in views, so recycled cells can be redrawn correctly.
	 */
	private List<Image> imgs;
	private GridView listView;
	private int mFirstVisible;
	private MyGridViewAdapter gridviewadapter;

	// 定义编辑状态
	public final int STATE_NONE = 1;
	public final int STATE_EDIT = 2;
	/**
	 * Starts at the int default 0, which is neither constant. The code only compares against
	 * STATE_EDIT, so 0 behaves like normal mode.
	 */
	public int current_state;
	private Button btn_image_choose, btn_image_delete, btn_image_cancel;
	private TextView edit;

	/**
	 * Increased or decreased by single taps, set to imgs.size() by select-all, and reset to 0
	 * after leaving edit mode, editing or deleting. It drives the delete button label and the
	 * confirmation message.
	 */
	public int checkNumber = 0;// 记录选中的图片数量

	private int lastChose = 0;
	private LinearLayout layout_edit;
	/**
	 * Last position passed to setActivatedPosition, kept so that an INVALID_POSITION call can
	 * uncheck it.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;

	public String pname="",url="",picname="";

	// 全选按钮的切换状态
	private boolean isAllSelected = false;

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below, so the analytics agent can measure time spent on
		// this screen.
		MobclickAgent.onResume(this); // 统计时长
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myshoucang2);
		Splash.init(getApplicationContext());
		this.imgs = new ArrayList<Image>();

		edit = (TextView) findViewById(R.id.del_shoucang);
		edit.setOnClickListener(this);
		// 图库的点击事件
		btn_image_cancel = (Button) findViewById(R.id.btn_image_cancel);
		btn_image_delete = (Button) findViewById(R.id.btn_image_delete);
		btn_image_choose = (Button) findViewById(R.id.btn_image_choose);
		btn_image_cancel.setOnClickListener(this);
		btn_image_choose.setOnClickListener(this);
		btn_image_delete.setOnClickListener(this);
		layout_edit = (LinearLayout) findViewById(R.id.shoucang_edit);
		SQLiteUtil sqlite = new SQLiteUtil(this);
		SQLiteDatabase sqLiteDatabase = sqlite.getReadableDatabase();
		// Only picname and url are loaded, sorted by id, so the grid order follows the id column.
		Cursor cursor = sqLiteDatabase.query("shoucang2", new String[] {
				"picname", "url" }, null, null, null, null,
				"id");
		while (cursor.moveToNext()) {
			// 把网址放进ArrayList中
			Image image = new Image(
					cursor.getString(cursor.getColumnIndex("picname")),
					cursor.getString(cursor.getColumnIndex("url")), false);
			this.imgs.add(image);
		}
		// The cursor and database are closed once imgs is filled; the adapter reads only from the
		// list after this point.
		cursor.close();
		sqLiteDatabase.close();
		int imgNum = this.imgs.size();

		this.listView = (GridView) findViewById(R.id.gridview);

		this.gridviewadapter = new MyGridViewAdapter();
		listView.setAdapter(this.gridviewadapter);
		// 图库的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// In edit mode a tap toggles selection. The check-mark view's visibility decides
				// the direction, and the flag, the counter and the mark are all updated together.
				if (current_state == STATE_EDIT) {
					// 如果当前状态为编辑状态
					System.out.println(view.findViewById(R.id.shoucang_chose)
							.getVisibility());
					// 判断选择框状态，当选择框消失状态的时候
					if (view.findViewById(R.id.shoucang_chose).getVisibility() == View.GONE) {
						imgs.get(pos).setIsselect(true);
						checkNumber++;
						view.findViewById(R.id.shoucang_chose).setVisibility(
								View.VISIBLE);
						lastChose = pos;
					} else {
						checkNumber--;
						imgs.get(pos).setIsselect(false);
						view.findViewById(R.id.shoucang_chose).setVisibility(
								View.GONE);
					}
					// Example: selecting two cells makes the label "删除(2)"; deselecting both
					// brings checkNumber back to 0 and restores the plain label.
					if (checkNumber != 0)
						btn_image_delete.setText("删除(" + checkNumber + ")");
					else
						btn_image_delete.setText("删除");

				} else {
					// 当前为普通状态
					startImagePagerActivity(pos);
				}

			}

		});
		// Without a saved state, mFirstVisible stays 0, so the grid opens at the top.
		if (savedInstanceState != null) {
			mFirstVisible = savedInstanceState.getInt(KEY_LIST_POSITION);
		}

		listView.setSelection(mFirstVisible);
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			setActivatedPosition(savedInstanceState
					.getInt(STATE_ACTIVATED_POSITION));
		}
	}

	/**
	 * INVALID_POSITION unchecks whatever was checked before; any other value checks that item.
	 * Either way the value is remembered for the next call.
	 */
	private void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			listView.setItemChecked(mActivatedPosition, false);
		} else {
			listView.setItemChecked(position, true);
		}

		mActivatedPosition = position;
	}

	private void startImagePagerActivity(int position) {
	}

	// 显示快速预览图片的界面
	public class MyGridViewAdapter extends BaseAdapter {
		public int getCount() {
			// The count comes straight from imgs, so notifyDataSetChanged after any list change
			// redraws the right number of cells.
			return imgs.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Views are inflated only when there is no recycled view, and their children are cached in
		 * a ViewHolder tag. The check mark is set both ways from the entry's flag, because a
		 * recycled view may still show another position's state.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.myshoucang_gv_item, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				holder.sc_chose = (ImageView) convertView
						.findViewById(R.id.shoucang_chose);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progress);
				holder.imgName = (TextView) convertView
						.findViewById(R.id.shoucang_gv_item_imgname);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (imgs.get(position).isselect) {
				holder.sc_chose.setVisibility(View.VISIBLE);
			} else {
				holder.sc_chose.setVisibility(View.GONE);
			}
			// Passes the stored url to Splash.showImg to fill this cell's ImageView.
			Splash.showImg(null, holder.imageView, imgs.get(position)
					.getImgurl());
			holder.imgName.setText(imgs.get(position).getImgname());
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView imgName;
			ProgressBar progressBar;
			ImageView sc_chose;
		}

	}

	// 定义切换编辑状态事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.del_shoucang:
			// 当前处于普通状态
			if (current_state != STATE_EDIT) {
				edit.setText("取消");
				layout_edit.setVisibility(View.VISIBLE);// 底部选择栏出现
				current_state = STATE_EDIT;
				layout_edit.clearAnimation();
				layout_edit.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.grow_from_bottom));
			} else {
				edit.setText("编辑");
				// 删除当前所有的框
				for (int i = 0; i < imgs.size(); i++) {
					imgs.get(i).setIsselect(false);
				}
				current_state = STATE_NONE;
				checkNumber = 0;
				gridviewadapter.notifyDataSetChanged();
				btn_image_delete.setText("删除");
				layout_edit.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_image_choose:
			// Each press flips the mode. Example: with 5 entries, the first press selects all and
			// sets checkNumber to 5; the next press clears them and sets it to 0.
			isAllSelected = !isAllSelected;
			if (isAllSelected){
				btn_image_choose.setText("取消选择");
				for (int i = 0; i < imgs.size(); i++) {
					imgs.get(i).setIsselect(true);
				}
				checkNumber = imgs.size();
			}

			else {
				btn_image_choose.setText("选择");
				for (int i = 0; i < imgs.size(); i++) {
					imgs.get(i).setIsselect(false);
				}
				checkNumber = 0;
			}
			gridviewadapter.notifyDataSetChanged();
			break;
		case R.id.btn_image_cancel:
			// This button opens the edit dialog only when exactly one entry is selected. With zero
			// or several selected it does nothing.
			System.out.println(checkNumber);
			if (checkNumber == 0)
				break;
			else if (checkNumber == 1) {
				// Finds the single selected entry. The inner break after showing the dialog ends
				// the loop.
				for (int i = 0; i < imgs.size(); i++) {
					if (imgs.get(i).isselect) {
						final String imgname = imgs.get(i).getImgname();
						final String imgurl = imgs.get(i).getImgurl();
						View view = LayoutInflater.from(this).inflate(
								R.layout.shoucangset, null);
						final EditText nameEdit = (EditText) view
								.findViewById(R.id.set_name);
						final EditText urlEdit = (EditText) view
								.findViewById(R.id.set_wangzhi);
						final EditText idEdit = (EditText) view
								.findViewById(R.id.set_id);
						SQLiteUtil sqlite = new SQLiteUtil(this);
						final SQLiteDatabase readDatabase = sqlite
								.getReadableDatabase();
						nameEdit.setText(imgname);
						urlEdit.setText(imgurl);
                        // Keeps the name and url as they were before editing. They look up the
                        // row's id now and later act as the update's WHERE clause, so the edit
                        // targets the original row.
                        final String[] args = { imgname,imgurl};
						Cursor cursor = readDatabase.query(
								"shoucang2",new String[]{"id"},
								"picname=? and url=?", args, null, null,
								null);
						// The id is read as text into its field. If no row matches, a failure
						// toast is shown, but the dialog still opens with an empty id, which
						// blocks saving.
						if (cursor.moveToFirst()==true) {
							// 获取每一个字段的索引值
							int id = cursor.getColumnIndex("id");
							String column_id = cursor.getString(id);
							idEdit.setText(column_id);
						}else {
							Toast.makeText(getApplicationContext(), "修改失败。。。", 0).show();
						}
						cursor.close();

						// readDatabase stays open while the dialog is up and is closed by
						// whichever path runs: confirm, the cancel button or a back-press cancel.
						new AlertDialog.Builder(this)
								.setTitle("设置")
								.setView(view)
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												SQLiteUtil sqlite = new SQLiteUtil(
                                                        Myshoucang2Activity.this);
												SQLiteDatabase sqLiteDatabase = sqlite
														.getWritableDatabase();
												ContentValues cv = new ContentValues();
												String pname = nameEdit
														.getText().toString()
														.trim();
                                                String id = idEdit
                                                        .getText().toString()
                                                        .trim();
												String purl = urlEdit
														.getText().toString()
														.trim();
												// All three trimmed fields must be non-empty.
												// Otherwise both handles are closed, a toast is
												// shown and nothing is written.
												if (!pname.isEmpty() && !id.isEmpty() && !purl.isEmpty()) {
													cv.put("picname", pname);
													cv.put("url", purl);
                                                    // The id is written too, so changing it moves the
                                                    // entry to a new place in the id-ordered list
                                                    // rebuilt below.
                                                    cv.put("id", id);
													sqLiteDatabase
															.update(
																	"shoucang2",
																	cv,
																	"picname=? and url=?",
																	args);
													sqLiteDatabase.close();
													// The list is rebuilt from a fresh query rather than
													// patched, so an edited name, url or id shows up
													// exactly as the table now stores it.
													Cursor cursor = readDatabase
															.query("shoucang2",new String[] { "picname",
                                                                            "url" },
                                                                    null, null, null, null,
                                                                    "id");

													imgs.clear();
													while (cursor.moveToNext()) {
														// 把网址放进ArrayList中
														Image image = new Image(
																cursor.getString(cursor
																		.getColumnIndex("picname")),
																cursor.getString(cursor
																		.getColumnIndex("url")),
																false);
														imgs.add(image);
													}
													cursor.close();
													readDatabase.close();
                                                    gridviewadapter
                                                            .notifyDataSetChanged();
                                                    btn_image_choose.setText("选择");
                                                    for (int i = 0; i < imgs
                                                            .size(); i++) {
                                                        imgs.get(i).setIsselect(false);
                                                    }
                                                    // After a save, the selection bar goes back to its
                                                    // idle labels and the counter to zero, matching the
                                                    // new unselected entries.
                                                    checkNumber = 0;
                                                    btn_image_delete.setText("删除");
												}else {
													sqLiteDatabase.close();
													readDatabase.close();
													Toast.makeText(getApplicationContext(), "信息不能为空。。。", 0).show();
												}

											}
										})
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												readDatabase.close();
											}
										})
								.setOnCancelListener(
										new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(
													DialogInterface dialog) {
												readDatabase.close();
											}
										}).create().show();
						break;

					}
				}

			}
			break;
		case R.id.btn_image_delete:
			showDeleteDialog();
			break;

		default:
			break;

		}

	}

	AlertDialog dialog = null;

	// 删除提示框
	private void showDeleteDialog() {
		// The message includes the current checkNumber. Confirming runs deleImg; cancelling only
		// closes the dialog and stays in edit mode.
		dialog = new AlertDialog.Builder(this).setTitle("操作提示")
				.setMessage("您确定要删除这" + checkNumber + "张图片吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleImg();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						current_state = STATE_EDIT;
					}
				}).create();
		dialog.show();
	}

	// 删除所有的被选中图片
	private void deleImg() {
		// Every row whose picname and url match a selected entry is deleted, so duplicate rows
		// with the same pair go together. The matching entry is then removed from imgs.
		SQLiteUtil sqlite = new SQLiteUtil(this);
		SQLiteDatabase sqLiteDatabase = sqlite.getWritableDatabase();
		for (int i = 0; i < imgs.size(); i++) {
			if (imgs.get(i).isselect) {
				int deleted=sqLiteDatabase.delete("shoucang2",
						"picname=? and url=?", new String[] {
								imgs.get(i).getImgname(),
								imgs.get(i).getImgurl() });
				System.out.println(deleted);
				imgs.remove(i);
				// Removing shifts the next entry into index i, so i is stepped back. Example: for
				// [A*, B, C*], A is removed at 0 and i returns to 0 to check B, then C is removed
				// at 1. Without this step, a selected entry right after a deleted one would be
				// skipped.
				i--;
			}
		}
		sqLiteDatabase.close();
		Toast.makeText(getApplicationContext(), "删除成功", 0).show();
		gridviewadapter.notifyDataSetChanged();
		// Only the counter and label are reset; the screen stays in edit mode for further
		// deletions.
		checkNumber = 0;
		btn_image_delete.setText("删除");
	}

	/**
	 * One grid entry: its name, its url and whether it is selected in edit mode. Every load from
	 * the table starts it unselected.
	 */
	private class Image {
		String imgname;
		String imgurl;
		boolean isselect;

		public Image(String name, String url, boolean select) {
			this.imgname = name;
			this.imgurl = url;
			this.isselect = select;
		}

		public String getImgname() {
			return imgname;
		}

		public void setImgname(String imgname) {
			this.imgname = imgname;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

		public boolean isIsselect() {
			return isselect;
		}

		public void setIsselect(boolean isselect) {
			this.isselect = isselect;
		}
	}
}
