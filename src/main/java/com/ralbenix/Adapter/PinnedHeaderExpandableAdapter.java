/*
 * Backs an expandable contact list whose groups come from a string array and whose children come
 * from a map of User2 lists keyed by group index plus one. Each child row shows a name, beizhu
 * text and head image, and its more button opens a CheckPop that can delete the contact, copy its
 * name or edit its beizhu. Deletes and beizhu edits go through SetLianxirenTask, which posts to
 * the server, updates the local Db_LianxirenUtils store on success, then rebuilds the whole map
 * from that store before redrawing. The pinned-header callbacks let PinnedHeaderExpandableListView
 * decide how to draw the floating group header and remember a click status per group.
 */
package com.ralbenix.Adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.Dao.User2;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.CheckPop;
import com.ralbenix.db.Db_LianxirenUtils;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.view.PinnedHeaderExpandableListView;
import com.ms6.lhzs.R;

import de.hdodenhof.circleimageview.CircleImageView;

import info.wangchen.simplehud.SimpleHUD;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements
        PinnedHeaderExpandableListView.HeaderAdapter, View.OnClickListener{
    /**
     * Keys are 1-based group numbers: group position 0 reads key 1, so every group index below
     * groupData.length needs a matching key for the lookups in this adapter to find a list.
     */
    private Map<Integer,List<User2>> map_list;
    private Activity context;
    private LayoutInflater inflater;
    private PinnedHeaderExpandableListView listView;
    private SparseIntArray groupStatusMap = new SparseIntArray();
    private String[] groupData;
    private CheckPop cp;

    public PinnedHeaderExpandableAdapter(Map<Integer,List<User2>> map_list,String[] groupData, Activity context,
                                         PinnedHeaderExpandableListView listView) {
        System.out.println(JsonUtil.createJsonString(map_list));
        this.groupData=groupData;
        this.map_list = map_list;
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
    }


    public void setMap(Map<Integer,List<User2>> map_list) {
        this.map_list=map_list;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition,int childPosition) {
        // Group position is shifted by one to reach the map key; for example group 0, child 2
        // returns the third User2 under key 1.
        return map_list.get(groupPosition+1).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    private class ViewHolder {
        public CircleImageView head;
        public ImageView more;
        public TextView userName;
        public TextView beizhu;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = createChildrenView();
            holder = new ViewHolder();
            holder.head = (CircleImageView) convertView.findViewById(R.id.groupIcon);
            holder.more = (ImageView) convertView.findViewById(R.id.more);
            holder.userName = (TextView) convertView.findViewById(R.id.childto);
            holder.beizhu = (TextView) convertView.findViewById(R.id.beizhu);
            // The listener is attached once per inflated view, while the tag set below is
            // refreshed on every bind, so a click always reads the user of the row currently
            // shown.
            holder.more.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.userName.setText(map_list.get(groupPosition+1).get(childPosition).getName());
        holder.beizhu.setText(map_list.get(groupPosition+1).get(childPosition).getBeizhu());
        Splash.setHead(context,holder.head,map_list.get(groupPosition+1).get(childPosition).getHeadurl());

        // The User2 is stored under the R.id.more key so onClick can fetch it back with
        // v.getTag(v.getId()).
        holder.more.setTag(R.id.more,map_list.get(groupPosition+1).get(childPosition));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return map_list.get(groupPosition+1).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return groupData.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null)
            convertView = createGroupView();

        ImageView imageView = (ImageView) convertView.findViewById(R.id.groupIcon);
        // The icon is set on every bind, in both branches, because a recycled group view may still
        // show the other state.
        if (isExpanded) {
            imageView.setImageResource(R.drawable.btn_browser2);
        } else {
            imageView.setImageResource(R.drawable.btn_browser);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.groupto);
        textView.setText(groupData[groupPosition]);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View createChildrenView() {
        return inflater.inflate(R.layout.child, null);
    }

    private View createGroupView() {
        return inflater.inflate(R.layout.group, null);
    }

    // 2: header pushed up, 0: header gone, 1: header visible
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Worked case: a group with 3 children returns 2 at childPosition 2, its last row.
        // childPosition -1 is the group row itself and gives 0 only when that group is collapsed.
        // For an empty group childCount-1 is -1, so its group row returns 2.
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount-1) {
            return 2;
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        String groupData = this.groupData[groupPosition];
        TextView textView = (TextView) header.findViewById(R.id.groupto);
        textView.setText(groupData);
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // indexOfKey is checked first so that groups never given a status report 0.
        if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.more){
            final User2 user = (User2) v.getTag(v.getId());
            String[] strings=new String[]{"删除","复制昵称"};
            // A blank or whitespace-only beizhu is replaced by a placeholder string before being
            // handed to the CheckPop.
            String beizhu=user.getBeizhu().trim().isEmpty()?"添加备注":user.getBeizhu();
            cp=new CheckPop(context,strings,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed first; input longer than 10 characters is then rejected
                    // with a toast and nothing is sent.
                    cp.dismiss();
                    String beizhu1=user.getBeizhu();
                    String beizhu2=cp.getOtherString();
                    if(beizhu2.length()>10){
                        Splash.showToast(context,false,"备注不能超过10个字");
                        return;
                    }
                    // Only a changed value starts a request. The task is built before setBeizhu so
                    // its oldBeizhu captures the previous text, which onPostExecute puts back if
                    // the server reports an error.
                    if(beizhu2!=null&&!beizhu2.equals(beizhu1)){
                        user.setArg1(-2);
                        SetLianxirenTask task=new SetLianxirenTask(user);
                        user.setBeizhu(beizhu2);
                        task.execute();
                    }
                }
            },-1, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Position 0 deletes through the task with arg1 set to -1; position 1 copies
                    // the user's name to the system clipboard and shows a toast.
                    switch (position) {
                        case 0://删除
                            user.setArg1(-1);
                            cp.dismiss();
                            new SetLianxirenTask(user).execute();
                            break;
                        case 1://复制昵称
                            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("name", user.getName());
                            clipboardManager.setPrimaryClip(clipData);
                            Toast.makeText(context, "复制成功！", Toast.LENGTH_SHORT).show();
                            cp.dismiss();
                            break;
                    }
                }
            },beizhu);
            cp.show(v);
        }
    }
    /**
     * Sends one delete or beizhu change to the server off the UI thread; arg1 on the User2 picks
     * which, -1 for delete and -2 for a beizhu update.
     */
    public class SetLianxirenTask extends AsyncTask<String, Integer, String> {

        User2 user;
        String oldBeizhu;

        public SetLianxirenTask(User2 user){
            this.user=user;
            // Snapshot taken at construction, before the caller writes the new beizhu, so a failed
            // update can be rolled back.
            this.oldBeizhu=user.getBeizhu();
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPreExecute() {
            SimpleHUD.showLoadingMessage(context,"提交中。。",true);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result;
            try {
                List<BasicNameValuePair> params = new LinkedList<>();
                // Delete sends the jingyan value as id; the beizhu update sends the new text plus
                // the contact's userid and the logged-in user's id, all to the same endpoint with
                // a different type.
                if(user.getArg1()==-1){
                    params.add(new BasicNameValuePair("type", "-1"));
                    params.add(new BasicNameValuePair("id", "" + user.getJingyan()));
                }else if(user.getArg1()==-2){
                    params.add(new BasicNameValuePair("type", "-2"));
                    params.add(new BasicNameValuePair("beizhu", "" + user.getBeizhu()));
                    params.add(new BasicNameValuePair("lxrid", "" + user.getUserid()));
                    params.add(new BasicNameValuePair("userid", "" + Splash.user.getId()));
                }

                result = HttpUtil.MyHtmlPost(Splash.BASE_URL+"/getlianxiren", params);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception ends up here; the leading dash marks the string as an error for
            // onPostExecute, the same way error replies from the server are marked.
            return "-连接服务器失败";
        }

        @Override
        protected void onPostExecute(String result) {
            SimpleHUD.dismiss();
            // Replies starting with a dash are errors: the text after the dash is toasted, and for
            // a beizhu update the old value is put back on the shared User2 and the list redrawn.
            if(result.startsWith("-")){
                Splash.showToast(context,false,result.substring(1));
                if(user.getArg1()==-2){
                    user.setBeizhu(oldBeizhu);
                    notifyDataSetChanged();
                }
            }else{
                Splash.showToast(context,true,result);
                // The local store is updated before the reload below, so the rebuilt map already
                // reflects the change.
                if(user.getArg1()==-1){
                    Db_LianxirenUtils.del(user.getJingyan());//删除联系人
                }else if(user.getArg1()==-2) {
                    Db_LianxirenUtils.updateUserBeizhu(user.getUserid(), user.getBeizhu());//更新联系人备注
                }
                // The map is rebuilt from the database with keys 1 to groupData.length, keeping
                // the key-plus-one layout the getters rely on; three groups reload keys 1, 2 and
                // 3.
                map_list=new HashMap<>();
                for (int i = 0; i < groupData.length; i++) {
                    map_list.put(i+1, Db_LianxirenUtils.getLxr(i + 1));
                }
                notifyDataSetChanged();
            }
        }
    }

}
