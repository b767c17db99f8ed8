/*
 * Shows one forum post with its replies and a reply bar for answering it, built from a post passed
 * in as JSON and refreshed from the server. Pull-to-refresh and load-more start MyTask, which
 * posts the post id, offset, filter and sort order, then rebuilds the header, the list and the
 * shared huitie_list. The reply bar lets the user add emoji spans, up to six pictures and one red
 * packet, then hands them to FaTieTask. Picture picks return through onActivityResult, pass
 * through the editor activity (request 3), and only then land in uris. ChangeTask is a separate
 * edit path that uploads new pictures before posting the edited body.
 */
package com.ralbenix.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.Adapter.EditMoreGridAdapter;
import com.ralbenix.Adapter.EditPicGridAdapter;
import com.ralbenix.Adapter.ReplyAdapter;
import com.ralbenix.Dao.BBS;
import com.ralbenix.Dao.Dianping;
import com.ralbenix.Dao.Huitie;
import com.ralbenix.Dao.RedPackage;
import com.ralbenix.Dao.Reply;
import com.ralbenix.Dao.User;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.CheckPop;
import com.ralbenix.POP.Pop_Redpacket;
import com.ralbenix.Task.FaTieTask;
import com.ralbenix.lhzs.Geren2;
import com.ralbenix.lhzs.LoginActivity;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.UserCenterActivity;
import com.ralbenix.util.FaceUtil;
import com.ralbenix.util.UpLoadUtil;
import com.ralbenix.view.ContactCloudEditTextImpl;
import com.ralbenix.view.KaiJiangViewSimple;
import com.ralbenix.view.PinglunHeaderBarView;
import com.ms6.lhzs.R;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import info.wangchen.simplehud.SimpleHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import me.kareluo.imaging.IMGEditActivity;
import me.kareluo.imaging.IMGGalleryActivity;
import me.kareluo.imaging.gallery.model.IMGChooseMode;
import me.kareluo.imaging.gallery.model.IMGImageInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcAbsListView;
import zrc.widget.ZrcListView;

public class TieziActivity extends Activity implements View.OnClickListener {
	private LayoutInflater inflater = null;
	/**
	 * Preferences file "huifu_tid", keyed by post id, holding a read mark per post plus the period
	 * number "last_qs" used to expire the marks.
	 */
	private SharedPreferences huifu_spf;
	/**
	 * Preferences file "peizhi"; only the "huifu_lasttime" entry is read here, to limit how often
	 * replies can be sent.
	 */
	private SharedPreferences lhspf;
	private android.widget.PopupWindow popupWindow;
	private ZrcListView tiezi_list;
	private TextView head_title, head_name, head_time, head_huifushu, head_lookshu,
			louzhu_tag;
	private CircleImageView louzhu_head;
	private ImageView head_vipico, head_lv, head_xz;
	private LinearLayout kj_lay;
	private String body;

	private View faceView;
	private FrameLayout face_fl;
	private ContactCloudEditTextImpl et;

	private GridView more_gv;
	private GridView add_pic_gv;

	// 图片相关
	EditPicGridAdapter pic_adapter;
	/**
	 * String forms of the picture URIs chosen for the next reply, in the order added; the grid and
	 * the picker both cap the count at 6.
	 */
	private List<String> uris;
	/**
	 * URI returned by the camera helper; onActivityResult falls back to it when the camera result
	 * carries no data.
	 */
	private Uri photoUri;
	/**
	 * Reply being edited; ChangeTask writes its image list and reads its floor and post id.
	 */
	private Huitie edit_ht;
	/**
	 * When true, pictures already on the edited reply (edit_urls) count toward the six-picture
	 * limit.
	 */
	private boolean isEdit = false;
	/**
	 * Time in milliseconds of the last reply, loaded from preferences; sends within 20 seconds of
	 * it are refused.
	 */
	private long lasttime;
	private String path;

	private User user = null;
	private BBS tiezi;
	/**
	 * Replies currently shown, shared by MyTask, setDate, the adapter and the click handlers that
	 * look up rows by tag position.
	 */
	private List<Reply> huitie_list;
	private CheckPop pop;// 添加图片选择弹窗
	CheckPop hb_pop;// 红包功能弹窗
	private boolean can_suoluetu = true;
	EditMoreGridAdapter moreAdapter;
	private ReplyAdapter adapter;
	private RedPackage myRedPacket;// 我在发帖页面发的红包

	// 编辑帖子相关
	private List<String> edit_urls;
	/**
	 * Floor of the reply being edited; 0 sends flag "lz", any other value sends flag "user".
	 */
	private int edit_louceng = 0;
	/**
	 * Labels for the two filter tabs of both header bars; the selected index is sent as "type".
	 */
	String[] item_names = { "全部回复", "只看楼主" };
	/**
	 * Labels for the sort popup; index 0 or 1 is kept in px_select and sent as "px".
	 */
	String[] px_strs = { "正序", "倒序" };

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private Pop_Redpacket pop_redpacket;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 51) {
			// 红包
			String json = data.getStringExtra("redPackage_json");
			// Only a JSON object is parsed; any other text leaves the current red packet
			// unchanged.
			if (json.startsWith("{")) {
				myRedPacket = JsonUtil.parseObject(json, RedPackage.class);
				moreAdapter.setRedPackage(myRedPacket);
			}

		} else if (Activity.RESULT_OK == resultCode) {
			// 从图库中选择图片的返回结果。
			if (requestCode == 11) {
				// Each gallery pick is sent to the editor rather than added directly; its edited
				// result comes back under request code 3.
				ArrayList<IMGImageInfo> imageInfos = data
						.getParcelableArrayListExtra("IMAGES");
				if (uris == null) {
					uris = new ArrayList<>();
				}
				for (IMGImageInfo info : imageInfos) {
					gotoEditPicActivity(info.getUri());
				}
			}
			// 编辑图片的返回结果。
			else if (requestCode == 3) {
				if (data != null) {
					String uriStr = data.getStringExtra("uriStr");
					// Only the editor's output URI is stored, so every picture in uris has passed
					// through IMGEditActivity.
					uris.add(uriStr);
				} else {
					Log.i("URI", "null:");
					Splash.showToast(this, false, "获取图片失败！" + data);
				}
			} else if (requestCode == 1) {

				// Some camera apps return no Intent when EXTRA_OUTPUT was given, so photoUri is
				// used instead, unless it is already in uris.
				if (data == null) {
					if (photoUri == null) {
						return;
					} else {
						for (int i = 0; i < uris.size(); i++) {
							if (uris.get(i).toString()
									.equals(photoUri.toString())) {
								return;
							}
						}
						gotoEditPicActivity(photoUri);
					}
				} else {

					if (data.getData() == null) {
						if (photoUri == null) {
							Splash.showToast(this, false, "获取图片失败！"
									+ data.toString());
							return;
						} else {
							gotoEditPicActivity(photoUri);
						}
					} else {
						// 相机的
						gotoEditPicActivity(data.getData());
					}

				}
			}
			// For each entry the inner loop counts equal strings, and when a second match is found
			// it removes the entry at index i; the grid adapter is then created once or given the
			// new list.
			if (uris != null && !uris.isEmpty()) {

				for (int i = 0; i < uris.size(); i++) {
					int flag = 0;
					for (int j = 0; j < uris.size(); j++) {
						if (uris.get(i).toString()
								.equals((uris.get(j)).toString())) {
							flag += 1;
							if (flag == 2) {
								uris.remove(i);
							}
						}
					}
				}
				if (pic_adapter == null) {
					pic_adapter = new EditPicGridAdapter(this,
							getUriList(uris));
					add_pic_gv.setAdapter(pic_adapter);
				} else {
					pic_adapter.setUris(getUriList(uris));
				}
			}
		}
	}

	/**
	 * Parses each stored string back into a Uri, keeping order; an empty list gives an empty
	 * result.
	 */
	public List<Uri> getUriList(List<String> list) {
		List<Uri> uris = new ArrayList<Uri>();
		for (int i = 0; i < list.size(); i++) {
			uris.add(Uri.parse(list.get(i)));
		}
		return uris;
	}

	/**
	 * The save name is "new" plus the last path segment, e.g. ".../media/42" becomes "new42" under
	 * lhzs_download on external storage; the result returns as request code 3.
	 */
	public void gotoEditPicActivity(Uri uri) {
		String[] name = uri.toString().split("/");
		String file_name = "new" + name[name.length-1];
		Intent intent = new Intent();
		intent.setClass(this, IMGEditActivity.class);
		intent.putExtra("IMAGE_URI", uri);
		intent.putExtra("IMAGE_SAVE_PATH", Environment.getExternalStorageDirectory()+ "/lhzs_download/"+file_name);
		startActivityForResult(intent, 3);
	}

	/**
	 * bar1 floats over the list in list_lay and starts hidden; bar2 is the copy added inside the
	 * list by MyTask, and both share this activity as click listener.
	 */
	public void initPinglunBar() {
		RelativeLayout lay = (RelativeLayout) findViewById(R.id.list_lay);
		bar1 = new PinglunHeaderBarView(this,
				item_names, this);
		bar1View = bar1.getView();
		RelativeLayout.LayoutParams layoutPar = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bar1View.setLayoutParams(layoutPar);
		bar1View.setVisibility(View.GONE);
		bar1View.findViewById(R.id.px).setOnClickListener(this);
		lay.addView(bar1View);

		tiezi_list.setOnScrollListener(new ZrcListView.OnScrollListener() {

			@Override
			public void onScroll(ZrcAbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index 0 is the post header, so bar1 appears only after the header scrolls out of
				// view, standing in for the in-list bar.
				if (firstVisibleItem >= 1) {
					if (bar1View != null) {
						bar1View.setVisibility(View.VISIBLE);
					}
				} else {
					if (bar1View != null) {
						bar1View.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
			}
		});
	}

	View bar1View;
	private PinglunHeaderBarView bar1, bar2;
	private PopupWindow popwindow;

	/**
	 * Keeps both bars, the sort popup and px_select in step; px must be 0 or 1 to index px_strs.
	 */
	public void setPx(int px) {
		if (bar1 != null) {
			bar1.setPxText(px_strs[px]);
		}
		if (bar2 != null) {
			bar2.setPxText(px_strs[px]);
		}
		if (px_pop != null) {
			px_pop.setCurrent_index(px);
		}

		px_select = px;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/* 去除重复回复，并标记黑名单用户的回复 */
	public void setDate() {
		// For each index i, entries at other indices with the same reply id are removed; removal
		// shifts later entries down while the loops continue.
		for (int i = 0; i < huitie_list.size(); i++) {
			int id = huitie_list.get(i).getId();
			for (int d = 0; d < huitie_list.size(); d++) {
				if (id == huitie_list.get(d).getId()) {
					if (i != d) {
						huitie_list.remove(d);
					}
				}
			}
		}
		// Replies whose author Splash reports as blacklisted get status 5, which the adapter
		// receives with the list.
		for (int i = 0; i < huitie_list.size(); i++) {
			if (Splash.isInBlack(huitie_list.get(i).getUserid()))
				huitie_list.get(i).setZhuangtai(5);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tiezi);
		Splash.init(this);
		// can_suoluetu is true only when the config value is 0.
		can_suoluetu = Splash.config.getCan_suoluetu() == 0;
		inflater = LayoutInflater.from(this);

		String json2 = getIntent().getStringExtra("json");
		// The post is parsed only when the extra is longer than 5 characters; otherwise tiezi
		// stays null and updateHead and setHuifu_Read return early.
		if (json2 != null && json2.length() > 5) {
			tiezi = JsonUtil.parseObject(json2, BBS.class);
		}
		// uris must exist before initView, whose grid click handler reads its size.
		uris = new ArrayList<>();
		initView();
		initPinglunBar();
	}

	/* 主要初始化 */
	private void initView() {
		user = Splash.user;
		lhspf = getSharedPreferences("peizhi", 0);
		huifu_spf = getSharedPreferences("huifu_tid", 0);
		lasttime = lhspf.getLong("huifu_lasttime", 0);
		tiezi_list = (ZrcListView) findViewById(R.id.pinglun_list);
		// initZrcListView ends with refresh(), so the first MyTask load starts here during
		// onCreate.
		initZrcListView();
		tiezi_list.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
			}
		});
		// Only users with quanxian above 49 get the long-press that shows a reply's raw body.
		// The offset skips the post header row and, once added, the bar header row.
		if (Splash.user != null && Splash.user.getQuanxian() > 49) {
			tiezi_list.setOnItemLongClickListener(new ZrcListView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(ZrcListView parent, View view,
						int position, long id) {
					Toast.makeText(TieziActivity.this,
							huitie_list.get(position - (bar2 == null ? 1 : 2)).getBody(), 0).show();
					return true;
				}
			});
		}

		et = (ContactCloudEditTextImpl) findViewById(R.id.et_reply_text);
		face_fl = (FrameLayout) findViewById(R.id.face_lay);

		// Focusing the text box closes the tools grid and the emoji panel so the keyboard does not
		// sit under them.
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (more_gv.getVisibility() == View.VISIBLE) {
						more_gv.setVisibility(View.GONE);
					}
					if (face_fl.getVisibility() == View.VISIBLE) {
						face_fl.setVisibility(View.GONE);
					}
				}
			}
		});

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.iv_reply_send).setOnClickListener(this);
		findViewById(R.id.iv_reply_more).setOnClickListener(this);

		initListHeader();
		updateHead();
		initMoreGv();
		initPicGrid();
		// Marks the post with read type 1 unless it already holds the sticky value 2.
		setHuifu_Read(1);
	}

	public void initPicGrid() {
		add_pic_gv = (GridView) findViewById(R.id.add_pic_gv);
		// 计算GridView的宽度
		ViewGroup.LayoutParams layoutParams = add_pic_gv.getLayoutParams();
		// Column width is 9.4 dp units truncated to int, e.g. a dp dimension of 3px gives 28px
		// columns and a 168px grid for the six columns.
		float dp = getResources().getDimension(R.dimen.dp);
		int w = (int) (dp * 9.4F);
		layoutParams.width = w * 6;
		add_pic_gv.setLayoutParams(layoutParams);
		// 设置每列宽度
		add_pic_gv.setColumnWidth(w);
		// 列宽不拉伸
		add_pic_gv.setStretchMode(GridView.NO_STRETCH);
		// 设置列数
		add_pic_gv.setNumColumns(6);
		add_pic_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int uri_count = uris.size();
				// The cell at index uris.size() is treated as the add button; with six pictures
				// nothing opens.
				if (position == uri_count && uri_count != 6) { // 点击加号时，添加图片，只添加6张
					if (pop == null) {
						show_add_pic();
					} else {
						pop.show(face_fl);
					}
				}
			}
		});
	}

	/**
	 * The header row is added before any adapter is set and becomes list position 0, which the
	 * scroll listener and long-press offset rely on.
	 */
	private void initListHeader() {
		View head = View.inflate(this, R.layout.tiezi_head, null);
		head_title = (TextView) head.findViewById(R.id.tv_blog_title);
		head_vipico = (ImageView) head.findViewById(R.id.iv_big_v);
		head_lv = (ImageView) head.findViewById(R.id.lv);
		head_xz = (ImageView) head.findViewById(R.id.xz);
		head_name = (TextView) head.findViewById(R.id.tv_host_name);
		louzhu_head = (CircleImageView) head
				.findViewById(R.id.iv_host_head_image);
		louzhu_head.setOnClickListener(this);
		head_lookshu = (TextView) head.findViewById(R.id.tv_view_nums);
		head_huifushu = (TextView) head.findViewById(R.id.tv_reply_nums);
		head_time = (TextView) head.findViewById(R.id.tv_blog_create_time);
		louzhu_tag = (TextView) head.findViewById(R.id.tv_floor_host);
		kj_lay = (LinearLayout) head.findViewById(R.id.ll_blog_title_container);
		tiezi_list.addHeaderView(head);
	}

	/**
	 * Fills the header from tiezi; called again after each refresh brings a newer copy of the
	 * post.
	 */
	public void updateHead() {
		if (tiezi == null) {
			return;
		}
		head_title.setText(tiezi.getTitle());
		Splash.setHead(this, louzhu_head, tiezi.getHead());
		Geren2.SetUserDengji(tiezi.getJingyan(), head_lv);
		Geren2.SetUserXunZhang(tiezi.getXunzhangId(), head_xz, louzhu_tag);
		head_name.setText(tiezi.getUsername());
		BBS.setTitleColor(tiezi.getName_color(), head_name, 1);
		// The VIP icon shows for any non-zero name colour.
		if (tiezi.getName_color() == 0) {
			head_vipico.setVisibility(View.GONE);
		} else {
			head_vipico.setVisibility(View.VISIBLE);
		}
		Geren2.SetUserDengji(tiezi.getJingyan(), head_lv);
		head_time.setText(tiezi.getTime());
		head_huifushu.setText(tiezi.getHuifushu() + "");
		head_lookshu.setText(tiezi.getReadNum() + "");

		// The draw view sits at child index 1 of kj_lay, so on later calls it is replaced instead
		// of a second one being stacked.
		if (kj_lay.getChildCount() > 1) {
			KaiJiangViewSimple view2 = new KaiJiangViewSimple(this);
			kj_lay.removeViewAt(1);
			kj_lay.addView(view2.getView(tiezi.getQs()));
		} else {
			KaiJiangViewSimple view2 = new KaiJiangViewSimple(this);
			kj_lay.addView(view2.getView(tiezi.getQs()));
		}
	}

	public void initMoreGv() {
		more_gv = (GridView) findViewById(R.id.more_gv);
		more_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Grid positions: 0 emoji panel, 1 add picture, 2 red packet, 3 not yet available.
				switch (position) {
				case 0:
					if (faceView == null) {
						faceView = FaceUtil.getFaceView(TieziActivity.this,
								new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Emoji pages hold 18 items, so page 2 position 5 gives
										// index 41 in both the id and name lists.
										int idx = FaceUtil.current_page
												* 18 + position;
										Bitmap bm = BitmapFactory
												.decodeResource(
														getResources(),
														FaceUtil.getFaceIdList()
																.get(idx));
										ImageSpan imageSpan = new ImageSpan(
												TieziActivity.this, bm);
										SpannableString spannableString = new SpannableString(
												FaceUtil.getFaceNameList().get(
														idx));
										// The span covers the whole emoji name, so the text keeps
										// the name while the box shows the bitmap.
										spannableString
												.setSpan(
														imageSpan,
														0,
														FaceUtil.getFaceNameList()
																.get(idx)
																.length(),
														Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										et.getText().insert(
												et.getSelectionStart(),
												spannableString);
									};

								});
						// The emoji view is built and added once; later taps only toggle the
						// panel.
						face_fl.setVisibility(View.VISIBLE);
						face_fl.addView(faceView);
					} else {
						if (face_fl.getVisibility() == View.VISIBLE) {
							face_fl.setVisibility(View.GONE);
						} else {
							face_fl.setVisibility(View.VISIBLE);
						}
					}
					if (more_gv.getVisibility() == View.VISIBLE) {
						more_gv.setVisibility(View.GONE);
					}
					break;
				case 1:
					show_add_pic();
					break;
				case 2:
					gotoHongbao();
					break;
				case 3:
					Splash.showToast(TieziActivity.this, false, "暂未开放");

					break;

				default:
					break;
				}

			}

		});
		moreAdapter = new EditMoreGridAdapter(this);
		more_gv.setAdapter(moreAdapter);
	}

	/**
	 * With no red packet attached, opens the entry popup; with one attached, offers delete or
	 * edit.
	 */
	public void gotoHongbao() {
		if (moreAdapter.getRedPackage() == null) {
			pop_redpacket = new Pop_Redpacket(this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int jine = pop_redpacket.getEtJine();
					int counts = pop_redpacket.getEtCouts();
					int lhb = pop_redpacket.getLhb();
					// Checks run in order and the first failure shows its toast and returns; count
					// must be 5 to 500, coins 10 to 9999, and count no more than coins, e.g. 20
					// coins with 30 packets is refused.
					if (jine == 0) {
						Splash.showToast(TieziActivity.this, false, "请填写金额");
						return;
					}
					if (counts == 0) {
						Splash.showToast(TieziActivity.this, false, "请填写红包个数");
						return;
					}
					if (counts < 5) {
						Splash.showToast(TieziActivity.this, false, "红包个数最低为5个");
						return;
					}
					if (counts > 500) {
						Splash.showToast(TieziActivity.this, false, "红包个数最大为500个");
						return;
					}
					if (lhb < 10) {
						Splash.showToast(TieziActivity.this, false, "最低金额为100币");
						return;
					}
					if (lhb > 9999) {
						Splash.showToast(TieziActivity.this, false, "最大金额为9999币");
						return;
					}
					if (counts > lhb) {
						Splash.showToast(TieziActivity.this, false, "红包个数不能大于"
								+ "六合币数，当前最大为" + lhb + "个");
						return;
					}

					// Remaining coins and counts start equal to the totals; inWhere is set to 1
					// and the packet is shown on the tools grid until sent.
					myRedPacket = new RedPackage();
					myRedPacket.setLhb(lhb);
					myRedPacket.setSurplus_lhb(lhb);
					myRedPacket.setMsg(pop_redpacket.getMsg());
					myRedPacket.setType(pop_redpacket.getType());
					myRedPacket.setCounts(counts);
					myRedPacket.setSurplus_counts(counts);
					myRedPacket.setUserId(Splash.user.getId());
					myRedPacket.setInWhere(1);
					moreAdapter.setRedPackage(myRedPacket);
					pop_redpacket.dismiss();
				}
			});

			pop_redpacket.show(tiezi_list);
		} else {
			// 如果有红包的话，弹窗显示删除或修改
			if (hb_pop == null) {
				hb_pop = new CheckPop(this, new String[] { "删除红包", "修改红包" },
						null, -1, new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Deleting clears both the field and the adapter copy so the next
								// send carries no red packet.
								if (position == 0) {
									// 删除
									myRedPacket = null;
									moreAdapter.setRedPackage(null);
								} else {
									// 显示红包
									pop_redpacket.show(tiezi_list);
								}
								hb_pop.dismiss();
							}
						}, "");
			}
			hb_pop.show(tiezi_list);

		}

	}

	// 判断是否已到达上限，包括编辑时传进来的图片。
	public boolean isImgMax() {
		int count = uris.size();
		if (isEdit && edit_urls != null) {
			count += edit_urls.size();
		}
		return count >= 6;
	}

	public void show_add_pic() {
		// The source popup is built only once and only while below the limit; later calls show it
		// again when no pictures exist, otherwise they toggle the picture grid.
		if (pop == null && !isImgMax()) {
			String[] names = new String[] { "图库", "拍照" };
			pop = new CheckPop(this, names, null, -1, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (position == 0) {
						chooseImagesFromCustomAlbum();
						pop.dismiss();
					} else if (position == 1) {
						pop.dismiss();
						requestPermission();
					}
				}
			}, "");
			pop.show(face_fl);
		} else {
			int count = uris.size();
			if (isEdit && edit_urls != null) {
				count += edit_urls.size();
			}
			if (count == 0) {
				pop.show(face_fl);
			} else {
				if (add_pic_gv.getVisibility() == View.VISIBLE) {
					add_pic_gv.setVisibility(View.GONE);
				} else {
					add_pic_gv.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Remaining slots are 6 minus the pictures already chosen; with none left, only a toast is
	 * shown.
	 */
	private void chooseImagesFromCustomAlbum() {
		int maxChooseCount = 6;
		if (uris != null) {
			maxChooseCount = maxChooseCount - uris.size();
		}
		if (maxChooseCount > 0) {
			IMGChooseMode.Builder builder = new IMGChooseMode.Builder();
			builder.setSingleChoose(false);
			builder.setMaxChooseCount(1);
			startActivityForResult(IMGGalleryActivity.newIntent(this, builder.build()), 11);
		} else {
			Splash.showToast(this, false, "最多发表6张~！");
		}
	}

	/**
	 * Request code linking the CAMERA permission prompt to the annotated method so EasyPermissions
	 * can call it again after a grant.
	 */
	private final int RC_CAPTURE_PERM = 99;

	@AfterPermissionGranted(RC_CAPTURE_PERM)
	private void requestPermission() {
		String perm = android.Manifest.permission.CAMERA;
		if (EasyPermissions.hasPermissions(this, perm)) {
			// The returned Uri is kept so onActivityResult can use it when the camera reply has no
			// data.
			photoUri = FatieActivity3_0.takePhoto(this, uris);
		} else {
			EasyPermissions.requestPermissions(this, "需要用到权限", RC_CAPTURE_PERM,
					perm);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Forwarding to EasyPermissions is what triggers the @AfterPermissionGranted method after
		// the user allows the camera.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
				grantResults, this);
	}

	/**
	 * Refresh always loads from offset 0; load-more passes the current reply count as the offset.
	 */
	public void initZrcListView() {
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(this);
		// Colours are ARGB with full alpha.
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		tiezi_list.setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		tiezi_list.setFootable(footer);

		// 设置列表项出现动画（可选）
		tiezi_list.setItemAnimForTopIn(R.anim.topitem_in);
		tiezi_list.setItemAnimForBottomIn(R.anim.bottomitem_in);

		// 下拉刷新事件回调（可选）
		tiezi_list.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				new MyTask(0).execute();
			}
		});
		tiezi_list.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				new MyTask(huitie_list.size()).execute();
			}
		});
		// 自动刷新
		tiezi_list.refresh();
	}

	@Override
	public void onClick(View v) {
		// Avatar and image views carry their reply's index in huitie_list as a view tag, set where
		// rows are built.
		switch (v.getId()) {

		// 点击头像进入用户中心
		case R.id.iv_user_head_image:
			Intent intent0 = new Intent();
			int position = (Integer) v.getTag(R.id.iv_user_head_image);
			intent0.putExtra("userid", huitie_list.get(position).getUserid());
			intent0.setClass(this, UserCenterActivity.class);
			startActivity(intent0);

			break;
		case R.id.iv_host_head_image:
			// 楼主的
			Intent intent = new Intent();
			intent.putExtra("userid", tiezi.getUserid());
			intent.setClass(this, UserCenterActivity.class);
			startActivity(intent);
			break;
		// 评论区头像响应
		case R.id.comment_floor1_avatar:
			Intent intent2 = new Intent();
			int position1 = (Integer) v.getTag(R.id.comment_floor1_avatar);
			Reply reply = huitie_list.get(position1);
			// The floor comments are stored as JSON strings on the reply and parsed here only to
			// read the commenter's user id.
			Dianping dp = JsonUtil.parseObject(reply.getDianping1(),
					Dianping.class);
			intent2.putExtra("userid", dp.getUserid());
			intent2.setClass(this, UserCenterActivity.class);
			startActivity(intent2);
			break;
		case R.id.comment_floor2_avatar:
			Intent intent3 = new Intent();
			int position2 = (Integer) v.getTag(R.id.comment_floor2_avatar);
			Reply reply2 = huitie_list.get(position2);
			Dianping dp2 = JsonUtil.parseObject(reply2.getDianping2(),
					Dianping.class);
			intent3.putExtra("userid", dp2.getUserid());
			intent3.setClass(this, UserCenterActivity.class);
			startActivity(intent3);
			break;
		case R.id.img:
			// 传入帖子图片
			Intent intent1 = new Intent();
			int replyIndex = (Integer) v.getTag(R.id.img);
			Reply huitie = huitie_list.get(replyIndex);
			List<String> urls = JsonUtil.getListCls(huitie.getImgs(),
					String.class);
			for (int i = 0; i < urls.size(); i++) {
				// Everything from "?imageMogr" on is dropped, e.g. "a.jpg?imageMogr2/thumb"
				// becomes "a.jpg"; a URL without it is kept whole.
				String[] spt = urls.get(i).split("\\?imageMogr");
				if (spt != null && spt.length > 0) {
					urls.set(i, spt[0]);
				}
			}
			intent1.putStringArrayListExtra("imgsUrl", (ArrayList<String>) urls);
			// The tapped picture's index is stored under the cubeimageview layout id, so the
			// viewer opens on that picture.
			int page = (Integer) v.getTag(R.layout.cubeimageview);
			intent1.putExtra("page", page);
			intent1.setClass(getApplicationContext(), PicShowActivity.class);
			startActivity(intent1);
			break;
		case R.id.iv_reply_send:
			// 发送，发起异步任务
			if (Splash.user == null) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			long curreTime = new Date().getTime();
			// The positive-difference check means a stored time later than now does not block
			// sending.
			if (curreTime - lasttime < 20 * 1000 && curreTime - lasttime > 0) {
				Toast.makeText(getApplicationContext(), "回复间隔不能低于20秒", 0).show();
				return;
			}
			body = et.getText().toString().trim();
			if (body.isEmpty()) {
				Splash.showToast(this, false, "内容不可为空~！");
			} else {
				// A reply is sent as a BBS with an empty title and fid set to the post's tid.
				BBS bbs = new BBS();
				bbs.setFid(tiezi.getTid());
				bbs.setTitle("");
				bbs.setBody(body);
				List<String> uris1 = new ArrayList<>();
				for (int i = 0; i < uris.size(); i++) {
					uris1.add(uris.get(i).toString());
				}
				FaTieTask faTieTask = new FaTieTask(this, bbs, uris1,
						myRedPacket);
				faTieTask.setEt(et);
				if (myRedPacket != null) {
					faTieTask.setAdapter(moreAdapter);
				}
				faTieTask.execute();
				// Pictures are cleared right after the task starts, so they are not carried into
				// the next reply.
				if (uris != null && uris.size() > 0) {
					uris.clear();
					pic_adapter.setUris(getUriList(uris));
					pic_adapter.notifyDataSetChanged();
				}
			}
			break;

		case R.id.back: // 返回
			finish();
			break;
		case R.id.iv_reply_more:
			if (more_gv == null) {
				initMoreGv();
			}
			if (more_gv.getVisibility() == View.VISIBLE) {
				more_gv.setVisibility(View.GONE);
			} else {
				more_gv.setVisibility(View.VISIBLE);
			}
			if (face_fl != null && face_fl.getVisibility() == View.VISIBLE) {
				face_fl.setVisibility(View.GONE);
			}
			break;
		case R.id.more_fav:
			popwindow.dismiss();
			break;
		case R.id.reply_subject:
			// 回复楼层
			popwindow.dismiss();
			break;
		case R.id.f5:
			new MyTask(0).execute();
			break;
		case R.id.tiezi_back:// 返回
			finish();
			break;
		case R.id.pl_bar_tv:
			// The tapped tab index is in the view tag; both bars are updated and the list reloads
			// from the top with the new filter.
			int select = (Integer) v.getTag();
			bar1.setSelect(select);
			bar2.setSelect(select);

			tiezi_list.setSelection(0);
			tiezi_list.refresh();

			break;
		case R.id.px:
			// The sort popup is built once and starts on the current px_select.
			if (px_pop == null) {
				px_pop = new CheckPop(this, px_strs, null, px_select,
						new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								setPx(position);
								px_pop.dismiss();
								tiezi_list.setSelection(0);
								tiezi_list.refresh();
							}
						}, "");
			}
			px_pop.show(v);
			break;
		default:
			break;
		}
	}

	private CheckPop px_pop;
	private int px_select = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Back first closes an open emoji panel or tools grid, and only closes the screen when
			// neither is showing.
			if (face_fl.getVisibility() == View.VISIBLE
					|| (more_gv != null && more_gv.getVisibility() == View.VISIBLE)) {
				more_gv.setVisibility(View.GONE);
				face_fl.setVisibility(View.GONE);
				return true;
			}
			finish();
			return true;
		// The menu key is consumed so nothing else handles it.
		case KeyEvent.KEYCODE_MENU:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores type under the post id, except that a stored 2 is never overwritten.
	 */
	public void setHuifu_Read(int type) {
		if (tiezi == null) {
			return;
		}
		int last_qs = huifu_spf.getInt("last_qs", 0);
		SharedPreferences.Editor editor = huifu_spf.edit();
		// When the period changes and the stored one is more than 5 behind, every mark is cleared,
		// e.g. stored 100 and current 106 clears, current 105 keeps them; a current value of 0 is
		// ignored.
		if (last_qs != Splash.getQs() && Splash.getQs() != 0) {
			if ((last_qs + 5) < Splash.getQs()) {
				// 清空
				editor.clear();
			}
			editor.putInt("last_qs", Splash.getQs());
			editor.commit();
		}
		if (huifu_spf.getInt(tiezi.getTid() + "", 0) == 2) {
			return;
		}
		editor.putInt(tiezi.getTid() + "", type);
		System.out.println("tid:" + tiezi.getTid() + "  type:" + type);
		editor.commit();
	}

	/**
	 * Writes the shot to a timestamped JPEG under tempImage, remembering the path and Uri, and
	 * returns under request code 1; with storage not mounted nothing starts.
	 */
	public void photo() {
		// 创建uri
		Intent it = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		File file = null;
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			file = new File(Environment.getExternalStorageDirectory().getPath()
					+ "/tempImage/");
			if (!file.exists()) {
				file.mkdirs();
			}
			file = new File(Environment.getExternalStorageDirectory().getPath()
					+ "/tempImage/" + System.currentTimeMillis() + ".JPEG");
		}
		if (file != null) {
			path = file.getPath();
			photoUri = Uri.fromFile(file);
			it.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(it, 1);
		}
	}

	/**
	 * Loads replies from a given offset; began 0 means a full refresh that also reloads the post
	 * and resets the list.
	 */
	public class MyTask extends AsyncTask<String, Integer, String> {
		private int began;

		public MyTask(int began) {
			this.began = began;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(String result) {
			// When doAction returns true the refresh is just marked failed; text starting with "-"
			// is an error message shown without the dash.
			if (HttpUtil.doAction(result, TieziActivity.this)) {
				tiezi_list.setRefreshFail();
				return;
			}
			if (result.startsWith("-")) {
				tiezi_list.setRefreshFail(result.substring(1));
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String tiezi_str = jsonObject.getString("tiezi");
					String list = jsonObject.getString("huitie");
					if (began == 0) {
						if (tiezi_str != null && tiezi_str.length() > 5) {
							tiezi = JsonUtil.parseObject(tiezi_str, BBS.class);
							updateHead();
						}
						// bar2 is created once and added after the post header; on later refreshes
						// it is removed and re-added as a header.
						if (bar2 == null) {
							bar2 = new PinglunHeaderBarView(
									TieziActivity.this, item_names,
									TieziActivity.this);
							bar2.getView().findViewById(R.id.px)
									.setOnClickListener(TieziActivity.this);
							tiezi_list.addHeaderView(bar2.getView());
							setPx(px_select);
						} else {
							tiezi_list.removeHeaderView(bar2.getView());
							tiezi_list.addHeaderView(bar2.getView());
						}
					}

					if (list != null && list.length() > 1) {
						List<Reply> huitietmp = JsonUtil.getListCls(list,
								Reply.class);
						if (began == 0) {
							// In reverse order the first reply of the previous list is put back in
							// front of the new page.
							if (px_select == 1) {
								if (!huitie_list.isEmpty()) {
									// 倒叙，将第一个回复保留
									huitietmp.add(0, huitie_list.get(0));
								}
							}
							huitie_list = huitietmp;
							tiezi_list.setRefreshSuccess("加载成功"); // 刷新成功
							// Pages hold 20 replies, so a full page keeps load-more going and a
							// shorter one stops it.
							if (huitietmp.size() >= 20) {
								tiezi_list.startLoadMore();
							} else {
								tiezi_list.stopLoadMore();
							}
						} else {
							huitie_list.addAll(huitietmp);
							if (huitietmp.size() < 20) {
								tiezi_list.stopLoadMore();
							} else {
								tiezi_list.setLoadMoreSuccess();
							}
						}
						// Duplicate removal and blacklist marking run on the merged list before
						// the adapter sees it.
						setDate();

						if (adapter == null) {
							// The post author's id lets the adapter tell the author's replies
							// apart.
							adapter = new ReplyAdapter(TieziActivity.this,
									huitie_list, tiezi.getUserid());
							adapter.setType(1);
							adapter.setCanEdit(true); // 能否编辑
							adapter.setShowFristInfo(false);

							tiezi_list.setAdapter(adapter);
						} else {
							adapter.setHuitie_list(huitie_list);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					tiezi_list.setRefreshFail();
				}
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				/*POST数据提交*/
				List<NameValuePair> pairs = new LinkedList<NameValuePair>();
				pairs.add(new BasicNameValuePair("tid", tiezi.getTid() + ""));
				pairs.add(new BasicNameValuePair("began", began + ""));
				/* 根据帖子是不是纯只看楼主 */
				pairs.add(new BasicNameValuePair("type", bar1.getSelect() + ""));
				pairs.add(new BasicNameValuePair("px", px_select + ""));
				pairs.add(new BasicNameValuePair("lzid", tiezi.getUserid() + ""));
				String result = HttpUtil.MyHtmlPost(Splash.BASE_URL
						+ "/getbbsreply", pairs);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				// The leading dash sends this text to the error branch of onPostExecute.
				return "-连接失败";
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

	}

	/**
	 * Saves an edit of edit_ht: new pictures are uploaded first, their URLs appended to edit_urls,
	 * and the body and image JSON are posted to edit_tiezi.
	 */
	public class ChangeTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onCancelled() {
			SimpleHUD.dismiss();
		}

		@Override
		protected void onPostExecute(String result) {
			SimpleHUD.dismiss();
			if (HttpUtil.doAction(result, TieziActivity.this)) {
				return;
			}
			// On success the reply box, pictures and edit mode are reset, and the list reloads
			// only while it holds fewer than 20 replies.
			if (result.startsWith("-")) {
				Splash.showToast(TieziActivity.this, false, result.substring(1));
			} else {
				Splash.showToast(TieziActivity.this, true, result);
				et.setText("");
				uris.clear();
				if (isEdit) {
					edit_urls.clear();
				}
				pic_adapter.notifyDataSetChanged();
				isEdit = false;

				if (huitie_list.size() < 20) {
					new MyTask(0).execute();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			SimpleHUD.dismiss();
			SimpleHUD.showLoadingMessage(TieziActivity.this, "修改中。。。", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				if (edit_urls == null) {
					edit_urls = new ArrayList<>();
				}
				if (uris != null && !uris.isEmpty()) {
					String url = UpLoadUtil.upLoad(TieziActivity.this,
							getUriList(uris));
					// A JSON array means the upload worked; any other text is returned as the
					// result so onPostExecute shows or handles it.
					if (url.startsWith("[")) {
						// 上传成功
						edit_urls.addAll(JsonUtil
								.getListCls(url, String.class));
						if (edit_urls.isEmpty()) {
							edit_ht.setImgs("");
						} else {
							edit_ht.setImgs(JsonUtil.createJsonString(edit_urls));
						}
					} else {
						return url;
					}
				} else {
					// Without new pictures the image list comes only from the ones kept from the
					// edited reply, and is an empty string when there are none.
					if (edit_urls.isEmpty()) {
						edit_ht.setImgs("");
					} else {
						edit_ht.setImgs(JsonUtil.createJsonString(edit_urls));
					}
				}
				List<NameValuePair> pairs = new LinkedList<NameValuePair>();
				pairs.add(new BasicNameValuePair("userid", Splash.user.getId()
						+ ""));
				pairs.add(new BasicNameValuePair("body", body));
				pairs.add(new BasicNameValuePair("urls", edit_ht.getImgs()));
				pairs.add(new BasicNameValuePair("louceng", edit_ht.getLouceng()
						+ ""));
				pairs.add(new BasicNameValuePair("tid", edit_ht.getTid() + ""));
				if (edit_louceng == 0) {
					// 楼主
					pairs.add(new BasicNameValuePair("flag", "lz"));
				} else {
					pairs.add(new BasicNameValuePair("flag", "user"));

				}
				String result = HttpUtil.MyHtmlPost(Splash.BASE_URL
						+ "/edit_tiezi", pairs);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return "-获取数据失败";
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

	}

}
