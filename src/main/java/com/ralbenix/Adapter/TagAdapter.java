/*
 * Supplies FlowTagLayout with one tag view for each item of a single Xuanhao, with labels from
 * getItems. It reports a tag as checked when the matching getSelecteds entry is nonzero. Each tag
 * is sized from a third of Splash.pingmu_width, split by how many items the Xuanhao has.
 */
package com.ralbenix.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenix.Dao.Xuanhao;
import com.ralbenix.POP.XuanhaoSetPop;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.view.OnInitSelectedPosition;
import com.ms6.lhzs.R;

public class TagAdapter extends BaseAdapter implements OnInitSelectedPosition {

    private final Activity mContext;
    private final  Xuanhao xh;
    private XuanhaoSetPop.Hm_gvAdapter  hm_adapter;
    private int width;

    public TagAdapter(Activity context, Xuanhao xuanhao, XuanhaoSetPop.Hm_gvAdapter hm_adapter) {
        mContext = context;
        xh = xuanhao;
        this.hm_adapter=hm_adapter;
    }

    @Override
    public int getCount() {
        return xh.getItems().length;
    }

    @Override
    public Object getItem(int position) {
        return xh.getItems()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is never reused.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.tag_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_tag);
        int length=xh.getItems().length;
        width=Splash.pingmu_width/3;

        // Integer division. If pingmu_width is 1080 then width is 360, so 1 item gets 360, 2 items
        // 180, 3 items 120, 4 items 180 (two per line) and 5 or more 120.
        int singleWidth=width/length;
        if(length>3)
        {
            singleWidth=width/3;
        }
        if(length==4)
        {
            singleWidth=width/2;
        }
        tv.setText(xh.getItems()[position]);
        // Subtracting 16 leaves room for the 8-pixel left and right margins set next, so 4 items
        // get 164 each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(singleWidth-16, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置控件到左右上下方向的预留间隙
        params.setMargins(8,10,8,10);
        tv.setLayoutParams(params);
        return view;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Any nonzero entry counts as selected. getSelecteds must have an entry for every item
        // index.
        return xh.getSelecteds().get(position)==0?false:true;
    }

}
