/*
 * Shows one paged list of the user's published items, filtered by a tab tag. loadItems sends the
 * request and MyShopListCallback handles the reply. PublishListRefreshListener sets refreshing and
 * start before each load, and row taps go to PublishItemClickListener.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.PublishAdapter;
import com.dalralio.boyuan.model.Region;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.widget.LoadTipView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * Helpers read and write the package-private fields below directly, so those fields make up the
 * state they share.
 */
public class PublishListFragment extends Fragment {
    private String tag = "";

    PullToRefreshListView listView;
    LoadTipView loadTipView;
    PublishAdapter adapter;

    /**
     * Passed as is to the adapter, so it must be changed in place.
     */
    ArrayList items = new ArrayList<Region>();
    /**
     * True means the next response replaces the rows, and false means it appends them.
     */
    boolean refreshing = true;
    int start = 0;
    /**
     * Page size; each request asks for at most 10 items.
     */
    private int limit = 10;

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PublishListRefreshListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new PublishItemClickListener(this);
    private ResponseCallback responseCallback = new MyShopListCallback(this);

    public PublishListFragment() {
        super();
    }

    /**
     * The tag is kept only in this field; after the no-argument constructor it stays empty and
     * loadItems sends an empty is_bid.
     */
    public PublishListFragment(String tag) {
        super();
        this.tag = tag;
    }

    public void refreshList() {
        // The null check covers calls made before onCreateView has built the list.
        if (listView != null) {
            listView.setRefreshing();
        }
    }

    final void loadItems() {
        // Any tag other than the two known ones leaves is_bid empty.
        String is_bid = "";
        if (tag.equals("tag_fixed_price")) {
            is_bid = "0";
        } else if (tag.equals("tag_nopay")) {
            is_bid = "1";
        }

        RequestParams params = new RequestParams();
        params.put("uid", MyApplication.getInstance().getStore().getUid());
        params.put("is_bid", is_bid);
        // With start 20 and limit 10, the server is asked for items 20 to 29.
        params.put("start", start);
        params.put("limit", limit);
        String url = ApiClient.getUrl("myPublishList");
        // Request code 44 marks this as the publish list request for the callback.
        ApiClient.sendRequest(url, 44, params, responseCallback);

    }

    private void initViews(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_lv);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(refreshListener);

        adapter = new PublishAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        loadTipView = (LoadTipView) rootView.findViewById(R.id.loadView);
        loadTipView.setCanLoadAgain(false);
        loadTipView.setEmptyCanPullRefresh(true);
        loadTipView.setRelevanceView(listView);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        AppUtil.logDebug("MyPublishFragment", "onCreateView");
        // Uses the same layout as the order list, so it must contain the pull_lv and loadView ids.
        View rootView = inflater.inflate(R.layout.myorder_fragment_layout, null);
        initViews(rootView);
        // The loading view is shown before the first request, and the response callback replaces
        // it.
        loadTipView.showLoading();
        loadItems();
        return rootView;
    }
}
