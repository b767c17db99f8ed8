/*
 * Shows one red packet passed in as JSON on the launching intent, plus a pull-to-refresh list of
 * the users tied to it. initView binds the header views and builds the list through
 * initZrcListView. It then parses the JSON and creates the shared adapter. The refresh and
 * load-more callbacks each start a ListViewTask that posts to the same endpoint and fills that
 * adapter. Tapping a row opens that user's center page.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralbenix.Adapter.RedpacketInfoAdapter;
import com.ralbenix.Dao.RedPackage;
import com.ralbenix.Dao.User2;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.Task.ListViewTask;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.UserCenterActivity;
import com.ms6.lhzs.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 红包信息
 */
public class RedpacketInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView username, msg, lhb, counts;
	/**
	 * Single endpoint used by both the refresh and the load-more requests; they differ only in the
	 * offset sent.
	 */
	private String url = Splash.BASE_URL + "/redpacket";
	private RedPackage redpackage;
	// 红包发送者的头像
	private CircleImageView head;
	private ZrcListView listView;
	private int type = 0;
	private RedpacketInfoAdapter adapter;

	@Override
	protected int getResourceId() {
		return R.layout.activity_redpacket;
	}

	@Override
	public void initView() {
		super.initView();
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.my_rp).setOnClickListener(this);
		head = (CircleImageView) findViewById(R.id.head);
		lhb = (TextView) findViewById(R.id.lhb);
		username = (TextView) findViewById(R.id.username);
		counts = (TextView) findViewById(R.id.counts);
		msg = (TextView) findViewById(R.id.msg);
		// The list and its callbacks are wired here, but those callbacks read adapter and
		// redpackage, which are only assigned in the block below.
		initZrcListView();
		String redpacket_json = getIntent().getStringExtra("redpacket_json");
		// Only a string starting with "{" is parsed; otherwise the header keeps its layout text
		// and no adapter is attached.
		if (redpacket_json != null && redpacket_json.startsWith("{")) {
			redpackage = JsonUtil.parseObject(redpacket_json, RedPackage.class);
			Splash.setHead(RedpacketInfoActivity.this, head,
					redpackage.getHead());
			lhb.setText("总金额:" + redpackage.getLhb() + "币");
			username.setText(redpackage.getUsername() + "的" + "红包");
			// A null or empty message falls back to the default greeting.
			if (redpackage.getMsg() != null && !redpackage.getMsg().isEmpty()) {
				msg.setText(redpackage.getMsg());
			} else {
				msg.setText("恭喜发财，大吉大利");
			}
			counts.setText("共:" + redpackage.getCounts() + "个");
			// The adapter starts with an empty user list; rows arrive only through the tasks
			// started by the list callbacks.
			adapter = new RedpacketInfoAdapter(RedpacketInfoActivity.this,
					new ArrayList<User2>(), redpackage);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.my_rp:
			Intent in = new Intent();
			in.setClass(RedpacketInfoActivity.this,
					MyRedpackageActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	protected void initZrcListView() {
		listView = (ZrcListView) findViewById(R.id.list);
		// 设置下拉刷新样式
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);
		// 设置加载更多的样式
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);

		// 列表项动画（可选）
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// 下拉刷新事件回调（可选）
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Refresh always requests from offset 0, so the task gets 0 both as its start
				// position and in the began parameter.
				new ListViewTask<User2>(RedpacketInfoActivity.this, 0,
						RedpacketInfoActivity.this.listView,
						initParams(0), url, User2.class, adapter)
						.execute();
			}
		});
		// 加载更多事件回调（可选）
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// The offset is the number of rows already shown; with 20 rows loaded, the next
				// request sends began=20.
				int began = adapter.getCount();
				new ListViewTask<User2>(RedpacketInfoActivity.this, began,
						RedpacketInfoActivity.this.listView,
						initParams(began), url, User2.class, adapter)
						.execute();
			}
		});
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView listView, View view,
					int position, long id) {
				// The clicked position indexes the adapter's list directly, so the row order must
				// match that list.
				User2 us = adapter.getList().get(position);
				Intent in = new Intent();
				in.putExtra("userid", us.getUserid());
				in.setClass(RedpacketInfoActivity.this,
						UserCenterActivity.class);
				RedpacketInfoActivity.this.startActivity(in);
			}
		});
		// 获取数据并刷新（可选）
		listView.refresh();
	}

	// 封装请求参数
	private List<BasicNameValuePair> initParams(int began) {
		// Builds the POST form: a fixed action code, the paging offset and the id of the parsed
		// red packet, so redpackage must be set first.
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "10"));
		params.add(new BasicNameValuePair("began", began + ""));
		params.add(new BasicNameValuePair("id", redpackage.getId() + ""));
		return params;
	}
}
