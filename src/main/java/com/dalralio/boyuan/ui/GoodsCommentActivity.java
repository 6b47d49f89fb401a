/*
 * Shows the comments for one goods item named by an intent extra and, when the caller allows it,
 * lets the user pick a 1 to 5 star rating and post a comment. The paged list load and the comment
 * post both go through ApiClient with this activity as the callback, and onSuccess and onFailure
 * tell them apart by request id. Each trigger sets the shared fields start and firstPage before
 * loading: first open, pull down, pull up or the tip view's retry. The callbacks read those fields
 * again when the response arrives, to decide whether to replace or append. initViews must run
 * before any load, because the callbacks touch the list, adapter and tip view.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.CommentAdapter;
import com.dalralio.boyuan.listener.OnRefreshListener;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.LoadTipView;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ResponseCallback itself, so responses to both requests made here arrive in the
 * onSuccess and onFailure methods below.
 */
public class GoodsCommentActivity extends BaseActivity implements ResponseCallback {

    TopBarView topBar;
    PullToRefreshListView commentListView;
    private EditText commentEdit;
    private TextView sendButton;
    private LoadTipView loadTipView;
    private RelativeLayout sendLayout;
    private CommentAdapter commentAdapter;
    
    private ImageView star1, star2, star3, star4, star5;
    
    /**
     * Backing list handed to CommentAdapter in initViews; it is only cleared and refilled in
     * place, so the adapter keeps seeing the same instance.
     */
    ArrayList comments = new ArrayList();
    /**
     * True when the next response should replace the list, false when it should append; it is read
     * when the response arrives, so it reflects the latest trigger.
     */
    boolean firstPage = true;
    /**
     * Offset sent as "start": 0 for a fresh load, otherwise the number of comments already held,
     * e.g. 15 after one full page.
     */
    int start = 0;
    private int limit = 15;
    
    /**
     * Filled with the trimmed input by checkInput and read by submitComment, so checkInput must
     * run before a post.
     */
    private String message = "";
    private String goodsId = "";
    private String orderId = "";
    
    /**
     * Comes from the "canSendCommend" extra and is cleared after a successful post, when the send
     * area is also hidden.
     */
    private boolean canSendComment = false;
    
    /**
     * Stays 0 until a star is tapped, and the send handler refuses to post while it is 0.
     */
    private int rating = 0;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.iv_left:
                GoodsCommentActivity.this.finish();
                break;

            case R.id.start1:
                setRating(1);
                break;
            case R.id.start2:
                setRating(2);
                break;
            case R.id.start3:
                setRating(3);
                break;
            case R.id.start4:
                setRating(4);
                break;
            case R.id.start5:
                setRating(5);
                break;
            case R.id.send:
                // checkInput runs first, so empty text is reported before a missing rating; uid
                // stays an empty string when the application has no stored user and is sent that
                // way.
                if (checkInput()) {
                    UserInfo info = MyApplication.getInstance().getStore();
                    String uid = "";
                    if (info != null)
                        uid = info.getUid();
                    
                    if (rating == 0) {
                        AppUtil.showToast(GoodsCommentActivity.this, "请选择星级");
                        return;
                    }
                    submitComment(uid);
                }
                break;
            }

        }
    };
    
    /**
     * Lights the first `star` icons with bar_star_p and the rest with bar_star_m, e.g.
     * setRating(3) gives p,p,p,m,m and rating 3; a value outside 1 to 5 changes nothing.
     */
    private void setRating(int star) {
        switch (star) {
        case 1:
            star1.setImageResource(R.drawable.bar_star_p);
            star2.setImageResource(R.drawable.bar_star_m);
            star3.setImageResource(R.drawable.bar_star_m);
            star4.setImageResource(R.drawable.bar_star_m);
            star5.setImageResource(R.drawable.bar_star_m);
            rating = 1;
            break;
        case 2:
            star1.setImageResource(R.drawable.bar_star_p);
            star2.setImageResource(R.drawable.bar_star_p);
            star3.setImageResource(R.drawable.bar_star_m);
            star4.setImageResource(R.drawable.bar_star_m);
            star5.setImageResource(R.drawable.bar_star_m);
            rating = 2;
            break;
        case 3:
            star1.setImageResource(R.drawable.bar_star_p);
            star2.setImageResource(R.drawable.bar_star_p);
            star3.setImageResource(R.drawable.bar_star_p);
            star4.setImageResource(R.drawable.bar_star_m);
            star5.setImageResource(R.drawable.bar_star_m);
            rating = 3;
            break;
        case 4:
            star1.setImageResource(R.drawable.bar_star_p);
            star2.setImageResource(R.drawable.bar_star_p);
            star3.setImageResource(R.drawable.bar_star_p);
            star4.setImageResource(R.drawable.bar_star_p);
            star5.setImageResource(R.drawable.bar_star_m);
            rating = 4;
            break;
        case 5:
            star1.setImageResource(R.drawable.bar_star_p);
            star2.setImageResource(R.drawable.bar_star_p);
            star3.setImageResource(R.drawable.bar_star_p);
            star4.setImageResource(R.drawable.bar_star_p);
            star5.setImageResource(R.drawable.bar_star_p);
            rating = 5;
            break;
        }
    }

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

        // Pull down restarts from offset 0 and marks the load as a first page, so the response
        // replaces the current comments.
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            updateLastUpdatedLabel(commentListView, true);
            firstPage = true;
            start = 0;
            loadComments();
        }

        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            updateLastUpdatedLabel(commentListView, false);
            firstPage = false;
            // Pull up continues after what is held: with 30 comments the request asks for start
            // 30, limit 15, and the result is appended.
            start = comments.size();
            loadComments();
        }
    };

    /**
     * Retry from the load tip view; it restarts like a pull down but leaves the last-updated label
     * alone.
     */
    private OnRefreshListener loadViewCallback = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            firstPage = true;
            start = 0;
            loadComments();
        }
    };

    /**
     * Sets the pull header's label to the fixed prefix followed by DateUtil's current hour and
     * minute; a null list view is ignored.
     */
    private void updateLastUpdatedLabel(PullToRefreshListView plr, boolean isPullDown) {
        if (plr == null)
            return;

        if (isPullDown) {

            plr.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间" + DateUtil.currentHourMinute());
        } else {
            plr.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间" + DateUtil.currentHourMinute());
        }

    }

    /**
     * Has a side effect: it stores the trimmed text in message, which submitComment sends, and
     * shows a toast when the text is empty.
     */
    final boolean checkInput() {
        message = commentEdit.getText().toString().trim();
        if (StringUtils.isEmpty(message)) {
            AppUtil.showToast(GoodsCommentActivity.this, "请输入评论内容");
            return false;
        }
        
        return true;
    }

    private void submitComment(String uid) {
        // The loading dialog is dismissed in both onSuccess and onFailure under
        // REQUEST_COMMENT_SEND.
        DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));

        RequestParams params = new RequestParams();
        params.put("itemid", goodsId);
        params.put("uid", uid);
        params.put("message", message);
        params.put("rate", rating);
        params.put("orderid", orderId);

        String url = ApiClient.getUrl("goodsCommend");

        ApiClient.sendRequest(url, REQUEST_COMMENT_SEND, params, this);
    }

    /**
     * Sends the current start and limit, so callers must set start (and firstPage) before calling.
     */
    final void loadComments() {
        RequestParams params = new RequestParams();
        params.put("itemid", goodsId);
        params.put("start", start);
        params.put("limit", limit);

        String url = ApiClient.getUrl("goodsCommendList");

        ApiClient.sendRequest(url, REQUEST_COMMENT_LOADING, params, this);
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.topbar);
        topBar.setTitle("商品评价");
        topBar.setLeftImgVListener(clickListener);
        commentListView = (PullToRefreshListView) findViewById(R.id.shop_comment);
        // Mode.BOTH enables both the pull-down and pull-up callbacks of refreshListener.
        commentListView.setMode(PullToRefreshBase.Mode.BOTH);
        commentListView.setOnRefreshListener(refreshListener);
        updateLastUpdatedLabel(commentListView, true);

        commentAdapter = new CommentAdapter(this, comments);
        commentListView.setAdapter(commentAdapter);

        loadTipView = (LoadTipView) findViewById(R.id.commend_loadView);
        loadTipView.setCanLoadAgain(true);
        loadTipView.setLoadViewCallback(loadViewCallback);
        // Links the tip view to the list; it shows loading, failed or empty states and can call
        // loadViewCallback to retry.
        loadTipView.setRelevanceView(commentListView);
        
        sendLayout = (RelativeLayout) findViewById(R.id.send_commend_layout);
        
        commentEdit = (EditText) findViewById(R.id.comment_ed);
        sendButton = (TextView) findViewById(R.id.send);
        sendButton.setOnClickListener(clickListener);
        
        star1 = (ImageView) findViewById(R.id.start1);
        star2 = (ImageView) findViewById(R.id.start2);
        star3 = (ImageView) findViewById(R.id.start3);
        star4 = (ImageView) findViewById(R.id.start4);
        star5 = (ImageView) findViewById(R.id.start5);
        
        star5.setOnClickListener(clickListener);
        star4.setOnClickListener(clickListener);
        star3.setOnClickListener(clickListener);
        star2.setOnClickListener(clickListener);
        star1.setOnClickListener(clickListener);
    }

   

    @Override
    public void onFailure(Exception ex, int requestId) {
        if (requestId == REQUEST_COMMENT_LOADING) {
            // A failed first page empties the list and shows the failure state; a failed pull up
            // keeps the comments already shown.
            if (firstPage) {
                comments.clear();
                commentAdapter.notifyDataSetChanged();
                loadTipView.showLoadFailed();
            }
            // Must run on failure too, or the pull header stays in its refreshing state.
            commentListView.onRefreshComplete();
        } else if (requestId == REQUEST_COMMENT_SEND) {
            DialogUtil.dismissLoading();
        }

        // ApiException selects the no-network message; any other exception shows the
        // connection-failure message.
        if (ex instanceof ApiException) {
            AppUtil.showToast(GoodsCommentActivity.this, getString(R.string.not_network));
        } else {
            AppUtil.showToast(GoodsCommentActivity.this, getString(R.string.link_fall));
        }
    }

    @Override
    public void onSuccess(String data, int requestId) {

        if (requestId == REQUEST_COMMENT_LOADING) {
            
            List commeneList = ResponseParser.parseComments(data);
            // Clearing happens even when the new page is empty, so a fresh load with no data
            // leaves the list empty and the tip view then shows its empty state.
            if (firstPage) {
                comments.clear();
            }

            if (commeneList != null && commeneList.size() != 0) {
                comments.addAll(commeneList);
            } else {
                // An empty page only raises the no-more-data toast on pull up; on a first page the
                // empty state below covers it.
                if (!firstPage)
                    AppUtil.showToast(GoodsCommentActivity.this, "没有更多数据了");
            }

            commentAdapter.notifyDataSetChanged();
            commentListView.onRefreshComplete();

            // Visibility of the tip view depends on the total held, not on this page.
            if (comments.size() == 0) {
                loadTipView.showEmpty("暂无评论");
            } else {
                loadTipView.hide();
            }
            
        } else if (requestId == REQUEST_COMMENT_SEND) {
            DialogUtil.dismissLoading();

            // On success the input and message are cleared, the list is refreshed, and the send
            // area is hidden so the user cannot post again from this screen.
            if (ResponseParser.parseResult(data).isSuccess()) {
                AppUtil.showToast(GoodsCommentActivity.this, "评论成功");
                commentEdit.setText("");
                message = "";
                // Starts the list's refresh state so the comments are loaded again and can include
                // the new one.
                commentListView.setRefreshing();
                canSendComment = false;
                sendLayout.setVisibility(View.GONE);
                
                // Broadcasts MyOrderActivity.refreshAction so any receiver registered for it can
                // reload.
                sendBroadcast(new Intent(MyOrderActivity.refreshAction));
            } else {
                AppUtil.showToast(GoodsCommentActivity.this, "评论失败");
            }

        }

    }

    /**
     * Request ids passed to ApiClient and matched in the callbacks to tell a list load from a
     * post.
     */
    private static final int REQUEST_COMMENT_LOADING = 70;
    private static final int REQUEST_COMMENT_SEND = 69;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_comment);

        goodsId = getIntent().getStringExtra("goodsId");
        orderId = getIntent().getStringExtra("orderid");
        canSendComment = getIntent().getBooleanExtra("canSendCommend", false);

        // Without a goods id the screen closes before initViews, and the return keeps the later
        // view setup and load from running.
        if (goodsId == null || goodsId.equals("")) {
            AppUtil.showToast(this, "信息错误");
            finish();
            return;
        }

        initViews();

        // The send area (text box, stars and button) stays visible only when the caller passed
        // canSendCommend as true.
        if (!canSendComment) {
            sendLayout.setVisibility(View.GONE);
        }

        // The first load runs with the field defaults firstPage true and start 0.
        loadTipView.showLoading();
        loadComments();
    }
}
