/*
 * Fills a grid of UserMsg cells with a title, body text and an icon, recycling cells through a
 * ViewHolder kept in each view's tag. The icon source is read from ico_url. A res&type&name string
 * is resolved to a local resource by getResource, an http address is loaded by Splash.showImg, and
 * anything else leaves the icon blank.
 */
package com.ralbenix.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenix.Dao.UserMsg;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import java.util.List;

public class MoreCaiGvAdapter extends BaseAdapter {
    private Context context;
    private List<UserMsg> list;

    public MoreCaiGvAdapter(List<UserMsg> list, Context context) {
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.more_cai_gv_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name=convertView.findViewById(R.id.name);
            viewHolder.ico=convertView.findViewById(R.id.ico);
            viewHolder.beizhu=convertView.findViewById(R.id.beizhu);
            viewHolder.liner=convertView.findViewById(R.id.liner);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UserMsg pl=list.get(position);
        viewHolder.beizhu.setText(pl.getBody());
        viewHolder.name.setText(pl.getTitle());

        String ico_url=pl.getIco_url();
        // Hides liner on every third cell, at positions 2, 5, 8 and so on. Other cells set it
        // visible again, since a recycled view may still carry the hidden state.
        if(position%3==2){
            viewHolder.liner.setVisibility(View.GONE);
        }else{
            viewHolder.liner.setVisibility(View.VISIBLE);
        }

        // The icon is cleared first, so a null or empty ico_url leaves it empty.
        viewHolder.ico.setImageDrawable(null);
        if(ico_url!=null&&!ico_url.isEmpty()){
            if(ico_url.startsWith("res")){
                // A string such as res&drawable&abc splits into three parts, giving type drawable
                // and name abc. Any other part count is ignored, and the icon stays blank.
                String[] res=ico_url.split("&");
                if(res!=null&&res.length==3){
                    viewHolder.ico.setImageResource( getResource(res[1], res[2]));
                }
            }else if(ico_url.startsWith("http")){

                Splash.showImg(context,viewHolder.ico,ico_url);
            }
        }
        return convertView;
    }


    /**
     * Looks the name up among the app package's resources of the given type. getIdentifier returns
     * 0 when nothing matches, and that case falls back to R.drawable.moni.
     */
    public int getResource(String type,String name){
        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        int res = resources.getIdentifier(name, type, packageName);
        if(res==0){
            res=R.drawable.moni;
        }
        return res;
    }

    private class ViewHolder {
        public TextView name;
        public TextView beizhu;
        public ImageView ico;
        public View liner;
    }
}
