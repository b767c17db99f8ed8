/*
 * Lists system messages through BaseListActivity. setUp points the list at BASE_URL/sysMsg with
 * User2 items shown by FrdMsgAdapter, and initParams builds the paging parameters for each
 * request. Tapping a row opens UserCenterActivity for that row's userid.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.view.View;

import com.ralbenix.Adapter.FrdMsgAdapter;
import com.ralbenix.Dao.User2;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.UserCenterActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import zrc.widget.ZrcListView;

public class SysMsgActivity extends BaseListActivity<User2> implements View.OnClickListener{
    @Override
    public void setUp() {
        listView.setDividerHeight(0);
        tv_title.setText("系统消息");
        dataUrl= Splash.BASE_URL+"/sysMsg";
        daoCls = User2.class;
        adapter = new FrdMsgAdapter(this, new ArrayList<User2>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView zrcListView, View view, int i, long l) {
                Intent intent=new Intent();
                intent.putExtra("userid",adapter.list.get(i).getUserid());
                intent.setClass(SysMsgActivity.this, UserCenterActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    public List<BasicNameValuePair> initParams(int started) {
        List<BasicNameValuePair> params = new LinkedList<>();
        // Each request sends type 1, the current user's id and the start offset passed in as
        // started. Splash.user must be non-null when this runs.
        params.add(new BasicNameValuePair("type", "1"));
        params.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
        params.add(new BasicNameValuePair("began", started+""));
        return params;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }
}
