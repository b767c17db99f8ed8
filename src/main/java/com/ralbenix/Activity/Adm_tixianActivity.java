/*
 * Shows the administrator's withdrawal records in the shared list screen. setUp points the
 * inherited list at the admin endpoint, the User2 row type and an Adm_tixian_Adapter. initParams
 * builds the POST body for each page request.
 */
package com.ralbenix.Activity;

import android.view.View;

import com.ralbenix.Adapter.Adm_tixian_Adapter;
import com.ralbenix.Dao.User2;
import com.ralbenix.lhzs.Splash;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Adm_tixianActivity extends BaseListActivity<User2> implements View.OnClickListener {

	@Override
	public void setUp() {
		canGetMore = false;
		listView.setDividerHeight(0);
		tv_title.setText("管理提现");
		dataUrl = Splash.admin_url+"/adm";
		daoCls = User2.class;
		adapter = new Adm_tixian_Adapter(this, new ArrayList<User2>(), listView);
		listView.setAdapter(adapter);
	}

	/**
	 * 列表的post参数
	 * @param page
	 * @return
	 */
	@Override
	public List<BasicNameValuePair> initParams(int page) {
		List<BasicNameValuePair> list = new LinkedList<BasicNameValuePair>();
		// The page number is not sent, so every request carries only action 1000.
		list.add(new BasicNameValuePair("action","1000"));
		return list;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		default:
			break;
		}
	}
	

}
