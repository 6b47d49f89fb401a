/*
 * Lists chat contacts in a pull-to-refresh list, and a long press can delete a contact after a
 * confirmation dialog. onCreate reads the chat type and builds the views. Every onResume resets
 * paging to the first page and calls loadContacts. Replies to both the contact load and the delete
 * go to one shared ContactRequestCallback. The listener and callback classes are each built with
 * this activity, and its package-visible fields and final methods are the state and entry points
 * open to them.
 */
package com.dalralio.boyuan.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.ChatRecordAdapter;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.widget.LoadTipView;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 聊天记录
 *
 */
public class ChatRecordActivity extends BaseActivity {
	ChatRecordAdapter						adapter;
	TopBarView								topBar;
	PullToRefreshListView					listView;
	LoadTipView								loadTipView;
	Dialog									dialog;
	ArrayList								contacts	= new ArrayList();
	boolean									firstLoad	= true;
	/**
	 * Paging offset, sent as start by loadContacts, with pageSize sent as limit. onResume puts
	 * start back to 0, so each return to the screen asks again for the first 10 contacts.
	 */
	int										start		= 0;
	private int								pageSize	= 10;
	/**
	 * Set once in onCreate from the chattype extra, defaulting to 2, before initViews passes it to
	 * the adapter.
	 */
	int										chatType;
	int										selectedIndex	= -1;
	private com.dalralio.boyuan.model.UserInfo	user;
	/**
	 * The listeners and the callback are created in field initialisers, so each holds this
	 * activity from construction on, before any view exists.
	 */
	private AdapterView.OnItemLongClickListener	longClickListener	= new ContactLongClickListener(this);

	private OnRefreshListener2<ListView>	refreshListener		= new ContactRefreshListener(this);

	private View.OnClickListener			clickListener	= new BackClickListener(this);

	private ResponseCallback				callback		= new ContactRequestCallback(this);

	private void readChatType() {
		chatType = getIntent().getIntExtra("chattype", 2);
	}

	/**
	 * 删除联系人
	 */
	final void deleteContact(String shopid, String conid) {
		DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));
		RequestParams params = new RequestParams();
		params.put("uid", conid);
		params.put("shopid", shopid);
		params.put("is_delete", "1");
		String url = ApiClient.getUrl("delete_contact");
		// Sent with flag 84 on the same callback object that loadContacts uses with flag 97. The
		// flag is the only thing that differs between the two requests' callback wiring.
		ApiClient.sendRequest(url, 84, params, callback);
	}

	/**
	 * 显示删除确认框
	 */
	final void showDeleteDialog(final String shopid, final String conid) {
		// Each call inflates a new view and builds a new dialog, replacing the previous dialog
		// reference. The confirm listener carries this call's shop id and contact id.
		View dlgView = LayoutInflater.from(this).inflate(R.layout.dialog_tv, null);
		TextView tv = (TextView) dlgView.findViewById(R.id.tv_tishi);
		tv.setText("删除此联系人？");
		dialog = DialogUtil.buildOkCancelDialog(dlgView, this, true, "提示", true,
				new DeleteConfirmListener(this, shopid, conid));
		dialog.show();
	}

	final void loadContacts() {
		// The user is read again from the application store on every load, so a change in the
		// stored user applies to the next page.
		user = MyApplication.getInstance().getStore();
		RequestParams params = new RequestParams();
		// For the default chat type 2 the id comes from the user's nested base record. Any other
		// type uses the user's own uid.
		if (chatType == 2) {
			params.put("id", user.getUserBase().getUid());
		} else {
			params.put("id", user.getUid());
		}
		params.put("type", chatType);
		params.put("start", start);
		params.put("limit", pageSize);
		String url = ApiClient.getUrl("messageGetContactList");
		ApiClient.sendRequest(url, 97, params, callback);
	}

	private void initViews() {
		topBar = (TopBarView) this.findViewById(R.id.topbar);
		topBar.getTv_tital().setText("聊天记录");
		topBar.getIv_left().setOnClickListener(clickListener);

		listView = (PullToRefreshListView) this.findViewById(R.id.pull_lv);
		// Only a pull from the end of the list triggers refreshListener, so refreshing is reached
		// by pulling up past the last row.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(refreshListener);

		adapter = new ChatRecordAdapter(this, contacts, chatType);
		listView.setAdapter(adapter);
		listView.getRefreshableView().setOnItemLongClickListener(longClickListener);

		loadTipView = (LoadTipView) this.findViewById(R.id.loadView);
		loadTipView.setCanLoadAgain(false);
		loadTipView.setEmptyCanPullRefresh(true);
		loadTipView.setRelevanceView(listView);

		listView.setOnItemClickListener(new ContactItemClickListener(this));
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_record_activity);
		readChatType();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate, so loadTipView is already assigned. Resetting firstLoad
		// and start here makes every return to the screen start again from offset 0.
		firstLoad = true;
		start = 0;
		loadTipView.showLoading();
		loadContacts();
	}
}
