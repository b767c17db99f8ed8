/*
 * Shows one picture record loaded from the local database by the intent's id, its replies fetched
 * page by page from the server, and a composer for posting a reply. initView loads the record,
 * turns its issue number into full form and builds the pull-to-refresh list, whose refresh runs
 * TkTask with offset 0 while load-more runs it with the adapter's count. The issue, sort order and
 * reply tab are kept in fields and sent with every fetch, so each control that changes one of them
 * scrolls to the top and refreshes. Attached images travel from the gallery or camera through the
 * image editor into uris in onActivityResult, and a copy goes to TkReplyTask on send.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenix.Adapter.EditMoreGridAdapter;
import com.ralbenix.Adapter.EditPicGridAdapter;
import com.ralbenix.Adapter.ReplyAdapter;
import com.ralbenix.Dao.Pic;
import com.ralbenix.Dao.Reply;
import com.ralbenix.Dao.Tuku;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.CheckPop;
import com.ralbenix.POP.SelectQsPop;
import com.ralbenix.Task.Sc_Tk_Task;
import com.ralbenix.Task.TkReplyTask;
import com.ralbenix.db.Tk_Db;
import com.ralbenix.lhzs.LoginActivity;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.FaceUtil;
import com.ralbenix.view.PinglunHeaderBarView;
import com.ralbenix.view.TkPicView;
import com.ms6.lhzs.R;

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

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcAbsListView;
import zrc.widget.ZrcListView;

public class ZiLiaoActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    TextView qs_tv;
    private ImageView iv_sc;
    private ZrcListView listView;
    private ReplyAdapter adapter;
    /**
     * Record read from Tk_Db by getTk2Db; it is read again before the favourite button acts, so
     * the button always sees the stored state.
     */
    private Tuku tk;
    /**
     * tk_qs holds the issue in full form, year times 1000 plus the short number, and is sent as
     * "qs" with every fetch and reply.
     */
    private long tk_id, tk_qs;

    private Pic pic;
    private TkPicView tkPicView;
    /**
     * Replies shown in the list: replaced by a first-page fetch, appended to by load-more.
     */
    private List<Reply> huitie_list;

    private RelativeLayout list_lay;
    /**
     * bar1 floats in list_lay and appears only after scrolling; bar2 is a header inside the list.
     * Tab and sort changes are applied to both so they always agree.
     */
    private PinglunHeaderBarView bar1;
    private PinglunHeaderBarView bar2;
    View bar1View;
    /**
     * Tab labels for both bars; the selected index is sent as "px_type".
     */
    private String[] item_names = {"全部回复", "热门回复"};
    private CheckPop px_pop;
    String[] px_strs = {"正序", "倒序"};
    /**
     * Index into px_strs sent as "px"; it starts at 1, the second label.
     */
    private int px_select = 1;

    private View faceView;
    private EditText et;
    private FrameLayout face_fl;
    private GridView more_gv;
    private GridView add_pic_gv;
    /**
     * String forms of the attached image locations, as returned by the image editor.
     */
    private List<String> uris;
    EditPicGridAdapter pic_adapter;
    CheckPop imgPop;
    /**
     * Uri that the camera path writes to, used when the camera result carries no data of its own.
     */
    private Uri photoUri;
    private SelectQsPop qs_pop;
    /**
     * Footer shown only while the reply list is empty; it is inflated once and reused.
     */
    private View qiangshafa_view;

    @Override
    protected int getResourceId() {
        return R.layout.activity_ziliao;
    }


    @Override
    public void initView() {
        super.initView();
        // bar1View is added to list_lay rather than to the list, so it stays fixed at the top; it
        // starts hidden and the scroll listener shows it.
        list_lay = findViewById(R.id.list_lay);
        iv_sc = (ImageView) findViewById(R.id.sc);
        iv_sc.setOnClickListener(this);
        bar1 = new PinglunHeaderBarView(this, item_names, this);
        bar1View = bar1.getView();
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                //设置宽高
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        bar1View.setLayoutParams(rl);
        bar1View.setVisibility(View.GONE);
        bar1View.findViewById(R.id.px).setOnClickListener(this);
        list_lay.addView(bar1View);



        // A missing extra falls back to id 1.
        tk_id = getIntent().getLongExtra("id", 1);
        Log.e("tk", tk_id + "");
        // tk is used right after this without a null check, so the id must match a stored record.
        getTk2Db(tk_id);
        String name = tk.getName();
        // isSc 0 means not yet a favourite, which selects the plain button image; any other value
        // selects the highlighted one.
        if (tk.getIsSc() == 0) {
            iv_sc.setImageResource(R.drawable.guanzhu_btn);
        } else {
            iv_sc.setImageResource(R.drawable.guanzhued_btn);
        }
        tk_id = tk.getId();
        tk_qs = tk.getQs();
        // 期数不足200时补上年份前缀
        if (tk_qs < 200) {
            tk_qs = tk_qs + (new Date().getYear() + 1900) * 1000;
        }
        // This already calls listView.refresh(); the task's result is delivered on the main thread
        // after initView returns, so the adapter set below exists by then.
        initZrcListView();

        findViewById(R.id.back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        qs_tv = findViewById(R.id.qs_tv);
        qs_tv.setOnClickListener(this);
        setQs_tv(tk_qs);
        title.setText(name);
        // huitie_list is still null on first entry, so the adapter starts with an empty list.
        if (huitie_list == null) {
            huitie_list = new ArrayList<Reply>();
        }
        adapter = new ReplyAdapter(this, huitie_list, 0);
        listView.setAdapter(adapter);

        initEdit();

    }


    /**
     * Sets up the reply box, the more grid (faces, pictures, friends) and the picture grid, and
     * starts uris empty.
     */
    public void initEdit() {
        uris = new ArrayList<>();
        et = findViewById(R.id.et_reply_text);
        face_fl = (FrameLayout) findViewById(R.id.face_lay);
        // Focusing the text box closes the more grid and face panel so they don't stay open beside
        // the keyboard.
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (more_gv.getVisibility() == View.VISIBLE)
                        more_gv.setVisibility(View.GONE);
                    if (face_fl.getVisibility() == View.VISIBLE)
                        face_fl.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.iv_reply_send).setOnClickListener(this);
        findViewById(R.id.iv_reply_more).setOnClickListener(this);
        more_gv = (GridView) findViewById(R.id.more_gv);
        more_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long arg3) {
                // Positions follow item_names2 below: 0 faces, 1 pictures, 2 not yet available.
                switch (position) {
                    case 0// 表情
                            :
                        if (null == faceView) {
                            // The face view is built and added to face_fl only on the first tap;
                            // later taps just toggle the panel.
                            faceView = FaceUtil.getFaceView(ZiLiaoActivity.this, new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> arg0, View view,
                                                        int position, long arg3) {
                                    // Each face page holds 18 items, so page 2, position 5 gives
                                    // index 41.
                                    int index = FaceUtil.current_page * 18 + position;
                                    Bitmap bitmap = BitmapFactory.decodeResource(
                                            getResources(), FaceUtil.getFaceIdList()
                                                    .get(index));
                                    ImageSpan span = new ImageSpan(
                                            ZiLiaoActivity.this, bitmap);
                                    // The span covers the whole face name, so the box shows the
                                    // picture while its text keeps the name, which is what gets
                                    // sent.
                                    SpannableString spannableString = new SpannableString(
                                            FaceUtil.getFaceNameList().get(index) + "");
                                    spannableString.setSpan(span, 0,
                                            FaceUtil.getFaceNameList().get(index)
                                                    .length(),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    et.getText().insert(et.getSelectionStart(),
                                            spannableString);
                                }
                            });
                            face_fl.setVisibility(View.VISIBLE);
                            face_fl.addView(faceView);
                        } else {
                            if (face_fl.getVisibility() == View.VISIBLE) {
                                face_fl.setVisibility(View.GONE);
                            } else
                                face_fl.setVisibility(View.VISIBLE);
                        }
                        // Opening or closing the face panel always hides the more grid.
                        if (more_gv.getVisibility() == View.VISIBLE)
                            more_gv.setVisibility(View.GONE);
                        break;
                    case 1: {
                        show_add_pic();
                    }
                    break;
                    case 2:
                        Splash.showToast(ZiLiaoActivity.this, false, "暂未开放");
                        break;
                }
            }
        });
        String[] item_names2 = {"表情", "图片", "@好友"};
        int[] icons = {R.drawable.fatie_biaoqing, R.drawable.fatie_pic, R.drawable.fatie_at};
        EditMoreGridAdapter editMoreGridAdapter = new EditMoreGridAdapter(this, item_names2, icons);
        more_gv.setAdapter(editMoreGridAdapter);
        initPicGrid();
    }


    /**
     * Fixes the picture grid to six unstretched columns and opens the picker from its add cell.
     */
    public void initPicGrid() {
        add_pic_gv = (GridView) findViewById(R.id.add_pic_gv);

        ViewGroup.LayoutParams params = add_pic_gv.getLayoutParams();
        // Column width is 9.4 times the dp dimension, truncated: with 3 px that is 28 px, giving a
        // grid 168 px wide.
        final int dp_size = (int) (9.4f * getResources().getDimension(R.dimen.dp));
        final int num_wid = 6;
        //  算总长
        int item_wid = dp_size * num_wid;
        params.width = item_wid;
        add_pic_gv.setLayoutParams(params);
        add_pic_gv.setColumnWidth(dp_size);
        add_pic_gv.setStretchMode(GridView.NO_STRETCH);
        add_pic_gv.setNumColumns(6);
        // 发帖提图的 点击事件
        add_pic_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add cell sits right after the chosen images, at position == size; with six
                // images no cell opens the picker.
                int size = uris.size();
                if (position == size && size != 6) {
                    // The first tap builds the picker popup; later taps reuse it.
                    if (imgPop == null) {
                        show_add_pic();
                    } else
                        imgPop.show(face_fl);
                }
            }
        });
    }


    /**
     * Builds a new source popup each call; position 0 opens the gallery, position 1 goes through
     * the camera permission check.
     */
    public void show_add_pic() {
        String[] item_names = {"图库", "拍照"};
        imgPop = new CheckPop(ZiLiaoActivity.this, item_names, null, -1, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        chooseImagesFromCustomAlbum();
                        imgPop.dismiss();
                        break;
                    case 1:
                        imgPop.dismiss();
                        requestPermission();
                        break;
                }
            }
        }, "");
        imgPop.show(face_fl);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open face panel or more grid and only leaves the screen when
            // neither is open; both views are set in initEdit.
            if (face_fl.getVisibility() == View.VISIBLE
                    || (more_gv != null && more_gv.getVisibility() == View.VISIBLE)) {
                more_gv.setVisibility(View.GONE);
                face_fl.setVisibility(View.GONE);
                return true;
            } else {
                finish();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu key is consumed and does nothing.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void chooseImagesFromCustomAlbum() {
        // Remaining slots out of six; zero or less shows a toast instead of the gallery.
        int mMaxCount = uris != null ? (6 - uris.size()) : (6);
        if (mMaxCount > 0) {
            IMGChooseMode.Builder builder = new IMGChooseMode.Builder();
            builder.setSingleChoose(false);
            // Only one image per pick, so each pick is passed to the editor once.
            builder.setMaxChooseCount(1);
            startActivityForResult(IMGGalleryActivity.newIntent(ZiLiaoActivity.this,
                    builder.build()), REQUEST_CHOOSE_CODE);
        } else
            Splash.showToast(this, false, "最多发表6张~！");
    }

    private static final int REQUEST_CHOOSE_CODE = 11;

    /**
     * With this annotation EasyPermissions calls the method again after request 99 is granted, so
     * the camera starts without a second tap.
     */
    @AfterPermissionGranted(99)
    private void requestPermission() {
        String[] cameraAndExternalStorageAndPhoneState = {
                android.Manifest.permission.CAMERA
        };
        // Only CAMERA is checked; with it, takePhoto starts the capture and returns the target Uri
        // kept in photoUri.
        if (EasyPermissions.hasPermissions(this, cameraAndExternalStorageAndPhoneState)) {
            // Have permission, do the thing!
            photoUri = FatieActivity3_0.takePhoto(this, uris);

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要用到权限", 99, cameraAndExternalStorageAndPhoneState);
        }
    }


    /**
     * Results must be forwarded for EasyPermissions to notice a grant and rerun requestPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, ZiLiaoActivity.this);
    }

    /**
     * Code 11 is the gallery, 3 the image editor and 1 the camera; only the editor branch adds to
     * uris, and every accepted result ends by removing duplicates and refreshing the picture grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled or failed results change nothing.
        if (-1 == resultCode) {
            if (REQUEST_CHOOSE_CODE == requestCode) {
                ArrayList<IMGImageInfo> tempList = data.getParcelableArrayListExtra("IMAGES");
                if (uris == null)
                    uris = new ArrayList<>();
                for (IMGImageInfo info : tempList) {
                    // Each chosen image goes to the editor; its saved copy returns under code 3.
                    gotoEditPicActivity(info.getUri());
                }
            } else if (requestCode == 3) {
                if (data != null) {
                    // The editor returns the saved file's path in "uriStr".
                    String filePath = data.getStringExtra("uriStr");
                    uris.add(filePath);
                } else {
                    Log.i("URI", "null:");
                    Splash.showToast(this, false, "获取图片失败！");
                }
            } else if (requestCode == 1) {
                // With no data, photoUri is used, unless that photo is already attached.
                if (data == null) {
                    if (photoUri != null) {
                        for (int i = 0; i < uris.size(); i++) {
                            if (uris.get(i).toString().equals(photoUri.toString())) {
                                return;
                            }
                        }
                        gotoEditPicActivity(photoUri);
                    } else return;
                } else {
                    // Data without a Uri falls back to photoUri too; if that is also null a
                    // failure toast is shown.
                    if (data.getData() == null) {
                        if (photoUri == null) {
                            Splash.showToast(this, false, "获取图片失败！" + data.toString());
                            return;
                        }
                        gotoEditPicActivity(photoUri);
                    } else {
                        gotoEditPicActivity(data.getData());
                    }
                }
            }

            // Each entry counts its matches across the list and is removed at the second:
            // ["a","b","a"] drops index 0 and leaves ["b","a"].
            if (uris != null && !uris.isEmpty()) {
                // 清除重复的。(简易版，只有一个重复情况用这个，要全部解决：再遍历)
                for (int i = 0; i < uris.size(); i++) {
                    int sameSize = 0;
                    for (int j = 0; j < uris.size(); j++) {
                        if (uris.get(i).toString().equals(uris.get(j).toString())) {
                            sameSize++;
                            if (sameSize == 2) {
                                uris.remove(i);
                            }
                        }
                    }
                }
                // The grid adapter is created with the first attached image; after that only its
                // list is replaced.
                if (pic_adapter == null) {
                    pic_adapter = new EditPicGridAdapter(this, getUriList(uris));
                    add_pic_gv.setAdapter(pic_adapter);

                } else
                    pic_adapter.setUris(getUriList(uris));
            }
        }
    }

    /**
     * The edited copy is saved under lhzs_download on external storage as "new" plus the last path
     * segment, so ".../media/42" is saved as "new42"; the result returns under code 3.
     */
    public void gotoEditPicActivity(Uri uri) {
        String[] strs = uri.toString().split("/");
        String endStr = strs[strs.length - 1];
        endStr = "new" + endStr;
        Intent intent = new Intent();
        intent.setClass(this, IMGEditActivity.class);
        intent.putExtra("IMAGE_URI", uri);
        intent.putExtra("IMAGE_SAVE_PATH", Environment.getExternalStorageDirectory() + "/lhzs_download/" + endStr);

        startActivityForResult(intent, 3);
    }


    /**
     * Converts the stored strings to Uri objects for EditPicGridAdapter.
     */
    public List<Uri> getUriList(List<String> strUris) {
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < strUris.size(); i++) {
            uris.add(Uri.parse(strUris.get(i)));
        }
        return uris;
    }


    /**
     * Numbers shorter than four digits are shown as they are; longer ones drop their first four
     * characters, so 2024045 shows as "045期".
     */
    public void setQs_tv(long tk_qs) {
        if (("" + tk_qs).length() < 4)
            qs_tv.setText("" + tk_qs + "期");
        else
            qs_tv.setText("" + ("" + tk_qs).substring(4) + "期");
    }

    @Override
    public void initData() {
        super.initData();

    }


    /**
     * Builds the list's pull and load-more views and starts the first refresh; both callbacks run
     * TkTask.
     */
    protected void initZrcListView() {
        listView = (ZrcListView) findViewById(R.id.list);

        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);

        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);

        // 设置列表项出现动画（可选）
        listView.setItemAnimForTopIn(R.anim.topitem_in);
        listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

        // 下拉刷新事件回调（可选）
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Offset 0 asks for the record and the first page of replies.
                new TkTask(0).execute();

            }
        });

        // 加载更多事件回调（可选）
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // The adapter's count becomes the offset, so the next page starts after the
                // replies already shown.
                new TkTask(adapter.getCount()).execute();

            }
        });

        // 一开始就进入刷新状态，调用如下语句
        listView.refresh();

        listView.setOnScrollListener(new ZrcListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The floating bar shows once the first row has scrolled past and hides again at
                // the top.
                if (firstVisibleItem >= 1) {
                    if (bar1View != null)
                        bar1View.setVisibility(View.VISIBLE);
                } else {
                    if (bar1View != null)
                        bar1View.setVisibility(View.GONE);
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        // One handler serves this screen's views, both reply bars, the sort popup trigger and the
        // issue popup's ok button.
        switch (view.getId()) {
            case R.id.sc:
                // Favouriting needs a logged-in user; otherwise the login screen opens.
                if (Splash.user == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                getTk2Db(tk_id);
                if (tk.getIsSc() == 0) {
                    // Passes 1 to add and 0 to remove, chosen from the freshly read isSc; the task
                    // also receives iv_sc.
                    new Sc_Tk_Task(this, tk_id, 1, iv_sc).execute();
                } else {
                    new Sc_Tk_Task(this, tk_id, 0, iv_sc).execute();
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.pl_bar_tv:
                // The tapped tab's index is its tag; both bars take it, and the refresh sends it
                // as px_type.
                bar1.setSelect((Integer) view.getTag());
                bar2.setSelect((Integer) view.getTag());
                listView.setSelection(0);
                listView.refresh();

                break;
            case R.id.px:
                // The sort popup is built once, preselecting px_select; picking an entry stores it
                // and reloads from the top.
                if (px_pop == null) {
                    px_pop = new CheckPop(this, px_strs, null, px_select, new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            setPx(i);
                            px_pop.dismiss();
                            listView.setSelection(0);
                            listView.refresh();
                        }
                    }, "");
                }
                px_pop.show(view);
                break;
            case R.id.iv_reply_more:
                if (more_gv.getVisibility() == View.VISIBLE)
                    more_gv.setVisibility(View.GONE);
                else
                    more_gv.setVisibility(View.VISIBLE);
                if (face_fl != null && face_fl.getVisibility() == View.VISIBLE)
                    face_fl.setVisibility(View.GONE);
                break;
            case R.id.iv_reply_send:


                if (Splash.user == null) {
                    startActivity(new Intent(ZiLiaoActivity.this, LoginActivity.class));
                    return;
                }
                String reply_text = et.getText().toString().trim();
                // Trimmed empty text sends nothing, even with images attached.
                if (reply_text != null && !reply_text.isEmpty()) {
                    // The copy is taken before uris is cleared, so the task still gets the
                    // attached paths while the grid empties.
                    List<String> sent = new ArrayList<>(uris);
                    if (uris != null && uris.size() > 0) {
                        // 清除已选的图片~
                        uris.clear();
                        // uris becomes non-empty only in onActivityResult, which creates
                        // pic_adapter in the same call, so it exists here.
                        pic_adapter.setUris(getUriList(uris));
                        pic_adapter.notifyDataSetChanged();
                    }

                    new TkReplyTask(this, tk_id, tk_qs, reply_text, sent, et).execute();
                }
                break;
            case R.id.qs_tv:
                if (qs_pop == null) {
                    // The popup gets this activity as its click listener, so its ok button arrives
                    // in the R.id.ok case below.
                    qs_pop = new SelectQsPop(this, tk_qs, this);
                }
                qs_pop.show(qs_tv);
                break;
            case R.id.ok:
                // qs_pop is set here because only its ok button has this id; the new issue is
                // shown and the list reloaded from the top.
                tk_qs = qs_pop.getQs();
                setQs_tv(tk_qs);
                listView.setSelection(0);
                listView.refresh();
                qs_pop.dismiss();
                break;
        }
    }

    /**
     * Replaces tk with a fresh read on each call.
     */
    public void getTk2Db(long id) {
        tk = new Tk_Db().getTk4Id(id);
    }


    // 回帖的 排序
    public void setPx(int px) {
        if (bar1 != null)
            bar1.setPxText(px_strs[px]);
        if (bar2 != null)
            bar2.setPxText(px_strs[px]);
        if (px_pop != null)
            px_pop.setCurrent_index(px);
        px_select = px;
    }

    /**
     * Fetches one page for the current issue, sort and tab; began 0 reloads the record and first
     * page, any other value appends replies.
     */
    public class TkTask extends AsyncTask<String, Integer, String> {

        int began;

        public TkTask(int began) {
            this.began = began;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            // Failure is reported as a string starting with "-", which onPostExecute checks
            // instead of an exception.
            try {
                List<NameValuePair> params = new LinkedList<NameValuePair>();
                params.add(new BasicNameValuePair("type", "3"));
                params.add(new BasicNameValuePair("qs", "" + tk_qs));
                params.add(new BasicNameValuePair("tk_id", "" + tk_id));
                params.add(new BasicNameValuePair("px", "" + px_select));
                // bar1 holds the current tab, since both bars are set together.
                params.add(new BasicNameValuePair("px_type", "" + bar1.getSelect()));
                params.add(new BasicNameValuePair("began", "" + began));
                if (Splash.user != null) {
                    params.add(new BasicNameValuePair("userid", "" + Splash.user.getId()));
                } else
                    params.add(new BasicNameValuePair("userid", "0"));
                String res = HttpUtil.MyHtmlPost(Splash.BASE_URL + "/gettk", params);

                return res;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After an exception the error string is returned; the leading dash is removed before
            // it is shown.
            return "-获取数据失败";
        }

        @Override
        protected void onPostExecute(String res) {
            // A result arriving after the activity is destroyed is dropped so no dead views are
            // touched.
            if (isDestroyed()) {
                return;
            }
            // A failed first page shows the error in the list; a failed load-more only ends its
            // spinner.
            if (res.startsWith("-")) {
                if (began == 0)
                    listView.setRefreshFail(res.substring(1));
                else
                    listView.setLoadMoreSuccess();
            } else if (res.startsWith("{") || res.startsWith("[")) {
                List<?> list;

                listView.setRefreshSuccess();

                if (began == 0) {

                    // The first page is a Pic object whose huitie_json field holds the replies as
                    // a JSON array.
                    pic = JsonUtil.parseObject(res, Pic.class);
                    String reply_json = pic.getHuitie_json();
                    // When that field is missing or not an array, huitie_list keeps its previous
                    // value.
                    if (reply_json != null && reply_json.startsWith("[")) {
                        huitie_list = JsonUtil.getListCls(reply_json, Reply.class);
                    }
                    if (huitie_list == null) {
                        huitie_list = new ArrayList<>();
                    }
                    Log.i("KAIJIANG", "HT========>" + JsonUtil.createJsonString(huitie_list));
                    if (adapter == null) {
                        adapter = new ReplyAdapter(ZiLiaoActivity.this, huitie_list, 0);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setHuitie_list(huitie_list);
                    }

                    // The previous picture header is removed first, so each refresh leaves exactly
                    // one.
                    if (listView.getHeaderViewsCount() > 0)
                        listView.removeHeaderView(tkPicView);

                    tkPicView = new TkPicView(ZiLiaoActivity.this, pic);
                    listView.addHeaderView(tkPicView);
                    // 之后要清除footerview，否则一直在listview中。
                    if (qiangshafa_view == null) {
                        qiangshafa_view = View.inflate(ZiLiaoActivity.this, R.layout.lay_qiangshafa, null);
                    }
                    // Removing before the conditional add keeps repeated refreshes from stacking
                    // the empty-list footer.
                    listView.removeFooterView(qiangshafa_view);
                    if (huitie_list.isEmpty()) {

                        listView.addFooterView(qiangshafa_view);
                    }


                    // bar2 is created once and labelled through setPx; later it is removed and
                    // added again so it stays below the new picture header.
                    if (bar2 == null) {
                        bar2 = new PinglunHeaderBarView(ZiLiaoActivity.this, item_names, ZiLiaoActivity.this);
                        bar2.getView().findViewById(R.id.px).setOnClickListener(ZiLiaoActivity.this);
                        listView.addHeaderView(bar2.getView());
                        setPx(px_select);
                    } else {
                        listView.removeHeaderView(bar2.getView());
                        listView.addHeaderView(bar2.getView());
                    }
                    // Pages hold 20 replies: a first page of 13 turns load-more off, one of 20
                    // keeps it on.
                    if (huitie_list.size() < 20)
                        listView.stopLoadMore();
                    else
                        listView.startLoadMore();

                } else {
                    // Later pages are a bare JSON array; fewer than 20 entries means the end has
                    // been reached.
                    list = JsonUtil.getListCls(res, Reply.class);
                    if (list.size() < 20)
                        listView.stopLoadMore();
                    else
                        listView.setLoadMoreSuccess();
                    huitie_list.addAll((List<Reply>) list);
                    adapter.setHuitie_list(huitie_list);
                }
            } else {
                listView.setRefreshFail("获取数据异常");
            }
        }


        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onCancelled() {

        }
    }


}
