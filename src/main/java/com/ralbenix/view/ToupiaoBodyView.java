/*
 * Renders the vote panel of a post as a grid of options, two per row. Each option has a name, a
 * progress bar, a percentage with head count and, while voting is open, a checkbox. updateTp
 * redraws everything from tp and rebuilds cb_list, whose positions equal option indexes. Item taps
 * and the vote button both go through onClick, which enforces tp's minimum and maximum number of
 * choices. toupiao raises the local counts and posts the chosen indexes. On success it records the
 * vote in preferences and redraws with voting closed; on failure it lowers the counts again.
 */
package com.ralbenix.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Dao.Tp;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.HmUtil;
import com.ms6.lhzs.R;

import info.wangchen.simplehud.SimpleHUD;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ToupiaoBodyView implements View.OnClickListener {

    private Context context;

    private Tp tp;
    private LinearLayout lay;
    private Button btn_tp;
    private View view;
    /**
     * Options per row.
     */
    private int col = 2;    //列数
    private long qs;
    /**
     * Post id sent with the vote; together with qs it forms the preference key that marks the vote
     * as cast.
     */
    private int id;
    private List<CheckBox> cb_list;


    public ToupiaoBodyView(Context context,Tp tp,long qs,int id) {
        super();

        this.context = context;
        this.tp = tp;
        this.qs = qs;
        this.id = id;

        view = LayoutInflater.from(context).inflate(R.layout.toupiao_body, null, false);

        lay = (LinearLayout)view.findViewById(R.id.tp_lay);
        btn_tp = (Button)view.findViewById(R.id.btn_tp);

        updateTp();
    }

    public void updateTp(){
        // Clears the old rows so that a redraw after voting does not append a second grid.
        lay.removeAllViews();

        //投票的数据处理---start
        int zs = tp.getZs();
        int maxNum = tp.getMaxNum();

        int zong = zs;

        //调整长度
        if(zs > 0){
            // zong becomes the progress bar maximum. When the total exceeds the top option's
            // count, it is cut to maxNum plus a twelfth of the total. E.g. zs 120 and maxNum 50
            // give r 70 and zong 50 + 10 = 60, so the leading bar fills five sixths.
            int r = zong - maxNum;
            if(r > 0){
                zong = zong - r + (zs / 12);
            }
        }
        //投票的数据处理---end

        //如果用户没有投票过，就显示投票按钮
        if(tp.getCantoupiao() == 0){
            // Cantoupiao 0 means this user may still vote, so the button is shown and wired.
            btn_tp.setVisibility(View.VISIBLE);
            btn_tp.setOnClickListener(this);
        }else{
            btn_tp.setVisibility(View.GONE);
        }

        // Rebuilt on each redraw. One checkbox is added per option in index order, so a list
        // position is an option index.
        cb_list = new ArrayList<>();

        //构建视图
        for(int i=0;i<tp.getCounts().size();){
            // i advances inside the inner loop, one option per cell, so each outer pass fills one
            // row of col cells.
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            DecimalFormat decimalFormat = new DecimalFormat("###.00");
            for(int j=0;j<col;j++){
                View itemView = LayoutInflater.from(context).inflate(R.layout.toupiao_gv_item, null, false);
                itemView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1f));

                AppCompatTextView name = (AppCompatTextView) itemView.findViewById(R.id.tp_name);
                ProgressBar pb = (ProgressBar) itemView.findViewById(R.id.pb);
                int s = tp.getItemNum(i);
                // With a zero total, the max is set to 1 instead of zong, which would be 0.
                if(zs==0){
                    pb.setMax(1);
                }else{
                    pb.setMax(zong);
                }
                pb.setProgress(s);

                CheckBox cb = (CheckBox) itemView.findViewById(R.id.cb);
                cb_list.add(cb);
                AppCompatTextView num = (AppCompatTextView)itemView.findViewById(R.id.num);
                // Share of the total in percent, or 0 when there are no votes. The pattern
                // '###.00' writes no digit before the point below 1, so 0.5 prints as '.50'; the
                // '0' prefix turns it into '0.50%'.
                float a = zs == 0 ? 0f : s * 100.0f / zs;
                if(a<1){
                    num.setText("0" + decimalFormat.format(a) + "%(" + s + "人)");
                }else{
                    num.setText(decimalFormat.format(a) + "%(" + s + "人)");
                }

                if(tp.getCantoupiao() == 1){
                    cb.setVisibility(View.GONE);
                }else{
                    cb.setVisibility(View.VISIBLE);
                    // The tag carries the option index that onClick uses to find the matching
                    // checkbox.
                    num.setTag(i);
                    num.setOnClickListener(this);
                }

                // Type 0 takes names from the list and leaves unnamed options blank; types 1 and 2
                // derive the label from the index through HmUtil.
                if(tp.getType()==0){
                    if(tp.getNamse().size() > i)
                        name.setText(tp.getNamse().get(i));
                }else if(tp.getType()==1){
                    name.setText(HmUtil.sx_name[i]);
                }else if(tp.getType()==2){
                    name.setText(HmUtil.getNumStr(i+1));
                }

                ll.addView(itemView);

                i++;
            }

            lay.addView(ll);
        }
    }

    public View getView(){

        return view;
    }

    @Override
    public void onClick(View v) {
        // Vote button: sending requires at least one checked option and at least min_tp of them.
        if(v.getId() == R.id.btn_tp){
            //如果点击的是按钮，判断个数够了就提交投票
            //判断投了几项
            int minTp = tp.getMin_tp();
            int result = 0;
            for(CheckBox cb : cb_list){
                if(cb.isChecked())
                    result++;
            }
            if(result == 0){
                Splash.showToast(context,false,"请先点击您要选择的投票~");
            }else if(result < minTp){
                Splash.showToast(context,false,"最低选择"+minTp+"项"+",请再多选择几项吧~");
            }else{
                //这样才会投票
                toupiao();
            }
        }else{
            //如果点击的是单项，判断是否达到最大值，达到就提示
            int itemIndex = (int)v.getTag();
            // Tapping a checked option unchecks it. For an unchecked option with max_tp 1, the tap
            // replaces the current choice. Otherwise it is checked only while fewer than max_tp
            // are checked; e.g. with max_tp 3 and three checked, the tap only shows a toast.
            int maxTp = tp.getMax_tp();

            if(cb_list.get(itemIndex).isChecked()){
                cb_list.get(itemIndex).setChecked(false);
            }else {
                //单选时先清除其他选中项
                if(maxTp == 1){
                    for(CheckBox cb : cb_list){
                        cb.setChecked(false);
                    }
                    cb_list.get(itemIndex).setChecked(true);
                }else{
                    //计算选中项
                    int haveChose = 0;
                    for(CheckBox cb : cb_list){
                        if(cb.isChecked())haveChose++;
                    }

                    if(haveChose < maxTp){
                        cb_list.get(itemIndex).setChecked(true);
                    }else{
                        Splash.showToast(context,false,"最多选择"+maxTp+"项~");
                    }
                }
            }
        }
    }

    /**
     * Reverses the increments toupiao made for these indexes when the vote is rejected or the
     * request fails.
     */
    private void undoCounts(List<Integer> chosen){
        for(int index : chosen){
            tp.getCounts().set(index,tp.getCounts().get(index)-1);
        }
    }

    public void toupiao(){
        SimpleHUD.showLoadingMessage(context, "提交中", true);

        // Checked indexes are joined with '-', e.g. options 0, 3 and 5 give '0-3-5'.
        String item_index = "";
        final List<Integer> chosen = new ArrayList<>();
        for(int index = 0;index<cb_list.size();index++){
            CheckBox cb = cb_list.get(index);
            if(cb.isChecked()){
                if(item_index.isEmpty()){
                    item_index = ""+index;
                }else{
                    item_index = item_index +"-"+ index ;
                }

                // Counts are raised locally before the request, so the redraw after success
                // already includes this vote. They are lowered again if the vote fails.
                tp.getCounts().set(index,tp.getCounts().get(index)+1);
                chosen.add(index);
            }
        }

        // A client with a 10-second connect timeout is built for this request alone.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L , TimeUnit.SECONDS);

        Map<String,String> param = new HashMap<>();
        // Splash.add_Params fills the shared parameters first. The vote fields are put afterwards,
        // so on a shared key their values replace the earlier ones.
        Splash.add_Params(param);
        param.put("type","1");
        param.put("qs",""+qs);
        param.put("indexs",""+item_index);
        param.put("id",""+id);

        ANRequest.PostRequestBuilder postRequestBuilder = new ANRequest.PostRequestBuilder<>(Splash.BASE_URL + "/tp");
        postRequestBuilder
                .addBodyParameter(param)
                .setPriority(Priority.MEDIUM)
                .setOkHttpClient(builder.build())
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // A leading '-' marks a rejected vote: the counts are rolled back and the
                        // message is shown without the dash.
                        if(response.startsWith("-")){
                            undoCounts(chosen);
                            Splash.showToast(context,false,response.substring(1));
                        }else if(response.startsWith("")){
                            SharedPreferences sharedPreferences = context.getSharedPreferences("toupiao",0);
                            int map_size = sharedPreferences.getAll().size();
                            // Once the store holds 500 or more keys it is emptied before the new
                            // flag is written, which also drops older vote flags.
                            if(map_size >= 500){
                                sharedPreferences.edit().clear().commit();
                            }
                            // Key id_qs is the one TkPicView reads to mark the vote as cast when
                            // the post is shown again.
                            sharedPreferences.edit().putInt(""+id+"_"+qs,1).commit();
                            btn_tp.setVisibility(View.GONE);
                            Splash.showToast(context,true,response);

                            // Closing voting before the redraw hides the checkboxes, and the
                            // counts already include this vote.
                            tp.setCantoupiao(1);
                            updateTp();
                        }
                        SimpleHUD.dismiss();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure rolls back the local counts as well.
                        undoCounts(chosen);
                        SimpleHUD.dismiss();
                        Splash.showToast(context,false,"连接服务器出错");
                    }
                });
    }
}
