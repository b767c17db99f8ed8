/*
 * Binds a list of Reply entries to a list with two layouts: position 0 is drawn as a header, and
 * every later position as a compact item row. The view-type methods keep recycled views within
 * their own layout. The header's avatar opens UserCenterActivity through this adapter's onClick,
 * using the shared rp field that getView refreshes from list entry 0. Long-pressing an item row
 * can show a delete dialog, and DeleteLiuyan then posts to the server and drops the row on
 * success.
 */
package com.ralbenix.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Dao.Reply;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.UserCenterActivity;
import com.ralbenix.lhzs.UserIdListener;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LiuyanAdapter extends MyAdapter<Reply>  implements View.OnClickListener, View.OnLongClickListener {
    private Activity mContext;
    /**
     * Header reply, set by the constructor and replaced by list entry 0 whenever that entry is
     * non-null; onClick reads its userid.
     */
    private Reply rp;
    /**
     * Mode from setType; onLongClick offers deletion only when it equals 2, so the default 0 never
     * offers it.
     */
    private int type=0;
    private final int TYPE_COUNT = 2;
    private final int FIRST_TYPE = 0;
    private final int OTHERS_TYPE = 1;
    private int currentType;

    public LiuyanAdapter(Activity context, Reply rp0, List<Reply> list0) {
        mContext=context;
        rp=rp0;
        list=list0;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return  list.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Reply; callers needing the entry must read the
        // list.
        return  position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only position 0 gets the header type. With getViewTypeCount returning 2, ListView passes
     * getView a convertView of the same type, which the tag casts below depend on.
     */
    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return FIRST_TYPE;
        }else {
            return OTHERS_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        View view = null;
        ViewHolder1 viewHolder1 = null;
        currentType=getItemViewType(position);
        if(currentType==FIRST_TYPE) {
            if ( convertView == null) {
                convertView=mContext.getLayoutInflater().inflate(R.layout.comment_listview_header, parent, false);
                viewHolder1 = new ViewHolder1();
                viewHolder1.cengzhu_neam=convertView.findViewById(R.id.author);
                viewHolder1.cengzhu_time=convertView.findViewById(R.id.dateline);
                viewHolder1.cengzhu_body=convertView.findViewById(R.id.reply_content);
                viewHolder1.cengzhu_head=convertView.findViewById(R.id.avatar);

                convertView.setTag(viewHolder1);
            } else {
                viewHolder1 = (ViewHolder1) convertView.getTag();
            }
            // A null entry 0 falls back to the Reply given to the constructor, so the header can
            // show before the list holds its own first item.
            if (list.get(0) == null) {
                viewHolder1.cengzhu_neam.setText(rp.getUsername());
                Splash.setHead(mContext, viewHolder1.cengzhu_head, rp.getHead());
                viewHolder1.cengzhu_head.setOnClickListener(this);
                viewHolder1.cengzhu_body.setText(rp.getBody());
                viewHolder1.cengzhu_time.setText(rp.getTime());
            }else{
                // Replacing rp here keeps onClick pointed at the user shown in the header.
                rp=list.get(0);
                viewHolder1.cengzhu_neam.setText(rp.getUsername());
                Splash.setHead(mContext, viewHolder1.cengzhu_head, rp.getHead());
                viewHolder1.cengzhu_head.setOnClickListener(this);
                viewHolder1.cengzhu_body.setText(rp.getBody());
                viewHolder1.cengzhu_time.setText(rp.getTime());
            }

        }else {
            if (convertView == null) {
                convertView=mContext.getLayoutInflater().inflate(R.layout.commentlist_item, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.dianping_body=convertView.findViewById(R.id.author_and_content);
                viewHolder.dianping_time=convertView.findViewById(R.id.dateline);

                viewHolder.dianping_head=convertView.findViewById(R.id.avatar);
                viewHolder.commentlist_bg=convertView.findViewById(R.id.commentlist_bg);
                viewHolder.commentlist_bg.setOnLongClickListener(this);
                // 保存到Tag中
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Reply reply=list.get(position);

            viewHolder.dianping_body.setText(reply.getUsername()+"   :"+reply.getBody());
            viewHolder.dianping_time.setText(reply.getTime());
            Splash.setHead(mContext, viewHolder.dianping_head,reply.getHead());
            // Each bind creates a new UserIdListener, so a recycled row opens the profile of the
            // reply it now shows; the header avatar instead shares this adapter's onClick.
            viewHolder.dianping_head.setOnClickListener( new UserIdListener(mContext, reply.getUserid()));
            // The position is stored under the commentlist_bg id key, which onLongClick reads back
            // to know which row to delete.
            viewHolder.commentlist_bg.setTag(R.id.commentlist_bg,position);
            view=convertView;
        }
        // view is only assigned in the item branch and equals convertView there, so both branches
        // return convertView.
        return view==null?convertView:view;
    }
    @Override
    public void onClick(View v) {
        // Only the header avatar uses this adapter as its click listener, so R.id.avatar is the
        // only id handled.
        switch (v.getId()) {
            default:
                break;
            case R.id.avatar:
                Intent intent=new Intent();
                intent.putExtra("userid",rp.getUserid());
                intent.setClass(mContext, UserCenterActivity.class);
                mContext.startActivity(intent);

                break;
            }
        }


    private class ViewHolder{
        public TextView dianping_time;
        public QMUIQQFaceView dianping_body;
        public LinearLayout commentlist_bg;
        public ImageView dianping_head;

    }
    private class ViewHolder1{

        public TextView cengzhu_neam;
        public ImageView cengzhu_head;
        public TextView cengzhu_time;

        public QMUIQQFaceView cengzhu_body;
    }

    @Override
    public boolean onLongClick(View v) {
        // Without a logged-in user, returning false leaves the long press unconsumed; otherwise it
        // is consumed even when no dialog appears.
        if(Splash.user==null){
            return false;
        }
        int pos=(int)v.getTag(R.id.commentlist_bg);
        // Deletion is offered only in mode 2, and only when the first entry's id equals the user's
        // id or getQuanxian() is at least 50. For example, a value of 49 with a different id shows
        // nothing.
        if( Splash.user!=null&&type==2&&(list.get(0).getId()==Splash.user.getId()||Splash.user.getQuanxian()>=50)){

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("删除");
            builder.setMessage("是否删除本条留言");
            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    DeleteLiuyan(pos);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            builder.show();
        }
        return true;
    }
    /**
     * Posts userid, liuyan_id and flag to BASE_URL + /delete. Only the exact response "1" counts
     * as success, which removes the row at position and refreshes the list; any other body or a
     * network error only shows a toast.
     */
    private void DeleteLiuyan(final int position){
        List<BasicNameValuePair> nvps=new LinkedList<BasicNameValuePair>();

        nvps.add(new BasicNameValuePair("userid", ""+Splash.user.getId()+""));
        nvps.add(new BasicNameValuePair("liuyan_id",""+ list.get(position).getId()+""));
        nvps.add(new BasicNameValuePair("flag","liuyan"));

        HttpUtil.post(Splash.BASE_URL + "/delete", nvps, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                if(response.equals("1")) {
                    getList().remove(position);
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                }else{
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                Toast.makeText(mContext, "连接服务器失败", Toast.LENGTH_SHORT).show();
            }

        });
    }
}
