/*
 * Runs a one-to-one chat screen: it reads the peer id from the launching intent and keeps a static
 * pointer to the live instance. It also builds a reply bar with a grid of extras for emoji,
 * pictures and a placeholder "@" option. Tapping an emoji inserts an image span into the text
 * field. The picture option opens a popup offering the gallery or the camera, and the list uris
 * caps the count at six. Camera use goes through EasyPermissions with request code 99, so
 * onRequestPermissionsResult must forward results for requestPermission to rerun once access is
 * granted.
 */
package com.ralbenix.Activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;
import com.ralbenix.Adapter.EditMoreGridAdapter;
import com.ralbenix.Adapter.EditPicGridAdapter;
import com.ralbenix.POP.CheckPop;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.FaceUtil;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.kareluo.imaging.IMGGalleryActivity;
import me.kareluo.imaging.gallery.model.IMGChooseMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MyChatActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Points at the current instance; it is set in initView and cleared in onDestroy only while it
     * still points at this object, so an older instance finishing does not wipe a newer one.
     */
    public static MyChatActivity activityInstance;

    /**
     * Picked pictures; the add-picture cell of add_pic_gv sits at index uris.size(), and both the
     * gallery and the grid stop at six entries. It is created in initEdit.
     */
    private List<String> uris;
    private View faceView;
    private EditText  et;
    /**
     * Holds the value returned by FatieActivity3_0.takePhoto for the camera capture.
     */
    private Uri photoUri;
    private FrameLayout face_fl;
    private String toChatUsername;
    private GridView more_gv, add_pic_gv;
    CheckPop imgPop;

    EditPicGridAdapter pic_adapter;

    @Override
    public void initView() {
        super.initView();
        activityInstance = this;
        // Peer id taken from the "userId" extra; it is null if the extra is absent.
        toChatUsername = getIntent().getStringExtra("userId");
    }

    @Override
    protected void onDestroy() {
        if (activityInstance == this)
            activityInstance = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String userId = intent.getStringExtra("userId");
        // Objects.equals treats two nulls as equal, so the same peer keeps this screen. A
        // different peer finishes this one and starts a new one with the new intent, so the screen
        // binds to that user.
        if (Objects.equals(toChatUsername, userId))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }
    }

    public void initEdit(){
        uris = new ArrayList<>();
        //编辑区域
        et    =  findViewById(R.id.et_reply_text);
        face_fl = findViewById(R.id.face_lay);
        // Gaining focus collapses both the extras grid and the emoji panel.
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 隐藏表情选择框
                    if (more_gv.getVisibility() == View.VISIBLE)
                        more_gv.setVisibility(View.GONE);
                    if (face_fl.getVisibility() == View.VISIBLE)
                        face_fl.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.iv_reply_send).setOnClickListener(this);
        findViewById(R.id.iv_reply_more).setOnClickListener(this);

        more_gv = (GridView) findViewById(R.id.more_gv);   //扩展图标文件
        //扩展类表选项
        more_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The positions follow the order of the img and method_name arrays below: 0 is
                // emoji, 1 is picture, and 2 is "@好友", which only shows a "not open yet" toast.
                switch (position) {
                    case 0: // 表情
                        // The emoji view is built once on the first tap and added to face_fl,
                        // which opens visible. Later taps only toggle face_fl between visible and
                        // gone.
                        if (faceView == null) {
                            faceView = FaceUtil.getFaceView(MyChatActivity.this, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // 每页18个表情
                                    int page = FaceUtil.current_page * 18;
                                    int pos = page + position;
                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                            FaceUtil.getFaceIdList().get(pos));
                                    ImageSpan span = new ImageSpan(MyChatActivity.this, bitmap);
                                    // 把表情图片转成表情占位符，以便显示在edittext中
                                    SpannableString spanStr = new SpannableString("" + FaceUtil.getFaceNameList().get(pos));
                                    spanStr.setSpan(span, 0,
                                            FaceUtil.getFaceNameList().get(pos).length(),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // 编辑框设置数据
                                    et.getText().insert(et.getSelectionStart(), spanStr);
                                }
                            });
                            face_fl.setVisibility(View.VISIBLE);
                            face_fl.addView(faceView);
                        } else if (face_fl.getVisibility() == View.VISIBLE) {
                            face_fl.setVisibility(View.GONE);
                        } else {
                            face_fl.setVisibility(View.VISIBLE);
                        }
                        // Every emoji tap also hides the extras grid, whichever way face_fl was
                        // toggled.
                        if (more_gv.getVisibility() == View.VISIBLE) {
                            more_gv.setVisibility(View.GONE);
                        }
                        break;
                    case 1://照片
                        show_add_pic();
                        break;
                    case 2:
                        Splash.showToast(MyChatActivity.this, false, "暂未开放");
                        break;
                }
            }
        });
        // 初始化底部扩展功能
        int[] img = {R.drawable.fatie_biaoqing, R.drawable.fatie_pic, R.drawable.fatie_at};
        String[] method_name = {"表情", "图片", "@好友"};
        EditMoreGridAdapter adapter = new EditMoreGridAdapter(MyChatActivity.this, method_name, img);
        more_gv.setAdapter(adapter);
        initPicGrid();
    }

    /**
     * 图片选择区域
     */
    public void initPicGrid() {
        add_pic_gv = (GridView) findViewById(R.id.add_pic_gv);
        // 网格布局参数
        ViewGroup.LayoutParams params = add_pic_gv.getLayoutParams();
        // The column width is 9.4 times the R.dimen.dp dimension, truncated to an int; for
        // example, 3 px gives 28 px columns and a 168 px grid. The width is fixed to six columns
        // with no stretch, so each row shows exactly six cells.
        int dp = (int) (getResources().getDimension(R.dimen.dp) * 9.4f);
        params.width = 6 * dp;
        add_pic_gv.setLayoutParams(params);
        add_pic_gv.setColumnWidth(dp);
        add_pic_gv.setStretchMode(GridView.NO_STRETCH);
        add_pic_gv.setNumColumns(6);
        add_pic_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the cell at index uris.size() reacts, as the add-picture cell. Once six
                // pictures exist (select == 6), taps do nothing.
                int select = uris.size() + 0;
                if (position == select) {
                    if (select != 6) {
                        // The popup is created on first use by show_add_pic and reused afterwards.
                        if (imgPop == null) {
                            show_add_pic();
                        } else {
                            imgPop.show(face_fl);
                        }
                    }
                }
            }
        });
    }

    /**
     * 展示上传图片
     */
    public void show_add_pic() {
        String[] listStr1 = new String[]{"图库", "拍照"};
        // Popup rows: 0 opens the gallery and 1 the camera. Each row dismisses the popup, and the
        // camera row dismisses it before asking for permission.
        imgPop = new CheckPop(this, listStr1, null, -1,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                chooseImagesFromCustomAlbum();
                                imgPop.dismiss();
                                break;
                            case 1:
                                //调相机拍照
                                imgPop.dismiss();
                                requestPermission();
                                break;
                        }

                    }
                }, "");
        imgPop.show(face_fl);
    }
    /**
     * 选择图片
     */
    private void chooseImagesFromCustomAlbum() {
        // 通过config配置功能
        int size = 6;
        // Remaining slots are six minus those already picked; for example, 4 picked lets the
        // gallery allow 2. When none remain, a limit toast shows instead of the gallery.
        if (uris != null)
            size -= uris.size();
        if (size > 0) {
            IMGChooseMode.Builder builder = new IMGChooseMode.Builder();
            builder.setSingleChoose(false);       //是否单选
            builder.setMaxChooseCount(size);      //最大选择数
            IMGChooseMode config = builder.build();
            // Request code 11 marks the gallery result.
            startActivityForResult(IMGGalleryActivity.newIntent(this, config), 11);
        } else {
            Splash.showToast(MyChatActivity.this, false, "最多发表6张~！");
        }
    }

    /**
     * 需要权限时调用
     */
    @AfterPermissionGranted(99)
    private void requestPermission() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // takePhoto receives the uris list, and its returned Uri is kept in photoUri.
            photoUri = FatieActivity3_0.takePhoto(this, uris);
        } else {
            EasyPermissions.requestPermissions(this, "需要用到权限", 99, perms);
        }
    }


    /*
    ** 环信聊天
     */
    EMMessageListener msgListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {

        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {

        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {

        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> messageRecallInfos) {

        }
    };



    @Override
    protected int getResourceId() {
        // Layout inflated for this screen, through BaseActivity.
        return R.layout.activity_chat;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what triggers the
        // @AfterPermissionGranted(99) rerun of requestPermission.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
