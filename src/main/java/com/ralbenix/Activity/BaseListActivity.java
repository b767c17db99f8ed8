/*
 * Provides a reusable paged list screen: a pull-to-refresh list whose pages are fetched by POST
 * and parsed into objects of daoCls. Subclasses fill in dataUrl, initParams, adapter and daoCls,
 * typically from setUp, which initData calls. A refresh requests offset 0 and replaces the
 * adapter's list. Loading more passes the adapter's current count as the offset and appends the
 * result. A page of fewer than 20 items is treated as the last one.
 */
package com.ralbenix.Activity;

import android.view.View;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Adapter.MyAdapter;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ms6.lhzs.R;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * T is the row type; JsonUtil.getListCls builds it from the response using daoCls, so daoCls must
 * be set before the first JSON response arrives.
 */
public class BaseListActivity<T> extends BaseActivity implements View.OnClickListener {

    public ZrcListView listView;
    public MyAdapter<T> adapter;
    Class<T> daoCls;
    public TextView tv_title;
    /**
     * A null or empty value makes getDate end the refresh as successful without sending any
     * request.
     */
    public String dataUrl = "";
    /**
     * Read once when initZrcListView runs, so it must be set before then to drop the load-more
     * listener; getDate also checks it before starting load more after a first page.
     */
    public boolean canGetMore = true;
    @Override
    public void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.title);
        initZrcListView();
    }

    @Override
    public void initData() {
        setUp();
    }
    public void setUp(){

    }
    /**
     * Hook for the POST parameters of one page; began is the offset, 0 for a refresh. The base
     * returns null.
     */
    public List<BasicNameValuePair>initParams(int began){
        return null;
    }

    public void getDate(final int began) {
        if(dataUrl == null||dataUrl.isEmpty()){
            listView.setRefreshSuccess();
            return;
        }
        HttpUtil.post(dataUrl, initParams(began), new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // doAction is checked before the destroyed check, and a true result ends the
                // refresh as failed without parsing the response.
                if(HttpUtil.doAction(response,BaseActivity.getCurrentActivity())){
                    listView.setRefreshFail();
                    return;
                }
                if (isDestroyed()) {
                    return;
                }
                // A leading '-' marks a server error: the rest of the text is shown as the failure
                // message, and a load-more in progress is stopped.
                if (response.startsWith("-")) {
                    listView.setRefreshFail(response.substring(1));
                    if (began != 0) {
                        listView.stopLoadMore();
                    }
                }else if(response.startsWith("[")||response.startsWith("{")){
                    List<T> tempList = JsonUtil.getListCls(response,daoCls);
                    if (began == 0) {
                        listView.setRefreshSuccess();
                        // Example: a first page of 20 items with canGetMore true starts load more,
                        // and the next call passes began=20.
                        if(tempList.size()>=20&&began == 0&&canGetMore){
                            listView.startLoadMore();
                        }
                        adapter.setList(tempList);
                    } else {
                        adapter.addList(tempList);
                        // Example: a page of 7 items at began=20 is appended, giving 27 rows, and
                        // load more stops because a short page means no further data.
                        if (tempList.size() < 20) {
                            listView.stopLoadMore();
                        } else {
                            listView.setLoadMoreSuccess();
                        }

                    }
                }


            }

            @Override
            public void onError(ANError anError) {
                if (isDestroyed()) {
                    return;
                }
                listView.setRefreshFail("连接服务器出错");
                if (began != 0) {
                    listView.stopLoadMore();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
              finish();
                break;
            default:
                break;
        }
    }


    protected void initZrcListView() {
        this.listView = findViewById(R.id.luntan_list);
        //---------set a refresh view to the list view-----
        final SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);
        //---------set a load view to the list view-----
        final SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);
        //---------set item animation----------------
        listView.setItemAnimForTopIn(R.anim.topitem_in);
        listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

        //---------set refresh listener----------------
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                getDate(0);
            }
        });
        //---------set load more listener----------------
        if(canGetMore){
            listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
                @Override
                public void onStart() {
                    // The offset is the number of rows already shown, so adapter must be set by
                    // the time the user loads more.
                    final int began = adapter.getCount();
                    getDate(began);
                }
            });
        }
        // Runs last so the header, footer and listeners are in place before the refresh starts.
        listView.refresh(); // 主动下拉刷新
    }

    @Override
    protected int getResourceId() {
        return R.layout.touzhu;
    }
}
