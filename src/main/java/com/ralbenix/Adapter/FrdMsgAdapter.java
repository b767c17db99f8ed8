/*
 * Binds a list of User2 entries to rows and lets the user accept an entry from its row. Each row
 * shows the name and avatar, then takes one of two forms depending on whether the entry has a
 * time. Entries without a time show a remark plus either an accept button or a status label chosen
 * by arg1. Entries with a time show a formatted time and a follow notice. Tapping the accept
 * button reads the row position from the button's tag and calls agree. agree posts to the server
 * and, on success, sets that entry's arg1 to 1 and redraws, so the button turns into the accepted
 * label.
 */
package com.ralbenix.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Dao.User2;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.StringUtil;
import com.ralbenix.util.UserUtil;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import de.hdodenhof.circleimageview.CircleImageView;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The adapter is its own click listener, so one instance serves the accept button of every row;
 * the row is identified only by the position stored in the button's tag.
 */
public class FrdMsgAdapter extends MyAdapter<User2> implements View.OnClickListener {


    /**
     * The Activity is used both to inflate rows and to check, in network callbacks, whether the
     * screen has been destroyed before touching the UI.
     */
    private Activity mContext;
    private int shouqi_index = -1;

    public FrdMsgAdapter(Activity context, List<User2> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the User2; code that needs the entry must read
        // it from list.
        return i;
    }
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {

            convertView = mContext.getLayoutInflater().inflate(R.layout.frdmsg_list_item, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.beizhu = convertView.findViewById(R.id.beizhu);

            holder.ok = convertView.findViewById(R.id.ok);
            // The listener is attached only when a row is first inflated, while the position tag
            // is refreshed on every bind, so a recycled row reports its current position.
            holder.ok.setOnClickListener(this);
            holder.no = convertView.findViewById(R.id.no);

            holder.head = convertView.findViewById(R.id.head);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        User2 gzuser = list.get(position);

        holder.name.setText(gzuser.getName());
        Splash.setHead(mContext, holder.head, gzuser.getHeadurl());
        holder.head.setTag(R.id.head,position);

        String time = gzuser.getTime();
        // A null or empty time selects the remark-and-status form; any other value is treated as a
        // timestamp.
        if( time == null || time.isEmpty() ) {

            String s = gzuser.getBeizhu();
            if( s == null || s.isEmpty() )
                holder.beizhu.setText("");
            else
                holder.beizhu.setText(s);
            int arg1 = gzuser.getArg1();

            // An arg1 of 0 shows the accept button, 1 shows the agreed label, and any other value
            // shows the rejected label.
            if( arg1 == 0 ) {
                holder.ok.setVisibility(View.VISIBLE);
                holder.no.setVisibility(View.GONE);
                // The position tag is only written in this branch, which is the only one where the
                // accept button is visible and clickable.
                holder.ok.setTag(R.id.ok, position);
            }
            else if( arg1 == 1 ) {
                holder.ok.setVisibility(View.GONE);
                holder.no.setVisibility(View.VISIBLE);
                holder.no.setText("已同意");
            }
            else {
                holder.ok.setVisibility(View.GONE);
                holder.no.setVisibility(View.VISIBLE);
                holder.no.setText("已拒绝");
            }
        }
        else {
            holder.ok.setVisibility(View.GONE);
            holder.no.setVisibility(View.GONE);
            // The time must be a decimal long string; a non-numeric value makes parseLong throw
            // while the row is being drawn.
            String shortTime = StringUtil.getShortTime(Long.parseLong(time));
            holder.beizhu.setText(shortTime+"  关注了您");
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {

        if( view.getId() == R.id.ok ) {

            int position = (int) view.getTag(R.id.ok);
            agree(position);
        }
    }

    private class ViewHolder {

        public TextView name;
        public TextView beizhu;
        public CircleImageView head;
        public QMUIRoundButton ok;
        public QMUIRoundButton no;

    }

    /**
     * Sends type 4 with the current user's name and id, the entry's userid as friendid, and beizhu
     * 1, behind a non-cancelable loading HUD.
     */
    public void agree(final int position) {

        SimpleHUD.showLoadingMessage(mContext, "加载中", false);
        List<NameValuePair> params2 = new LinkedList<>();
        params2.add(new BasicNameValuePair("type","4"));
        params2.add(new BasicNameValuePair("name",""+Splash.user.getName()));
        params2.add(new BasicNameValuePair("userid",""+Splash.user.getId()));
        params2.add(new BasicNameValuePair("friendid",""+list.get(position).getUserid()));
        params2.add(new BasicNameValuePair("beizhu","1"));
        HttpUtil.post(Splash.BASE_URL + "/add_frd", params2, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();

                // A reply starting with "-" is an error, and the remainder is shown as the
                // message; for example, "-abc" shows "abc".
                if (response.startsWith("-")) {
                    if( mContext.isDestroyed() == false ) {
                        Toast.makeText(MyApplication.getContext(), response.substring(1), Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // The list and view are only updated while the Activity is alive, but
                    // UserUtil.addFriend runs on every success either way.
                    if( mContext.isDestroyed() == false ) {
                        list.get(position).setArg1(1);
                        notifyDataSetChanged();
                    }
                    UserUtil.addFriend(list.get(position).getUserid());
                }
            }
            @Override
            public void onError(ANError anError) {
                if( mContext.isDestroyed() == false ) {
                    SimpleHUD.dismiss();
                    Toast.makeText(MyApplication.getContext(), "连接服务器出错", Toast.LENGTH_SHORT).show();
                }
            }

        });

    }
}
