package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.MessageAdapter;
import com.dalralio.boyuan.listener.OnRefreshListener;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.widget.LoadTipView;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity {

    TopBarView topBar;
    PullToRefreshListView listView;

    MessageAdapter adapter;
    List messages = new ArrayList();

    LoadTipView loadTip;

    boolean isFirstPage = true;
    int offset = 0;
    private int pageSize = 10;
    private View.OnClickListener clickListener = new MessageClickListener(this);
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new MessageRefreshListener(this);
    /**
     * With setCanLoadAgain(true) the load tip uses this callback to retry, unlike the withdraw
     * record list.
     */
    private OnRefreshListener loadCallback = new MessageReloadCallback(this);

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.topbar);
        topBar.setTitle("消息");
        topBar.setLeftImgVListener(clickListener);
        listView = (PullToRefreshListView) findViewById(R.id.pull_lv);
        // BOTH allows pulling down at the top and up at the end.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(refreshListener);
        adapter = new MessageAdapter(this, messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MessageItemClickListener(this));

        loadTip = (LoadTipView) findViewById(R.id.loadView);
        loadTip.setCanLoadAgain(true);
        loadTip.setLoadViewCallback(loadCallback);
        loadTip.setRelevanceView(listView);
    }

    /**
     * Replies go to responseListener rather than this activity, under request code 49.
     */
    final void loadMessages() {
        RequestParams params = new RequestParams();
        params.put("receive_uid", MyApplication.getInstance().getStore().getUid());
        params.put("start", offset);
        params.put("limit", pageSize);
        ApiClient.sendRequest(ApiClient.getUrl("notify_getlist"), 49, params, responseListener);
    }

    /**
     * Field initialisers run at construction, before onCreate, so this is set by the time
     * loadMessages runs.
     */
    private ResponseCallback responseListener = new MessageResponseCallback(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_message);
        initViews();
        // The loading tip is shown before the request so the first reply replaces it.
        loadTip.showLoading();
        loadMessages();
    }
}
