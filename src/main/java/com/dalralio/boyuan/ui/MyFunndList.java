package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.WithdrawRecordAdapter;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.widget.LoadTipView;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分列表的Activity
 */
public class MyFunndList extends BaseActivity implements ResponseCallback {
    TopBarView topBar;
    private PullToRefreshListView listView;

    private WithdrawRecordAdapter adapter;
    List records = new ArrayList();
    private LoadTipView loadTip;

    /**
     * Only while this is set does a failed load clear the list and show the error tip. Failures on
     * later pages keep the rows already shown.
     */
    boolean isFirstPage = true;
    int offset = 0;
    private int pageSize = 15;
    private View.OnClickListener clickListener = new FunndListClickListener(this);

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new FunndListRefreshListener(this);

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.funnd_list));
        topBar.setLeftImgVListener(clickListener);
        listView = (PullToRefreshListView) findViewById(R.id.pull_lv);
        // Only pulling up at the list end triggers a refresh; there is no pull-down.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(refreshListener);
        // The adapter shares the records list, so every change below is followed by
        // notifyDataSetChanged.
        adapter = new WithdrawRecordAdapter(this, records, 2);
        listView.setAdapter(adapter);

        loadTip = (LoadTipView) findViewById(R.id.loadView);
        loadTip.setCanLoadAgain(false);
        loadTip.setEmptyCanPullRefresh(false);
        loadTip.setRelevanceView(listView);
    }

    private UserInfo user;

    final void loadRecords() {
        user = MyApplication.getInstance().getStore();
        RequestParams params = new RequestParams();
        params.put("uid", user.getUid());
        params.put("type", "2");
        // Paging window: offset 0 with pageSize 15 asks for rows 0 to 14.
        params.put("start", offset);
        params.put("limit", pageSize);
        ApiClient.sendRequest(ApiClient.getUrl("withdrawfund_getlist"), 51, params, this);
    }


    @Override public void onFailure(Exception exception, int requestCode) {
        if (requestCode == 51) {
            //加载首页
            if (isFirstPage) {
                records.clear();
                adapter.notifyDataSetChanged();
                loadTip.showError();
            }
            // Stops the pull indicator on failure as well, so the list is not left in its
            // refreshing state.
            listView.onRefreshComplete();
        }
        if (exception instanceof ApiException) {
            AppUtil.showToast(this, getString(R.string.not_network));
        } else {
            AppUtil.showToast(this, getString(R.string.link_fall));
        }
    }

    @Override public void onSuccess(String response, int requestCode) {

        if (requestCode == 51) {
            // Parsed rows are appended. Nothing on the success path clears records, so earlier
            // pages stay.
            records.addAll(ResponseParser.parseBalanceRecords(response, 1));
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            // The empty tip appears only when no rows exist at all. An empty later page keeps the
            // list shown.
            if (records.size() == 0) {
                loadTip.showEmpty("暂无积分记录");
            } else {
                loadTip.hide();
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfund_list);
        initViews();
        loadTip.showLoading();
        loadRecords();
    }
}
