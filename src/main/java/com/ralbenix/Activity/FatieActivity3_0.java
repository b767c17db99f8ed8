/*
 * Runs one compose screen in three modes, chosen by the "huifutype" extra: 1 writes a new thread,
 * 2 replies to the thread id in "tid", and 3 edits the reply passed as JSON in "huitie". Every
 * image from the gallery or the camera first goes through IMGEditActivity, and only the editor's
 * "uriStr" result is added to the shared `uris` list. GridAdapter draws that list as thumbnails
 * plus an add cell. The send button checks the input and then starts FaTieTask for modes 1 and 2,
 * or ChangeTask for mode 3. ChangeTask uploads any local images, puts the returned URLs in their
 * place and posts the edit. In mode 1 the back key can save the title, body and image list as a
 * draft in the "fatie" preferences, which initView2 loads again on the next start.
 */
package com.ralbenix.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralbenix.Dao.BBS;
import com.ralbenix.Dao.RedPackage;
import com.ralbenix.Dao.Reply;
import com.ralbenix.Fragment.Luntan_Fragment;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.CheckPop;
import com.ralbenix.POP.Pop_Redpacket;
import com.ralbenix.Task.FaTieTask;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.FaceUtil;
import com.ralbenix.util.UpLoadUtil;
import com.ms6.lhzs.R;

import info.wangchen.simplehud.SimpleHUD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.kareluo.imaging.IMGEditActivity;
import me.kareluo.imaging.IMGGalleryActivity;
import me.kareluo.imaging.gallery.model.IMGChooseMode;
import me.kareluo.imaging.gallery.model.IMGImageInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so that the camera permission result, which
 * onRequestPermissionsResult forwards, comes back to this activity.
 */
public class FatieActivity3_0 extends Activity implements OnClickListener,EasyPermissions.PermissionCallbacks {
    
    public static int REQUEST_PERMISSION_CODE = 99;
    private LinearLayout rl_send_and_topic;

    private View faceView;

    private FrameLayout face_fl;

    private HorizontalScrollView add_pic_srl;

    private GridView add_pic_gv;

    private  TextView pic_num;

    private GridAdapter pic_adapter;

    /**
     * Selected images as strings. Each entry is either a local content or file URI, or an http URL
     * taken from an existing reply. The chooser and the add cell stop offering more at six
     * entries. GridAdapter, both send paths and ChangeTask all read and change this list.
     */
    private List<String> uris;

    private GridView gv;

    private BankuaiAdapter adapter;

    private CheckPop pop;

    /**
     * Camera output URI returned by takePhoto. onActivityResult (request 1) falls back to it when
     * the camera returns no data.
     */
    private Uri photoUri;

    /**
     * Index into the filtered `list`, not into BankuaiFid. The value -1 means no board is chosen,
     * and in mode 1 that stops sending.
     */
    private  int bankuai_select_index=-1;

    private String imgs="";



    private EditText et_title, et_body;

    private String title, body;

    private TextView tv_title;

    /**
     * Board id for a new thread. onClick resolves it from the selected board just before sending;
     * 1 is the starting value.
     */
    private int fid = 1;

    private int huifutype = 1;// 类型：1 发帖，2 回复，3 编辑

    /**
     * Reply being edited in mode 3. ChangeTask writes the final image JSON into it and reads its
     * two ids for the request.
     */
    private Reply ht;

    /**
     * Grid position of the image last opened in the editor; the grid click sets it just before
     * startActivityForResult(…, 3).
     */
    private int editImg_index=0;

    /**
     * Selects the edit flag in ChangeTask: 0 sends "lz", any other value sends "user".
     */
    private int edit_louceng =0;

    /**
     * Thread id for mode 2. It is sent in the BBS fid field.
     */
    private int ht_tid=0;

    private TextView tv_fatieshu;

    /**
     * Board names whose BankuaiFid entry is non-negative, kept in their original order.
     */
    private List<String> list;

    /**
     * Draft store. It is opened only in mode 1, and it is read only in mode 1: in initView2, and
     * in onKeyDown after the non-mode-1 branch has already returned.
     */
    private SharedPreferences spf;

    /**
     * Last post and reply timestamps in milliseconds, read once from "peizhi" in onCreate. They
     * drive the 3-minute and 20-second throttles in onClick, and nothing in this class updates
     * them.
     */
    private long lasttime,huitie_time;

    private SharedPreferences  lhspf;

    /**
     * Drawables that Glide loaded, keyed by the full http URL held in `uris`. Tapping a remote
     * image uses this map to write a file for the editor.
     */
    public Map<String, Drawable> drawableMap;

    /**
     * Red packet attached to a new thread, or null for none. It is passed to FaTieTask as it is.
     */
    private RedPackage myRedPacket;

    private Pop_Redpacket pop_redpacket;

    private  TextView tv_redpackage,tv_toupiao;
    
    /**
     * The mode has to be read before initView2 runs, because view setup, the draft store and the
     * image list all depend on it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fatie);

        Intent intent = getIntent();

        findViewById(R.id.back);
        drawableMap=new HashMap<>();
        huifutype = intent.getIntExtra("huifutype", 1);

        lhspf = getSharedPreferences("peizhi", Context.MODE_PRIVATE);
        lasttime = lhspf.getLong("fatie_lasttime", 0);
        huitie_time = lhspf.getLong("huifu_lasttime", 0);
        if (huifutype==1){
            spf = getApplicationContext().getSharedPreferences("fatie", Context.MODE_PRIVATE);
        }else  if (huifutype==3) {
            ht = JsonUtil.parseObject(intent.getStringExtra("huitie"), Reply.class);
            edit_louceng = intent.getIntExtra("edit_louceng",1);
            // The reply's image JSON is parsed only when it is longer than five characters.
            // Shorter strings leave `uris` null, and initView2 then replaces it with an empty
            // list.
            if (ht.getImgs()!=null&&ht.getImgs().length()>5)
            uris = JsonUtil.getListCls(ht.getImgs(), String.class);
            fid=1;
        } else if (huifutype==2) {
            ht_tid = intent.getIntExtra("tid", 0);
        }

        // The board list has to exist before initView2 builds the BankuaiAdapter over it.
        getBankuai();
        initView2();
    }

    /**
     * Walks the parallel arrays BankuaiFid and Bankuai and keeps the names whose fid is >= 0.
     * onClick repeats the same filter to map a selected position back to its fid. For example,
     * with fids {3,-1,7} the list holds names 0 and 2, so position 1 maps to fid 7.
     */
    private void getBankuai() {
        list=new ArrayList<>();

        for (int i = 0; i < Luntan_Fragment.BankuaiFid.length; i++) {
            if (Luntan_Fragment.BankuaiFid[i] >= 0) {
                list.add(Luntan_Fragment.Bankuai[i]);
            }
        }

    }

    /**
     * Binds the views, sizes the image grid and sets up the controls for the current mode. It
     * expects `list`, the mode fields and, in mode 3, `ht` to be set already.
     */
    private void initView2() {
        gv = (GridView) findViewById(R.id.fl_topic_layout);
        rl_send_and_topic = (LinearLayout) findViewById(R.id.rl_send_and_topic);
        add_pic_srl = (HorizontalScrollView) findViewById(R.id.add_pic_srl);
        pic_num = (TextView) findViewById(R.id.pic_num);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_fatieshu=(TextView) findViewById(R.id.fatieshu);
        findViewById(R.id.face).setOnClickListener(this);
        findViewById(R.id.pic).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        face_fl = (FrameLayout) findViewById(R.id.fl_input_provider_layout);
        et_body = (EditText) findViewById(R.id.body);

        // The red packet and vote buttons are wired only in mode 1; in other modes tv_redpackage
        // stays null.
        if (huifutype==1){

            tv_redpackage=(TextView) findViewById(R.id.redpacket);
            tv_toupiao=(TextView) findViewById(R.id.toupiao);
            tv_redpackage.setOnClickListener(this);
            tv_toupiao.setOnClickListener(this);
        }
        if (uris==null) uris=new ArrayList<>();
        // Shows today's post count against a limit of 2 for VIP users and 5 for everyone else.
        int fatie = Splash.user.getFatieshu();
        if (Splash.user.isVip())
        tv_fatieshu.setText("今日已发帖数:"+fatie+"/2");
        else
        tv_fatieshu.setText("今日已发帖数:"+fatie+"/5");
        // 展示发帖图片
        add_pic_gv = (GridView) findViewById(R.id.add_pic_gv);
        if (pic_adapter==null){
            pic_adapter = new GridAdapter(this);
            add_pic_gv.setAdapter(pic_adapter);
        }else {
            pic_adapter.notifyDataSetChanged();
        }

        ViewGroup.LayoutParams params=add_pic_gv.getLayoutParams();
        // Each cell is 9.4 times the "dp" dimension, and the grid is fixed at six such columns
        // with no stretching so the horizontal scroll view can scroll it. For example, if the
        // dimension resolves to 10px, a cell is 94px and the grid 564px.
        int pic_width=(int)((9.4f*getResources().getDimension(R.dimen.dp)));
        params.width=pic_width*6;
        add_pic_gv.setLayoutParams(params);
        add_pic_gv.setColumnWidth(pic_width);
        add_pic_gv.setStretchMode(GridView.NO_STRETCH);
        add_pic_gv.setNumColumns(6);

        add_pic_gv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position uris.size() is the add cell, which exists only while there are fewer
                // than six images, so tapping it opens the source chooser. Any other position
                // opens that image in the editor.
                if(position==uris.size()&&uris.size() != 6) {
                    show_add_pic();
                }else {
                    String uriStr = uris.get(position);
                    // A remote image is opened through the drawable Glide cached in drawableMap,
                    // written to temp.jpg. If no URI comes back, the editor is not opened.
                    if (uriStr.startsWith("http")) {
                        Uri photouri = PicShowActivity.drawableToFile(drawableMap.get(uriStr), Environment.getExternalStorageDirectory() + "/lhzs_download/temp.jpg", FatieActivity3_0.this);
                        if (photouri == null) return;
                        Intent intent = new Intent();
                        intent.setClass(FatieActivity3_0.this, IMGEditActivity.class);
                        intent.putExtra("IMAGE_URI", photouri);
                        // A timestamped save name gives every edit of a remote image its own file.
                        intent.putExtra("IMAGE_SAVE_PATH", Environment.getExternalStorageDirectory() + "/lhzs_download/" + System.currentTimeMillis() + ".jpg");
                        editImg_index = position;
                        startActivityForResult(intent, 3);
                    }else {
                        Uri uri = Uri.parse(uriStr);
                        String cur_url_str = uri.toString();
                        String[] shuzu = cur_url_str.split("/");
                        // A local image is saved as "new" plus the last path segment; for example,
                        // …/media/42 becomes new42.
                        String fname = "new" + shuzu[shuzu.length - 1];
                        Intent intent = new Intent();
                        //使用当前activity为上下文创建intent
                        intent.setClass(FatieActivity3_0.this, IMGEditActivity.class);
                        intent.putExtra("IMAGE_URI", uri);
                        intent.putExtra("IMAGE_SAVE_PATH", Environment.getExternalStorageDirectory() + "/lhzs_download/" + fname);
                        editImg_index = position;
                        startActivityForResult(intent, 3);
                    }
                }
            }
        });

        pic_adapter = new GridAdapter(this);
        add_pic_gv.setAdapter(pic_adapter);

        et_title = (EditText) findViewById(R.id.title);

        setPic_shu();
        if (huifutype == 1) {// 会员发简单帖
            tv_title.setText("发表新帖");
            adapter = new BankuaiAdapter();
            gv.setAdapter(adapter);
            gv.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    bankuai_select_index = position;
                    adapter.notifyDataSetChanged();
                }
            });
            gv.setVisibility(View.VISIBLE);
            // Restores the draft that onKeyDown saved under "title" and "body".
            et_title.setText(spf.getString("title", ""));
            et_body.setText(spf.getString("body", ""));

            findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
        } else {
            gv.setVisibility(View.GONE);
            findViewById(R.id.ll_title).setVisibility(View.GONE);
            if (huifutype==3){
                et_body.setText(ht.getBody());
                tv_title.setText("编辑");
            }if (huifutype==2) {
                tv_title.setText("回复");
            }
        }

    }

    /**
     * Handles three request codes: 11 is a gallery selection, 1 is the camera and 3 is an editor
     * result. Gallery and camera results are not added directly; each goes to gotoEditPicActivity,
     * and only the editor's "uriStr" is appended to `uris`. After any OK result, duplicates are
     * pruned and the badge and grid are refreshed. Results that are not OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {
                List<IMGImageInfo> newSelectedImages = data.getParcelableArrayListExtra("IMAGES");

                if (uris==null){
                    uris=new ArrayList<>();
                }
                // Each picked image opens its own editor, and each one later returns on its own as
                // request 3.
                for (IMGImageInfo imgImageInfo:newSelectedImages){
                    gotoEditPicActivity(imgImageInfo.getUri());
                }

            } else if (requestCode == 3) {
                if (data != null) {

                    String imgUri = data.getStringExtra("uriStr");
                    uris.add(imgUri);
                } else {
                    Log.i("URI", "null:");
                    Splash.showToast(this,false,"获取图片失败！");
                }
            } else if (requestCode == 1) {// 拍照逻辑
                // With EXTRA_OUTPUT set, the camera may return a null intent. The stored photoUri
                // is then used, unless it is already in the list.
                if (data==null){
                    if (photoUri==null) return;
                    for (int i=0;i<uris.size();i++) {
                        String uri = uris.get(i).toString();
                        if (uri.equals(photoUri.toString())) return;
                    }
                    gotoEditPicActivity(photoUri);
                }else if (data.getData()==null){
                    if (photoUri==null){
                        Splash.showToast(this, false, "获取图片失败！" + data.toString());
                        return;
                    }
                    gotoEditPicActivity(photoUri);
                }else {
                    gotoEditPicActivity(data.getData());
                }
            }
            // For each j, the inner loop counts equal entries across the whole list and removes
            // index j on the second match. For example, ["a","b","a"]: j=0 matches at i=0 and i=2,
            // so index 0 is removed, leaving ["b","a"].
            if (uris != null && !uris.isEmpty()) {
                // 去除相同的内容
                for (int j = 0; j < uris.size(); j++) {
                    int count = 0;
                    for (int i = 0; i < uris.size(); i++) {
                        if (uris.get(j).equals(uris.get(i))) {
                            count++;
                            // 判断相同内容的位置，如果都相同就移除相同的内容
                            if (count == 2) {
                                uris.remove(j);
                            }
                        }
                    }
                }

                setPic_shu();
                if (pic_adapter == null) {
                    pic_adapter = new GridAdapter(this);
                    add_pic_gv.setAdapter(pic_adapter);
                } else {
                    pic_adapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Opens the editor for one image. Its save path is lhzs_download/"new"+last segment, and the
     * result comes back as request 3, where the saved URI is appended.
     */
    public void gotoEditPicActivity(Uri uri) {
        String cur_url_str = uri.toString();
        String[] shuzu = cur_url_str.split("/");
        String fname = "new" + shuzu[shuzu.length - 1];
        Intent intent = new Intent();
        //使用当前activity为上下文创建intent
        intent.setClass(FatieActivity3_0.this, IMGEditActivity.class);
        //传递参数

        intent.putExtra("IMAGE_URI", uri);
        intent.putExtra("IMAGE_SAVE_PATH", Environment.getExternalStorageDirectory() + "/lhzs_download/" + fname);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Lists the board names from `list`. It highlights bankuai_select_index with the bankuai_d
     * background and white text and gives every other row the selector and teal text, so a
     * selection change needs notifyDataSetChanged to repaint.
     */
    public class BankuaiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates a row only when no recycled view is given, and keeps its TextView in a
            // ViewHolder tag.
            if (convertView == null) {
                convertView = View.inflate(FatieActivity3_0.this, R.layout.bankuai_item, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv.setText(list.get(position));

            if (bankuai_select_index == position) {
                holder.tv.setBackgroundResource(R.drawable.bankuai_d);

                holder.tv.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.tv.setBackgroundResource(R.drawable.bankuai_item_selector);

                holder.tv.setTextColor(Color.parseColor("#47c5cd"));
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv;

        }
    }

    /**
     * With no packet attached, this opens Pop_Redpacket. Its confirm checks, in order: amount
     * non-zero, count non-zero, count between 5 and 500, coins between 10 and 9999, and count no
     * greater than coins. Only then is the RedPackage built. For example, 20 coins split 30 ways
     * fails the last check and names 20 as the maximum. Once a packet is attached, the button
     * shows a delete/modify menu instead.
     */
    public void gotoHongbao(){
        if (myRedPacket ==null){
            pop_redpacket=new Pop_Redpacket(FatieActivity3_0.this,new OnClickListener(){

                @Override
                public void onClick(View view) {
                    int jine = pop_redpacket.getEtJine();
                    int counts =pop_redpacket.getEtCouts();
                    int lhb = pop_redpacket.getLhb();

                    if (jine==0){
                        Splash.showToast(FatieActivity3_0.this,false,"请填写金额");
                        return;
                    }if (counts==0){
                        Splash.showToast(FatieActivity3_0.this,false,"请填写红包个数");
                        return;
                    }if (counts<5){
                        Splash.showToast(FatieActivity3_0.this,false,"红包个数最低为5个");
                        return;
                    }if (counts>500){
                        Splash.showToast(FatieActivity3_0.this,false,"红包个数最大为500个");
                        return;
                    }if (lhb<10){
                        Splash.showToast(FatieActivity3_0.this,false,"最低金额为100币");
                        return;
                    }if (lhb>9999){
                        Splash.showToast(FatieActivity3_0.this,false,"最大金额为9999币");
                        return;
                    }if (counts>lhb){
                        Splash.showToast(FatieActivity3_0.this,false,"红包个数不能大于六合币数，当前最大为"+lhb+"个");
                        return;
                    }

                    // At creation the remaining coins and count equal the totals.
                    myRedPacket =new RedPackage();
                    myRedPacket.setLhb(lhb);
                    myRedPacket.setSurplus_lhb(lhb);
                    myRedPacket.setMsg(pop_redpacket.getMsg());
                    myRedPacket.setType(pop_redpacket.getType());
                    myRedPacket.setCounts(counts);
                    myRedPacket.setSurplus_counts(counts);
                    myRedPacket.setUserId(Splash.user.getId());
                    myRedPacket.setInWhere(1);
                    tv_redpackage.setText("红包["+ myRedPacket.getLhb()+"币]");
                    tv_redpackage.setTextColor(Color.parseColor("#dd0000"));
                    setRpIco();


                    pop_redpacket.dismiss();
                }
            });
            pop_redpacket.show(tv_title);
        }
        else {
            // The delete/modify menu is built on first use and reused after that.
            if (hb_pop==null){
                hb_pop=new CheckPop(FatieActivity3_0.this, new String[]{"删除红包", "修改红包"}, null, -1, new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Item 0 detaches the packet and resets the label. Item 1 shows the same
                        // Pop_Redpacket again, whose confirm builds a replacement packet.
                        if (position==0){
                            myRedPacket =null;
                            tv_redpackage.setText("红包");
                            tv_redpackage.setTextColor(Color.parseColor("#666666"));
                            setRpIco();

                        }else {
                            pop_redpacket.show(tv_title);
                        }
                        hb_pop.dismiss();

                    }
                }, "");
            }
            hb_pop.show(tv_title);
        }
    }

    private  CheckPop hb_pop;
    /**
     * Swaps the red packet icon depending on whether a packet is attached. setCompoundDrawables
     * draws using the drawable's own bounds, which is why setBounds comes first.
     */
    public void setRpIco(){
        Drawable drawable;
        if (myRedPacket==null)
            drawable = FatieActivity3_0.this.getResources().getDrawable(R.drawable.fatie_redpacket);
        else
            drawable = FatieActivity3_0.this.getResources().getDrawable(R.drawable.fatie_redpacket_d);

        drawable.setBounds(0, 0, drawable.getMinimumWidth(),

                drawable.getMinimumHeight());
        tv_redpackage.setCompoundDrawables(null, drawable, null, null);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_send:
                // 只有发新帖时需要选择版块
                if (huifutype == 1) {
                    if (bankuai_select_index < 0) {
                        Splash.showToast(FatieActivity3_0.this, false, "请先选择需要发表的版块~！");
                        return;
                    } else {
                        // n counts only the non-negative fids, so the entry where n reaches the
                        // selected position matches the same filter getBankuai applied.
                        int n = -1;
                        for (int i = 0; i < Luntan_Fragment.BankuaiFid.length; i++) {
                            if (Luntan_Fragment.BankuaiFid[i] >= 0 && ++n == bankuai_select_index) {
                                fid = Luntan_Fragment.BankuaiFid[i];
                                break;
                            }
                        }
                    }
                }
                if (huifutype==1){
                    long time = new Date().getTime();
                    // 180000 ms is three minutes. The difference must also be positive, so a
                    // stored time later than now does not block sending.
                    if (time-lasttime<180000 && time-lasttime>0) {
                        Toast.makeText(getApplicationContext(), "发帖间隔不能低于3分钟",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    body = et_body.getText().toString().trim();
                    title = et_title.getText().toString().trim();
                    if (title.isEmpty()) {
                        Splash.showToast(FatieActivity3_0.this, false, "标题不可为空~！");
                        return;
                    }
                    if (body.isEmpty()) {
                        Splash.showToast(FatieActivity3_0.this, false, "内容不可为空~！");
                        return;
                    }
                    if (body.length() > 25)
                        body.substring(0, 25);
                    // Only fid, title and body go into the BBS. The images and the optional red
                    // packet go to FaTieTask separately.
                    BBS fatie0 = new BBS();
                    fatie0.setFid(fid);
                    fatie0.setTitle(title);
                    fatie0.setBody(body);
                    new FaTieTask(FatieActivity3_0.this, fatie0, uris,myRedPacket).execute();
                }else if (huifutype==3){
                    // Mode 3 skips the throttles and goes to change(), which checks only the body.
                    change();
                }else if (huifutype==2){
                    long time = new Date().getTime();
                    // 20000 ms is twenty seconds between replies, with the same
                    // positive-difference rule as for threads.
                    if (time-huitie_time<20000 && time-huitie_time>0) {
                        Toast.makeText(getApplicationContext(), "回复间隔不能低于20秒",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    body = et_body.getText().toString().trim();
                    if (body.isEmpty()) {
                        Splash.showToast(FatieActivity3_0.this, false, "内容不可为空~！");
                        return;
                    }
                    BBS fatie0 = new BBS();
                    // A reply carries the thread id in the fid field and an empty title.
                    fatie0.setFid(ht_tid);
                    fatie0.setTitle("");
                    fatie0.setBody(body);
                    new FaTieTask(FatieActivity3_0.this, fatie0, uris,myRedPacket).execute();
                }
                break;
            case R.id.face:
                // The face panel is built once. Showing it hides the send bar and the image strip;
                // hiding it brings back only the send bar.
                if (faceView==null){
                    faceView = FaceUtil.getFaceView(this, new MyItemListener());
                    face_fl.addView(faceView);
                }
                if (face_fl.getVisibility() == View.GONE) {
                    face_fl.setVisibility(View.VISIBLE);
                    rl_send_and_topic.setVisibility(View.GONE);
                    add_pic_srl.setVisibility(View.GONE);
                } else {
                    face_fl.setVisibility(View.GONE);
                    rl_send_and_topic.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.pic:
                // With no images, the strip is opened together with the source chooser. Otherwise
                // the button just toggles the strip. Either way the face panel closes.
                if (uris==null || uris.isEmpty()) {
                    show_add_pic();
                    add_pic_srl.setVisibility(View.VISIBLE);
                }else {
                    if (add_pic_srl.getVisibility() == View.GONE) {
                        add_pic_srl.setVisibility(View.VISIBLE);
                    }else {
                        add_pic_srl.setVisibility(View.GONE);
                    }
                }
                face_fl.setVisibility(View.GONE);
                rl_send_and_topic.setVisibility(View.VISIBLE);

                break;
            case R.id.redpacket:
                gotoHongbao();
                break;
            default:
                break;
        }

    }

    public static Uri takePhoto(Activity activity,List<String> uris) {

        Uri uri = null;
        File path = new File(Environment.getExternalStorageDirectory() + "/lhzs_download/");
        File imageSave = new File(path, "tempImage" + uris.size() + ".jpg");
        if (!imageSave.getParentFile().exists()) {
            imageSave.getParentFile().mkdirs();
        }
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, "com.example.demoapp.myFileProvider7", imageSave);
        } else {
            uri = Uri.fromFile(imageSave);
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, 1);
        return uri;
    }

    /**
     * Source chooser: item 0 opens the gallery picker, item 1 asks for the camera permission and
     * then takes a photo. It is anchored to the face panel view.
     */
    public void show_add_pic() {
        String[] str_add_pic = new String[]{"图库", "拍照"};
        pop = new CheckPop(FatieActivity3_0.this, str_add_pic, null, -1, new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        chooseImagesFromCustomAlbum();
                        pop.dismiss();
                        break;
                    case 1:
                        pop.dismiss();
                        requestPermission();
                        break;

                    default:
                        break;
                }
            }
        }, "");
        pop.show(face_fl);
    }

    /**
     * If the permission is already held, the camera starts at once. Otherwise EasyPermissions
     * asks, and the annotation calls this method again after the grant.
     */
    @AfterPermissionGranted(99)
    private void requestPermission() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            photoUri= takePhoto(this,uris);
        } else {
            EasyPermissions.requestPermissions(this, "需要用到权限", REQUEST_PERMISSION_CODE, perms);
        }
    }

    /**
     * Limits the gallery to the free slots, 6 minus the current count. For example, four images
     * allow two more; at six a toast is shown instead.
     */
    private void chooseImagesFromCustomAlbum() {
        int maxChooseCount=0;
        if (uris!=null){
            maxChooseCount=6-uris.size();
        }else {
            maxChooseCount = 6;
        }
        if (maxChooseCount > 0) {
            IMGChooseMode mode = new IMGChooseMode.Builder()
                    .setSingleChoose(false)
                    .setMaxChooseCount(maxChooseCount)
                    .build();

            Intent intent = IMGGalleryActivity.newIntent(this, mode);
            startActivityForResult(intent, 11);
        } else {
            Splash.showToast(FatieActivity3_0.this, false, "最多发表6张~！");
        }
    }

    /**
     * Shows the image count badge, or hides it when the list is empty; `uris` must not be null
     * here.
     */
    public void setPic_shu() {
        if (uris.size() > 0) {
            pic_num.setVisibility(View.VISIBLE);
            pic_num.setText("" + uris.size());
        } else {
            pic_num.setVisibility(View.GONE);
        }
    }

    private void closeStream(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one cell per entry in `uris`, plus a trailing add cell while there are fewer than six.
     * Each image cell has a delete button that removes its entry.
     */
    public class GridAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        private LayoutInflater listContainer;

        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            this.listContainer = LayoutInflater.from(context);
        }

        /**
         * For example, three images give four cells, and six images give six cells with no add
         * cell.
         */
        public int getCount() {
            if (uris.size()< 6) {
                return uris.size() + 1;
            } else {
                return uris.size();
            }
        }

        public Object getItem(int arg0) {

            return null;
        }

        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * GridView Item设置
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final int sign = position;
            ViewHolder holder = null;
            if (convertView == null) {

                convertView = listContainer.inflate(R.layout.add_pic_item, null);

                holder = new ViewHolder();

                holder.image = (ImageView) convertView.findViewById(R.id.pic);
                holder.bt = (ImageView) convertView.findViewById(R.id.del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cell at index uris.size() is the add button and has no delete control.
            if (sign == uris.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.btn_add_photo_n));
                holder.bt.setVisibility(View.GONE);
                if (sign == 6) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.bt.setVisibility(View.VISIBLE);
                // Local images are decoded in two passes. The first reads only the bounds; the
                // second uses inSampleSize = height/400 (at least 1). For example, a 1600px-tall
                // image is decoded at a quarter, and a 300px one at full size. A missing file
                // drops its entry and redraws the grid.
                if (!uris.get(sign).startsWith("http")) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    try {
                        InputStream in = getContentResolver()
                                        .openInputStream(Uri.parse(uris.get(sign)));
                        BitmapFactory.decodeStream(in, null,
                                options);
                        closeStream(in);
                        int imageHeight = options.outHeight;
                        int imageWidth = options.outWidth;
                        int i = imageHeight / 400;
                        options.inSampleSize = i > 0 ? i : 1;
                        options.inJustDecodeBounds = false;
                        Bitmap bitmap = null;
                        in = getContentResolver()
                                        .openInputStream(Uri.parse(uris.get(sign)));
                        bitmap = BitmapFactory.decodeStream(in, null,
                                options);
                        closeStream(in);

                        holder.image
                                .setImageBitmap(bitmap);


                        setPic_shu();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        uris.remove(sign);
                        setPic_shu();
                        notifyDataSetChanged();
                    }
                } else {
                    // For a remote image, any "?imageMogr" suffix is cut off so Glide loads the
                    // plain URL at original size. The listener stores the drawable under the
                    // unmodified URL `u`, the key the grid click looks up. Returning false lets
                    // Glide still set the image.
                    final String u = uris.get(sign);
                        String u_str=  uris.get(sign);
                        String[] split_url_0 = u_str.split("\\?imageMogr");
                        if (split_url_0!= null && split_url_0.length > 0) {
                            u_str = split_url_0[0];
                        }
                        Log.e("u_str",u_str);
                    Glide.with(FatieActivity3_0.this)
                            .load(u_str)
                            .override(Target.SIZE_ORIGINAL,
                                    Target.SIZE_ORIGINAL)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException
                                                                    e, Object model, Target<Drawable> target,
                                                            boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable
                                                                       resource, Object model, Target<Drawable> target,
                                                               DataSource dataSource, boolean isFirstResource) {
                                    drawableMap.put(u,resource);
                                    return false;
                                }
                            })
                            .into(holder.image);
                }
                // The delete button removes the entry at this cell's position, then refreshes the
                // badge and the grid.
                holder.bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uris.remove(sign);
                        setPic_shu();
                        notifyDataSetChanged();
                    }
                });
            }

            return convertView;
        }

        /**
         * 每项的控件
         */
        public class ViewHolder {

            public ImageView image;
            public ImageView bt;
        }
    }


    /**
     * Modes 2 and 3 simply close on back. Mode 1 closes straight away when title and body are both
     * empty. Otherwise it asks whether to save: saving writes title, body and the image list as
     * JSON to "fatie", and not saving clears that store. The menu key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (huifutype!=1){
                finish();
                return true;
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final String title_str = et_title.getText().toString();
            final String body_str = et_body.getText().toString();
            final String uri_str=JsonUtil.createJsonString(uris);
            builder.setTitle("提示");
            builder.setMessage("是否保存内容");
            builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    spf.edit().putString("title", title_str).commit();
                    spf.edit().putString("body", body_str).commit();
                    spf.edit().putString("uri", uri_str).commit();
                    finish();
                }
            });
            builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    spf.edit().clear().commit();
                    finish();
                }
            });
            if (title_str.isEmpty() && body_str.isEmpty()) {
                finish();
            } else {
                builder.show();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // A visible face panel is closed first, and only a second back leaves the screen.
        if (face_fl.getVisibility() == View.VISIBLE) {
            face_fl.setVisibility(View.GONE);
        } else {
            finish();
        }

    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {

        EasyPermissions.somePermissionPermanentlyDenied(this, list);
    }

    /**
     * Inserts the tapped face at the cursor. The text holds the face name, while an ImageSpan over
     * it shows the bitmap.
     */
    class MyItemListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Integer integer = FaceUtil.getFaceIdList().get(position);

            // 每页 18 个表情
            int faceImgId = FaceUtil.current_page * 18 + position;

            Bitmap bitmap = BitmapFactory.decodeResource(FatieActivity3_0.this.getResources(), FaceUtil.getFaceIdList().get(faceImgId));

            ImageSpan imageSpan = new ImageSpan(FatieActivity3_0.this, bitmap);
            SpannableString spannableString = new SpannableString(FaceUtil.getFaceNameList().get(faceImgId) + "");
            spannableString.setSpan(imageSpan, 0, FaceUtil.getFaceNameList().get(faceImgId).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            et_body.getText().insert(et_body.getSelectionStart(), spannableString);

        }
    }

    /**
     * Needs a non-empty body; the image handling happens in ChangeTask.
     */
    public void change(){
        body = et_body.getText().toString().trim();
        if (body.isEmpty()) {
            Splash.showToast(FatieActivity3_0.this, false, "内容不可为空~！");
            return;
        }
        new ChangeTask().execute();
    }

    /**
     * Background edit. It uploads the local entries in `uris`, writes the returned URLs back at
     * the same indices, stores the JSON on `ht` and posts the edit to "/editBbsReply".
     */
    public class ChangeTask extends AsyncTask<String, Integer, String> {
        List<Integer> editedIndex;
        @Override
        protected void onPreExecute() {
            // Closes any HUD already showing before the loading message appears.
            SimpleHUD.dismiss();
            SimpleHUD.showLoadingMessage(FatieActivity3_0.this, "修改中。。。", true);

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                editedIndex = new ArrayList<>();
                String url = "/editBbsReply";
                List<Uri> uriList;
                // With no images, the reply's image field becomes an empty string.
                if (uris == null || uris.isEmpty()) {
                    ht.setImgs("");
                } else {
                    uriList = new ArrayList<>();
                    // editedIndex records where the local URIs sit, so the uploaded URLs, which
                    // come back in upload order, land in place. For example, [http a, local b,
                    // http c, local d] gives [1,3]; uploads [u1,u2] set index 1 to u1 and index 3
                    // to u2.
                    for (int i = 0; i < uris.size(); i++) {
                        String s = uris.get(i);
                        if (!s.startsWith("http")) {
                            uriList.add(Uri.parse(s));
                            editedIndex.add(i);
                            Log.e("URI", "editedIndex======>" + i + "=====>" + s);
                        }
                    }
                    if (!uriList.isEmpty()) {
                        String reu = UpLoadUtil.upLoad(FatieActivity3_0.this, uriList);
                        Log.e("reu", reu);
                        // A reply that does not start with "[" is not a URL list and is returned
                        // as the task result.
                        if (!reu.startsWith("[")) {
                            return reu;
                        }
                        List<String> uploadedurl = JsonUtil.getListCls(reu, String.class);
                        for (int i = 0; i < uploadedurl.size(); i++) {
                            uris.set(editedIndex.get(i), uploadedurl.get(i));
                        }
                        ht.setImgs(JsonUtil.createJsonString(uris));
                    } else {
                        ht.setImgs(JsonUtil.createJsonString(uris));
                    }
                }
                List<NameValuePair> pairslist = new LinkedList<NameValuePair>();
                pairslist.add(new BasicNameValuePair("userid", "" + Splash.user.getId()));
                pairslist.add(new BasicNameValuePair("body", body));
                pairslist.add(new BasicNameValuePair("urls", ht.getImgs()));
                // "louceng" gets the reply's id and "tid" its second id.
                pairslist.add(new BasicNameValuePair("louceng", "" + ht.getId()));
                pairslist.add(new BasicNameValuePair("tid", ht.getId2() + ""));
                if (edit_louceng == 0)
                    pairslist.add(new BasicNameValuePair("flag", "lz"));
                else
                    pairslist.add(new BasicNameValuePair("flag", "user"));
                String reu = HttpUtil.MyHtmlPost(Splash.BASE_URL+ url, pairslist);
                return reu;
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception becomes a "-" prefixed message, which onPostExecute shows as a
                // failure.
                return "-获取数据失败";
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            SimpleHUD.dismiss();
            // When HttpUtil.doAction returns true, it has handled the result. Otherwise, a leading
            // "-" means an error shown without the prefix, and anything else is a success: the
            // list is cleared, the grid refreshed and the screen closed.
            if (HttpUtil.doAction(result,FatieActivity3_0.this)) return;
            if (result.startsWith("-")) {
                Splash.showToast(FatieActivity3_0.this, false, result.substring(1));
            } else {
                Splash.showToast(FatieActivity3_0.this, true, result);
                // 重置list
                uris.clear();
                pic_adapter.notifyDataSetChanged();
                finish();
            }

        }

        @Override
        protected void onCancelled() {
            // Cancelling has to dismiss the HUD that onPreExecute showed.
            SimpleHUD.dismiss();
        }

    }
}
