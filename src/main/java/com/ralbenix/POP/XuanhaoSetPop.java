/*
 * Shows a centered popup for editing a Xuanhao: a name field, the text of one chosen item, a grid
 * of that Xuanhao's items with a trailing add cell, and a 60-cell number grid laid out in twelve
 * named columns. show() inflates the layout and reads the width of view sx1 so number cells can be
 * sized square. It then fills the fields, attaches both adapters, dims the host window and
 * restores the dimming on dismissal. Hm_gvAdapter.Tongji intersects result lists from several
 * Xuanhao objects and passes the surviving numbers to the number grid as highlighted cells through
 * select_map. Both inner adapters read the outer fields context, xuanhao and gv_item_width
 * directly.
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbenix.Dao.Xuanhao;
import com.ralbenix.HttpUtil.XuanhaoUtil;
import com.ralbenix.view.FitHeightTextView;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XuanhaoSetPop implements View.OnClickListener {
    private Activity context;
    private PopupWindow popwindow;

    private Xuanhao xuanhao;
    /**
     * Index into xuanhao.getItems() whose text is shown in danxiang_et. It must be in range
     * whenever xuanhao is non-null, or show() throws.
     */
    private int select;

    public XuanhaoSetPop(Activity context, Xuanhao xuanhao, int select) {
        this.context = context;
        this.xuanhao = xuanhao;
        this.select = select;
    }

    public EditText danxiang_et;
    public EditText xh_et;

    /**
     * v only anchors showAtLocation, and the popup is centered in that window. Each call inflates
     * a new layout and replaces popwindow and both adapters.
     */
    public void show(View v) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_xuanhao_set, null);
        view.findViewById(R.id.ok).setOnClickListener(this);
        view.findViewById(R.id.cancle).setOnClickListener(this);

        // Read before either adapter is attached, so every cell Hm_gvAdapter.getView inflates gets
        // this value as both its width and its height.
        gv_item_width= view.findViewById(R.id.sx1).getLayoutParams().width;

        xh_et = (EditText) view.findViewById(R.id.xh_et);
        danxiang_et = (EditText) view.findViewById(R.id.danxiang_et);

        // A null xuanhao leaves both fields empty, and Xh_gvAdapter below shows no cells.
        if (xuanhao != null) {
            xh_et.setText(xuanhao.getName());
            // Shows the item at index select, so the second field starts on one element of the
            // items array rather than on the name.
            danxiang_et.setText(xuanhao.getItems()[select]);
        }
        gv_xuanhao = (GridView) view.findViewById(R.id.gv_xuanhao);

        gv_hm = (GridView) view.findViewById(R.id.gv_hm);
        hm_adapter = new Hm_gvAdapter();
        gv_hm.setAdapter(hm_adapter);

        // Full width and content height. The dismiss listener set below runs on every path that
        // closes the popup.
        popwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//MATCH_PARENT WRAP_CONTENT
        xh_adapter = new Xh_gvAdapter();
        gv_xuanhao.setAdapter(xh_adapter);


        // Focusable lets the two EditText fields take keyboard input while the popup is up.
        popwindow.setFocusable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Dims the whole activity window to 0.6 alpha while the popup shows. onDismiss sets it
        // back to 1, so the cancel button and any other close path both undo the dim.
        lp.alpha = 0.6f;
        context.getWindow().setAttributes(lp);
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
        popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the popup, which fires the dismiss listener that restores the window
        // alpha.
        switch (v.getId()) {
            case R.id.cancle:
                popwindow.dismiss();
                break;
        }
    }

    private GridView gv_hm;
    private Hm_gvAdapter hm_adapter;
    private int gv_item_width = 0;
    /**
     * getView picks one of these twelve names by position % 12, so each grid column stands for one
     * name, and XuanhaoUtil.getSx supplies the numbers drawn under it.
     */
    private String[] sx_name = new String[]{"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};


    public class Hm_gvAdapter extends BaseAdapter {
        /**
         * Read by getNumberColor. Each number from 1 to 49 appears in exactly one of the three
         * arrays (17 + 16 + 16 = 49 entries).
         */
        int red[] = new int[]{1, 2, 7, 8, 12, 13, 18, 19, 23, 24, 29, 30, 34, 35, 40, 45, 46};
        int blue[] = new int[]{3, 4, 9, 10, 14, 15, 20, 25, 26, 31, 36, 37, 41, 42, 47, 48};
        int green[] = new int[]{5, 6, 11, 16, 17, 21, 22, 27, 28, 32, 33, 38, 39, 43, 44, 49};

        public void setSelect_map(Map<Integer, Integer> select_map) {
            this.select_map = select_map;
            notifyDataSetChanged();
        }

        /**
         * Number to state flag for getView: 1 draws the filled style, 2 the gray style, and a
         * missing key counts as 0, the plain style. It stays null until setSelect_map is first
         * called, and getView checks for that.
         */
        Map<Integer, Integer> select_map;

        /**
         * Builds counts as 49 down to 1 and then keeps only the numbers found in every non-empty
         * getjg() list, so an empty list places no limit on the result. Example: lists [1, 2, 3],
         * [] and [2, 3, 4] leave [3, 2], in that order.
         */
        public void Tongji(List<Xuanhao> xuanhaos) {

            List<List<Integer>> jgs = new ArrayList<>();
            for (int j = 0; j < xuanhaos.size(); j++) {
                jgs.add(xuanhaos.get(j).getjg());

            }

            List<Integer> counts = new ArrayList<>();
            int hms_count = 49;
            while (hms_count > 0) {
                counts.add(hms_count);
                hms_count--;
            }

            // 各选号非空结果取交集
            for (int i = 0; i < jgs.size(); i++) {
                if (!jgs.get(i).isEmpty())
                    counts.retainAll(jgs.get(i));
            }

            HashMap<Integer, Integer> select_map = new HashMap<>();
            int check_count = 0;
            for (int k = 0; k < xuanhaos.size(); k++) {
                check_count += xuanhaos.get(k).getChecked_counts();
            }
            // If no Xuanhao has any checked entries, nothing is highlighted, whatever the
            // intersection left.
            if (check_count == 0) {
                counts.clear();
            }

            // All 49 still present means no list narrowed the set, which also highlights nothing
            // instead of lighting every cell.
            if (counts.size() == 49) {
                counts.clear();
            }

            for (int k = 0; k < counts.size(); k++) {
                select_map.put(counts.get(k), 1);
            }

            // Every survivor gets flag 1. setSelect_map replaces the whole map and redraws, so
            // numbers highlighted by an earlier call are cleared.
            setSelect_map(select_map);
        }


        @Override
        public int getCount() {
            // Five rows of 12 cells. Only the first four rows always hold a number; in the fifth
            // row getView hides a cell unless it shows 49.
            return 60;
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
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(R.layout.hm_xuanhaogv_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tm_number = (FitHeightTextView) convertView.findViewById(R.id.tm_number);
                viewHolder.lay = (LinearLayout) convertView.findViewById(R.id.r1);
                // Square cell of side gv_item_width, set only when a cell is inflated, because
                // recycled views keep their params.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gv_item_width, gv_item_width);
                viewHolder.lay.setLayoutParams(params);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            int color_index = 0;
            // Column comes from position % 12 and row from position / 12. For example, position 13
            // is column 1, row 1, and shows nums.get(1), the second number for the second name.
            // Rows 0 to 3 need at least four numbers per name.
            List<Integer> nums = XuanhaoUtil.getSx(sx_name[position % 12]);

            // 50 is the marker for an empty cell: only values below 50 are drawn, and the rest are
            // hidden.
            int number = 50;
            if (position < 48) {
                int m = position / 12;
                number = nums.get(m);
                if (number < 10) {
                    viewHolder.tm_number.setText("0" + number);
                } else {
                    viewHolder.tm_number.setText(number + "");
                }


            } else if (nums.size() == 5) {
                number = 49;
                viewHolder.tm_number.setText(49 + "");
            } else {
                number = 50;
            }


            if (number < 50) {
                // Set on every bind, because a recycled view may have been hidden by the else
                // branch below.
                viewHolder.tm_number.setVisibility(View.VISIBLE);

                int day_day_flag = 0;
                if (select_map != null && select_map.get(number) != null) {
                    day_day_flag = select_map.get(number);
                }

                color_index = getNumberColor(number);


                // The colour group picks the drawable family and the flag picks the variant: 0
                // gives the plain ball with coloured text, 1 the _tm drawable with white text, and
                // 2 the same gray ball for every group. Any other flag sets nothing, so a recycled
                // view keeps its previous look.
                switch (color_index) {
                    case 1: {
                        switch (day_day_flag) {
                            case 0: {
                                viewHolder.tm_number.setBackgroundResource(R.drawable.ball_red_bg);
                                viewHolder.tm_number.setTextColor(Color.parseColor("#fe5b5c"));
                                break;
                            }
                            case 1: {

                                viewHolder.tm_number.setBackgroundResource(R.drawable.ball_red_bg_tm);
                                viewHolder.tm_number.setTextColor(Color.parseColor("#ffffff"));
                                break;
                            }
                            case 2: {

                                viewHolder.tm_number.setBackgroundResource(R.drawable.ball_gray_bg);
                                viewHolder.tm_number.setTextColor(Color.parseColor("#9a9a9a"));
                                break;
                            }


                        }
                        break;
                    }

                    case 2: {
                        switch (day_day_flag) {
                            case 0: {
                                viewHolder.tm_number.setBackgroundResource(R.drawable.ball_blue_bg);
                                viewHolder.tm_number.setTextColor(Color.parseColor("#4faaf5"));
                                break;
                            }
                            case 1: {

                                viewHolder.tm_number.setBackgroundResource(R.drawable.ball_blue_bg_tm);
                                viewHolder.tm_number.setTextColor(Color.parseColor("#ffffff"));
                                break;
                            }
                            case 2: {

                                viewHolder.tm_number.setBackgroundResource(R.drawable.ball_gray_bg);
                                viewHolder.tm_number.setTextColor(Color.parseColor("#9a9a9a"));
                                break;
                            }


                        }
                        break;
                    }

                    case 3: {
                        switch (day_day_flag) {
                            case 0: {
                                viewHolder.tm_number.setBackgroundResource(R.drawable.ball_green_bg);
                                viewHolder.tm_number.setTextColor(Color.parseColor("#77c70f"));
                                break;
                            }
                            case 1: {

                                viewHolder.tm_number.setBackgroundResource(R.drawable.ball_green_bg_tm);
                                viewHolder.tm_number.setTextColor(Color.parseColor("#ffffff"));
                                break;
                            }
                            case 2: {

                                viewHolder.tm_number.setBackgroundResource(R.drawable.ball_gray_bg);
                                viewHolder.tm_number.setTextColor(Color.parseColor("#9a9a9a"));
                                break;
                            }


                        }
                        break;
                    }

                }


            } else {
                viewHolder.tm_number.setVisibility(View.GONE);
            }


            return convertView;
        }

        /**
         * Returns 1, 2 or 3 for membership in red, blue or green, searched in that order. A value
         * in none of the arrays falls through and also returns 1.
         */
        private int getNumberColor(int still) {
            int color = 1;
            for (int j = 0; j < red.length; j++) {
                if (still == red[j]) {
                    color = 1;
                    return color;
                }
            }
            for (int j = 0; j < blue.length; j++) {
                if (still == blue[j]) {
                    color = 2;
                    return color;
                }
            }
            for (int j = 0; j < green.length; j++) {
                if (still == green[j]) {
                    color = 3;
                    return color;
                }
            }
            return color;
        }

        /**
         * Stored with setTag so findViewById runs only when a cell is first inflated.
         */
        class ViewHolder {
            FitHeightTextView tm_number;
            LinearLayout lay;
        }
    }

    // 选号 gv adapter
    private GridView gv_xuanhao;
    /**
     * Lists xuanhao's items as tags. getCount's extra position becomes the add cell.
     */
    private Xh_gvAdapter xh_adapter;

    public class Xh_gvAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Adds one trailing cell for adding an item, dropped once there are 50 or more items.
            // A null xuanhao shows no cells.
            if (xuanhao == null) {
                return 0;
            }
            if (xuanhao.getItems().length >= 50) {
                return xuanhao.getItems().length;
            } else {
                return xuanhao.getItems().length + 1;
            }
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
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // The add cell is inflated without a tag, so a recycled add view fails this check and
            // is replaced by a fresh tag_item view instead of being cast to ViewHolder.
            if (convertView == null || convertView.getTag() == null) {
                convertView = context.getLayoutInflater().inflate(R.layout.tag_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A position equal to the item count is the extra add cell. It is inflated anew each
            // time and returned untagged, so the tag_item view prepared above is discarded.
            if (position == xuanhao.getItems().length) {
                convertView = context.getLayoutInflater().inflate(R.layout.gv_add_item, parent, false);

            } else {
                viewHolder.tv_tag.setText(xuanhao.getItems()[position]);
            }


            return convertView;
        }


        public void setSelect_map() {
        }

        class ViewHolder {
            TextView tv_tag;

        }

    }


}
