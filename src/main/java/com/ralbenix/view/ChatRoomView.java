/*
 * Shows a room card. The constructor inflates chatroom_view, picks a header background from bgs by
 * index and wires the card click. setDate then fills in the name, the online count and a message
 * list. The click handler reads chatRoom, so setDate must run before a tap can do anything. The
 * inner adapter reports Integer.MAX_VALUE rows and maps each position onto the message list by
 * modulo, so the messages repeat as the list scrolls.
 */
package com.ralbenix.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenix.Activity.ChatActivity;
import com.ralbenix.Dao.ChatRoom;
import com.ralbenix.lhzs.LoginActivity;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

public class ChatRoomView {
    public ChatRoomView(Context context,int bg_){
        this.context=context;
        view = LayoutInflater.from(context).inflate(R.layout.chatroom_view,null,false);
        room_name = view.findViewById(R.id.room_name);
        room_nums = view.findViewById(R.id.room_nums);
        list_item = view.findViewById(R.id.list_item);
        top_lay = view.findViewById(R.id.top_lay);
        // The index wraps around the array. For example, bg_ 7 with five backgrounds picks index
        // 2.
        top_lay.setBackgroundResource(bgs[bg_ % bgs.length]);
        view.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rooms without an id ignore taps. When Splash.user is null, the login screen
                // opens instead of ChatActivity. Otherwise ChatActivity receives the room id, chat
                // type 3 and the background index.
                if (chatRoom.getRoomId()==null||chatRoom.getRoomId().isEmpty())return;
                if (Splash.user==null){
                    context.startActivity(new Intent(context, LoginActivity.class));
                }else {
                    context.startActivity(new Intent(context, ChatActivity.class)
                            .putExtra("userId",chatRoom.getRoomId())
                            .putExtra("chatType",3)
                            .putExtra("bg",bg_));
                }
            }
        });
        // The list is only for display, so it takes no input or focus.
        list_item.setEnabled(false);
        list_item.setFocusable(false);
    }

    private Context context;
    private View view;

    private AutoRelativeLayout top_lay;
    private TextView room_name,room_nums;
    private ListView list_item;

    private ChatRoom chatRoom;
    private RoomListAdapter adapter;

    private int bg =0;

    public static final int[] bgs = {
            R.mipmap.bg_room_hot_1,
            R.mipmap.bg_room_hot_2,
            R.mipmap.bg_room_hot_3,
            R.mipmap.bg_room_hot_4,
            R.mipmap.bg_room_hot_6,
    };

    public void setDate(ChatRoom chatRoom_){
        this.chatRoom = chatRoom_;
        room_name.setText("  "+chatRoom.getName());
        room_nums.setText(" "+chatRoom.getOnlineNum());
        List<String> arr = chatRoom.getMsgs();
        // The adapter is built once. Later calls hand it the new list and refresh it.
        if (adapter==null){
            adapter = new RoomListAdapter(context,arr);
            list_item.setAdapter(adapter);
        }else{
            // Swapping the list reference keeps the same adapter bound to the ListView instead of
            // building a new one.
            adapter.arr = arr;
            adapter.notifyDataSetChanged();
        }
    }
    public View getView(){return view;}


    public class RoomListAdapter extends BaseAdapter {
        private Context context;

        LayoutInflater inflater = null;
        private List<String> arr;

        class ViewHolder {
            public QMUIQQFaceView text;
        }
        public RoomListAdapter(){}
        public RoomListAdapter(Context context,List<String> arr_){
            this.context=context;
            this.arr=arr_;
            this.inflater = LayoutInflater.from(context);
        }




        @Override
        public Object getItem(int arg0) {
            // The position wraps onto the list. With three messages, position 7 returns index 1.
            return arr.get(arg0%arr.size());
        }

        @Override
        public long getItemId(int arg0) {
            // Returns 0 for a null or empty list. Otherwise it returns the same wrapped index as
            // getItem.
            return (arr==null||arr.isEmpty())?0:arg0%arr.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows store a ViewHolder as the view tag. Recycled rows reuse that holder and
            // skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.room_list_item, null);
                holder.text = (QMUIQQFaceView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            // A null or empty list leaves the row's text unchanged.
            if (arr!=null&&!arr.isEmpty())
                    holder.text.setText(arr.get(position%arr.size()));
            return convertView;
        }

        // Messages repeat endlessly
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }
    }

}
