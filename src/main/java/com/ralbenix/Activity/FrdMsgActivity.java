/*
 * Shows a paged list of User2 rows from the sysMsg endpoint in one of two modes, chosen by the
 * intent's type extra. setUp assigns dataUrl, daoCls and adapter for BaseListActivity and makes a
 * row tap open that user's UserCenterActivity. initParams builds the request parameters for a page
 * starting at the offset it is given.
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

public class FrdMsgActivity extends BaseListActivity<User2> implements View.OnClickListener{
	
	private int type;//1，好友申请，2，我的粉丝

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void setUp() {
		// Defaults to 1 when the extra is absent. Any value other than 1 or 2 leaves the title
		// unchanged but is still sent as the type parameter.
		type=this.getIntent().getIntExtra("type", 1);
		listView.setDividerHeight(0);
		if(type==1)
		tv_title.setText("好友申请");
		else if(type==2)
			tv_title.setText("我的粉丝");
		dataUrl=Splash.BASE_URL+"/sysMsg";
		daoCls=User2.class;
		adapter=new FrdMsgAdapter(this, new ArrayList<User2>());
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				Intent i1=new Intent();
				// position indexes adapter.list directly, so the list must hold the tapped row at
				// that index.
				i1.putExtra("userid", adapter.list.get(position).getUserid());
				i1.setClass(FrdMsgActivity.this, UserCenterActivity.class);
				startActivity(i1);
			}
		});
	}

	@Override
	public List<BasicNameValuePair> initParams(int began) {
		List<BasicNameValuePair> nvps = new LinkedList<BasicNameValuePair>();
		nvps.add(new BasicNameValuePair("type", ""+type));
		// Requires Splash.user to be set; the began offset is sent as text.
		nvps.add(new BasicNameValuePair("userid", ""+Splash.user.getId()));
		 nvps.add(new BasicNameValuePair("began", ""+began));
		return nvps;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}
}
