/*
 * Message-board screen that lists the replies under the Reply passed as JSON in the intent and
 * lets a logged-in user post a new one. Pull-to-refresh and load-more each run a ListViewTask
 * against the getliuyan2 endpoint; their parameters come from initParams and differ only in the
 * offset "began". Posting goes through LiuyanTask with the entry's two ids, the type and the
 * trimmed text.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.Adapter.LiuyanAdapter;
import com.ralbenix.Dao.Reply;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.Task.ListViewTask;
import com.ralbenix.Task.LiuyanTask;
import com.ralbenix.lhzs.LoginActivity;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 留言板
 *
 */
public class LiuyanActivity extends BaseActivity implements View.OnClickListener {

	private LiuyanAdapter adapter;
	private ZrcListView listView;

	private EditText et;
	private Reply rp;
	/**
	 * Both refresh and load-more request this endpoint.
	 */
	private String getliuyanurl = Splash.BASE_URL + "/getliuyan2";// 获取留言
	/**
	 * Taken from the intent. Value 2 changes the title, and it is also passed to the adapter, to
	 * LiuyanTask and with every list request.
	 */
	private int type = 0;

	@Override
	public void initView() {
		super.initView();

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.iv_reply_send).setOnClickListener(this);
		et = (EditText) findViewById(R.id.et_reply_text);

		String json = getIntent().getStringExtra("reply_json");
		// The ids of this parsed entry select which thread is loaded and where new messages are
		// posted.
		rp = JsonUtil.parseObject(json, Reply.class);

		type = getIntent().getIntExtra("type", 0);
		if (type == 2) {
			((TextView) findViewById(R.id.title)).setText("留言板");
		}

		initZrcListView();

		adapter = new LiuyanAdapter(this, rp, new ArrayList<Reply>());
		adapter.setType(type);
		listView.setAdapter(adapter);

	}

	@Override
	public void initData() {

		super.initData();
	}

	@Override
	protected int getResourceId() {
		return R.layout.activity_reply;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_reply_send:

			// Without a logged-in user the login screen opens and nothing is posted.
			if (Splash.user == null) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				String text = et.getText().toString().trim();
				// Text that is blank after trimming is not sent.
				if (text != null && !text.isEmpty()) {
					LiuyanTask liuyanTask = new LiuyanTask(this, et, type, rp.getId(), rp.getId2(), text);
					liuyanTask.execute();
				}
			}
			break;
		}
	}

	/**
	 * 下拉刷新上啦加载事件
	 * 
	 */
	protected void initZrcListView() {


		listView = (ZrcListView) findViewById(R.id.list);

		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		// 设置加载更多的样式（可选）
		listView.setFootable(footer);

		// 设置列表项出现动画（可选）
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

		// 下拉刷新事件（可选）
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				ListViewTask<Reply> listViewTask = new ListViewTask<Reply>(LiuyanActivity.this, 0, listView,
						initParams(0), getliuyanurl, Reply.class, adapter);
				listViewTask.execute();
			}

		});

		// 上拉加载更多事件（可选）
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// The offset is one less than the current item count. For example, 10 items give
				// began 9, and an empty list keeps 0.
				int began = adapter.getCount();
				if (began > 0) {
					began -= 1;
				}
				ListViewTask<Reply> listViewTask = new ListViewTask<Reply>(LiuyanActivity.this, began, listView,
						initParams(began), getliuyanurl, Reply.class, adapter);
				listViewTask.execute();
			}
		});

		if (Splash.user != null && rp.getId() != Splash.user.getId()) {
			Splash.user.getQuanxian();
		}
		listView.setOnItemLongClickListener((parent, view, position, id) -> {
			if (position == 0) {
				return false;
			}

			Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
			return false;
		});



		listView.refresh(); // 主动下拉刷新
	}

	/**
	 * Builds the POST parameters: the type, the four ids of rp and the offset. Refresh always
	 * passes 0.
	 */
	private List<BasicNameValuePair> initParams(int began) {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type", type + ""));
		params.add(new BasicNameValuePair("id", rp.getId() + ""));
		params.add(new BasicNameValuePair("id2", rp.getId2() + ""));
		params.add(new BasicNameValuePair("id3", rp.getId3() + ""));
		params.add(new BasicNameValuePair("id4", rp.getId4() + ""));
		params.add(new BasicNameValuePair("began", began + ""));
		return params;
	}


}
