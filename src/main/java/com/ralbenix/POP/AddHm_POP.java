/*
 * Shows a centered popup grid for picking lottery numbers, zodiac signs or other named items, then
 * turns the picks into a Zhanji_info record. The constructor reads the item type for fid from the
 * Splash item map and at once calls show(), which picks one of three adapters and opens the
 * window. Grid taps toggle positions in selected_index, a list shared by every adapter and by
 * getZj_info. Each change runs notifyDataSetChanged(), whose adapter overrides also relabel the
 * cancel and submit buttons. Submit goes to the caller's click listener, while cancel is handled
 * here.
 */
package com.ralbenix.POP;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.Dao.GSB_Item;
import com.ralbenix.Dao.Zhanji_info;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.view.FitHeightTextView;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.List;

public class AddHm_POP implements View.OnClickListener{

    private PopupWindow popwindow;
    private Context context;
    private View parent;
    private int fid,item_type;
    /**
     * Grid positions the user has picked, in tap order. A position appears at most once, because
     * tapping a selected cell removes it. Positions index the 49 numbers (0 is number 1), sx_name,
     * or the fid item's labels, depending on item_type.
     */
    public List<Integer> selected_index;
    private GridView sb_tm_gv1;
    private Button cancel,ok;
    private TM_gvAdapter adapter;
    private EditText et;
    private SX_gvAdapter sx_adapter;
    private OtherAdapter other_adapter;
    /**
     * Zodiac names in the same order as SX_gvAdapter's sx_res icons, so one position picks both
     * label and icon, and getZj_info turns a position back into its name.
     */
    private String [] sx_name = new String[]{"鼠","牛","虎","兔","龙","蛇","马","羊","猴","鸡","狗","猪"};
    private View.OnClickListener click;
    /**
     * Number appended to the default remark when the text box is left empty; 0 means no suffix.
     */
    private int zidingyi_num =0;
    /**
     * Side of each square number cell in pixels; the constructor replaces this default with a
     * seventh of the display width, matching the 7-column number grid.
     */
    private int gv_item_width = 50;
    public AddHm_POP(Context context,View parent,int fid,int num,View.OnClickListener click) {
        this.context = context;
        this.parent = parent;
        this.fid = fid;
        zidingyi_num = num;
        selected_index = new ArrayList<>();
        // Casting context to Activity means this popup needs an Activity context. Example: a
        // 1080-pixel-wide display gives 154-pixel cells.
        gv_item_width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth()/7;
        // item_type selects the grid: 1 gives the numbers, 2 the zodiac signs, 3 the labels of
        // this fid's items. The map must contain fid.
        item_type = Splash.getGsb().getItem_map().get(fid).getItem_type();
        this.click = click;
        // The popup is displayed as soon as it is constructed, so parent must already be attached
        // to a window.
        show();
    }

    /***显示POP****/
    public void show(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.add_hm_pop, null);
        sb_tm_gv1 = view.findViewById(R.id.sb_tm_gv1);
        cancel = view.findViewById(R.id.pop_cancle);
        et = view.findViewById(R.id.beizhu);
        cancel.setOnClickListener(this);
        ok = view.findViewById(R.id.pop_ok);
        // Submit is routed to the caller's listener, not to this class, so the caller decides when
        // to read the selection and dismiss.
        ok.setOnClickListener(click);
        sb_tm_gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean flag = false;
                int index = 0;
                // Searches for the tapped position; if it is found, index holds where it sits in
                // the list.
                for(int j = 0;j < selected_index.size();j ++){
                    if(position == selected_index.get(j)){
                        index = j;
                        flag = true;
                    }
                }
                // size is one less than the item count, which is the most that may be selected at
                // once.
                int size = sb_tm_gv1.getAdapter().getCount() - 1;
                if(flag){
                    selected_index.remove(index);
                }else{
                    // Adding this pick would select every item. With more than two items that is
                    // refused with a toast. With exactly two items (size 1) the old pick is
                    // cleared, so the grid acts as a single choice. Example: with 49 numbers and
                    // 48 selected, tapping the last one only shows the toast.
                    if(selected_index.size() >= size && (selected_index.isEmpty() || selected_index.get(index) != null)){
                        if(size != 1) {
                            Toast.makeText(context, "无法全选!", Toast.LENGTH_SHORT).show();
                            return;
                        }else{
                            selected_index.clear();
                        }
                    }
                    selected_index.add(position);
                }
                // Refreshes both the cells and the button labels.
                notifyDataSetChanged();
            }
        });
        // Any other item_type leaves the grid without an adapter, so the grid stays empty and
        // notifyDataSetChanged does nothing.
        switch (item_type){
            case 1://特码
                adapter = new TM_gvAdapter();
                sb_tm_gv1.setAdapter(adapter);
                sb_tm_gv1.setNumColumns(7);
                break;
            case 2://生肖
                sx_adapter = new SX_gvAdapter();
                sb_tm_gv1.setAdapter(sx_adapter);
                sb_tm_gv1.setNumColumns(4);
                break;
            case 3://不是以上两项
                other_adapter = new OtherAdapter();
                sb_tm_gv1.setAdapter(other_adapter);
                // The column count follows the number of item labels; see setNumColumns.
                setNumColumns(Splash.getGsb().getItem_map().get(fid).getItems().length);
                break;
        }
        popwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the remark EditText take keyboard input, and touches outside the popup do
        // not close it.
        popwindow.setFocusable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        popwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    public void dismiss(){
        popwindow.dismiss();
    }
    /**
     * 自适应gv列数
     * @param count
     */
    public void setNumColumns(int count) {
        // Fewer than four items fit in one row. Five and ten items use five columns (one or two
        // full rows), and eight or any other count uses four. Example: six items give a row of
        // four and a row of two.
        if(count<4){
            sb_tm_gv1.setNumColumns(count);
        }else{
            if(count == 8){
                sb_tm_gv1.setNumColumns(4);
            }else if(count == 10){
                sb_tm_gv1.setNumColumns(5);
            }else if(count == 5){
                sb_tm_gv1.setNumColumns(5);
            }else {
                sb_tm_gv1.setNumColumns(4);
            }

        }
    }
    /**
     * Forwards to the adapter built for item_type. Each adapter override sets cancel to 重选 when
     * anything is selected and to 取消 otherwise, sets ok to 提交 or 提交(n), then redraws the grid. It
     * must not run before show() has created the adapter.
     */
    public void notifyDataSetChanged(){
        switch (item_type){
            case 1:
                adapter.notifyDataSetChanged();
                break;
            case 2:
                sx_adapter.notifyDataSetChanged();
                break;
            case 3:
                other_adapter.notifyDataSetChanged();
                break;
        }
    }
    /*****获取备注****/
    public String getBeizhu(){
        // Examples: input abc gives 自定义:abc; empty input with zidingyi_num 3 gives 自定义数据3, and
        // with 0 gives 自定义数据.
        String input = et.getText().toString();
        String beizhu1 = "自定义:"+input;
        if(input.isEmpty()){
            if(zidingyi_num != 0){
                beizhu1 = "自定义数据"+zidingyi_num;
            }else{
                beizhu1 = "自定义数据";
            }
        }
        return beizhu1;
    }
    /***获取战绩属性***/
    public Zhanji_info getZj_info(){
        // Builds a dash-delimited body in tap order, not sorted. Examples: numbers at positions 0
        // and 11 give -1-12-; the zodiac at position 2 gives -虎-; no selection leaves just -.
        String str = "-";
        for(int i = 0;i < selected_index.size();i ++){
            // Number positions are shifted by one because position 0 is ball 01.
            if(item_type == 1){
                str = str + (selected_index.get(i)+1) + "-";
            }else if(item_type == 2){
                str = str + sx_name[selected_index.get(i)] + "-";
            }else{
                str = str + Splash.getGsb().getItem_map().get(fid).getItems()[selected_index.get(i)] + "-";
            }
        }
        Zhanji_info z_i = new Zhanji_info();
        z_i.setBody(str);
        // The remark is stored as the username; time is left empty and head_url is fixed to 1.
        z_i.setUsername(getBeizhu());
        z_i.setFid(fid);
        z_i.setTime("");
        z_i.setHead_url("1");
        return z_i;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The cancel button doubles as reset. While its text is 取消, nothing is selected and it
            // closes the popup. Once notifyDataSetChanged has relabelled it 重选, it clears the
            // picks instead.
            case R.id.pop_cancle:
                Button button = (Button) v;
                if(button.getText().equals("取消")){
                    popwindow.dismiss();
                }else{
                    selected_index.clear();
                    notifyDataSetChanged();
                    button.setText("取消");
                }
                break;
            // Closes the popup for any view with id pop_ok routed to this listener.
            case R.id.pop_ok:
                popwindow.dismiss();
                break;
        }
    }
    /**
     * Grid of the 49 numbered balls. Position p shows number p+1, colored by which of the three
     * tables contains that number.
     */
    public class TM_gvAdapter extends BaseAdapter {
        int red [] = new int []{1,2,7,8,12,13,18,19,23,24,29,30,34,35,40,45,46};//红特码
        int blue [] = new int []{3,4,9,10,14,15,20,25,26,31,36,37,41,42,47,48};//蓝特码
        int green [] = new int []{5,6,11,16,17,21,22,27,28,32,33,38,39,43,44,49};//绿特码
         /**
          * Returns 1, 2 or 3 for a number in the red, blue or green table; a number in none of
          * them falls back to 1.
          */
         private int getNumberColor(int i ){
             for(int j = 0;j < red.length;j ++){
                 if(i == red[j]) return 1;
             }
             for(int j = 0;j < blue.length;j ++){
                 if(i == blue[j]) return 2;
             }
             for(int j = 0;j < green.length;j ++){
                 if(i == green[j]) return 3;
             }
             return 1;
         }
        class ViewHolder{
            FitHeightTextView tm_number;
            LinearLayout lay;
        }
        @Override
        public int getCount() {
            return 49;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public void notifyDataSetChanged() {
            if(selected_index.size() > 0){
                cancel.setText("重选");
            }else{
                cancel.setText("取消");
            }
            if(selected_index.size() == 0){
                ok.setText("提交");
            }else{
                ok.setText("提交("+selected_index.size()+")");
            }
            super.notifyDataSetChanged();
        }
        @SuppressLint("ResourceType")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            System.out.println(position);
            ViewHolder holder;
            // Cells are inflated once and then recycled through the holder. Every bind below
            // resets colors and text, so a recycled cell never keeps another position's look.
            if(convertView == null){
                convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.hm_xuanhaogv_item,parent,false);
                holder = new ViewHolder();
                holder.tm_number = (FitHeightTextView) convertView.findViewById(R.id.tm_number);
                holder.lay = (LinearLayout) convertView.findViewById(R.id.r1);
                holder.lay.setPadding(20,20,20,20);
                // Square cell sized to a seventh of the display width, matching the seven columns.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gv_item_width,gv_item_width);
                holder.lay.setLayoutParams(params);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            int i= position;
            i++;
            switch (getNumberColor(i)){
                case 1:
                    holder.tm_number.setBackgroundResource(R.drawable.ball_red_bg);
                    holder.tm_number.setTextColor(Color.parseColor("#fe5b5c"));
                    break;
                case 2:
                    holder.tm_number.setBackgroundResource(R.drawable.ball_blue_bg);
                    holder.tm_number.setTextColor(Color.parseColor("#4faaf5"));
                    break;
                case 3:
                    holder.tm_number.setBackgroundResource(R.drawable.ball_green_bg);
                    holder.tm_number.setTextColor(Color.parseColor("#77c70f"));
                    break;
            }
            // Zero-padded to two digits; for example, position 4 shows 05.
            if(i < 10) holder.tm_number.setText("0"+i);
            else  holder.tm_number.setText(i+"");
            // A selected cell swaps to the filled variant of its color with white text.
            for(int j = 0;j < selected_index.size();j ++){
                if(position == selected_index.get(j)){
                    holder.tm_number.setBackgroundResource(R.drawable.gray);
                    switch (getNumberColor(i)){
                        case 1:
                            holder.tm_number.setBackgroundResource(R.drawable.ball_red_bg_tm);
                            holder.tm_number.setTextColor(Color.parseColor("#ffffff"));
                            break;
                        case 2:
                            holder.tm_number.setBackgroundResource(R.drawable.ball_blue_bg_tm);
                            holder.tm_number.setTextColor(Color.parseColor("#ffffff"));
                            break;
                        case 3:
                            holder.tm_number.setBackgroundResource(R.drawable.ball_green_bg_tm);
                            holder.tm_number.setTextColor(Color.parseColor("#ffffff"));
                            break;
                    }
                }
            }
            return convertView;
        }
    }
    /**
     * Grid of the 12 zodiac signs. Each position reads its label from sx_name and its icon from
     * sx_res.
     */
    public class SX_gvAdapter extends BaseAdapter {
        class ViewHolder{
            TextView sx_tv;
            ImageView sx_ico,sx_chose;
        }
        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        public void notifyDataSetChanged() {
            if(selected_index.size() > 0){
                cancel.setText("重选");
            }else{
                cancel.setText("取消");
            }
            if(selected_index.size() == 0){
                ok.setText("提交");
            }else{
                ok.setText("提交("+selected_index.size()+")");
            }
            super.notifyDataSetChanged();
        }
        /**
         * Must keep sx_name's order and length, since both arrays are indexed by the same
         * position.
         */
        int[] sx_res = new int[]{R.drawable.shu,R.drawable.niu,R.drawable.hu,R.drawable.tu,R.drawable.lon,R.drawable.she,R.drawable.ma,R.drawable.yang,R.drawable.hou,R.drawable.ji,R.drawable.gou,R.drawable.zhu};
        @SuppressLint("ResourceType")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.shengxiao_gv_item,parent,false);
                holder = new ViewHolder();
                holder.sx_tv = (TextView) convertView.findViewById(R.id.sx_cb);
                holder.sx_ico = (ImageView) convertView.findViewById(R.id.sx_ico);
                holder.sx_chose = (ImageView) convertView.findViewById(R.id.sx_chose);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.sx_tv.setText(sx_name[position]);
            holder.sx_ico.setImageResource(sx_res[position]);
            // Hidden first so a recycled cell does not keep a check mark; it is shown again only
            // if this position is selected.
            holder.sx_chose.setVisibility(View.GONE);
            for(int j = 0;j < selected_index.size();j ++){
                if(position == selected_index.get(j)){
                    holder.sx_chose.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
    }
    /**
     * 显示类型不属于12生肖与49特码的其他玩法
     */
    public class OtherAdapter extends BaseAdapter{
        class ViewHolder{
            TextView name;
        }
        @Override
        public int getCount() {
            // Re-read from the item map on every call, so the count matches the labels that
            // getView and getZj_info index into.
            return Splash.getGsb().getItem_map().get(fid).getItems().length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            if(selected_index.size() > 0){
                cancel.setText("重选");
            }else{
                cancel.setText("取消");
            }
            if(selected_index.size() == 0){
                ok.setText("提交");
            }else{
                ok.setText("提交("+selected_index.size()+")");
            }
            super.notifyDataSetChanged();
        }

        @SuppressLint("ResourceType")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            System.out.println(position);
            OtherAdapter.ViewHolder holder;
            if(convertView == null){
                convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.shangbang_orter_item,parent,false);
                holder = new OtherAdapter.ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            }else{
                holder = (OtherAdapter.ViewHolder) convertView.getTag();
            }
            holder.name.setText(Splash.getGsb().getItem_map().get(fid).getItems()[position]);
            // The default look is set on every bind; a selected label is then switched to the
            // highlighted background and red text.
            holder.name.setBackgroundResource(R.drawable.hongbao_value_bg);
            holder.name.setTextColor(Color.parseColor("#888888"));
            for(int j = 0;j < selected_index.size();j ++){
                if(position == selected_index.get(j)){
                    holder.name.setBackgroundResource(R.drawable.hongbao_value_bg_d);
                    holder.name.setTextColor(Color.parseColor("#ff4444"));
                }
            }
            return convertView;
        }
    }
}
