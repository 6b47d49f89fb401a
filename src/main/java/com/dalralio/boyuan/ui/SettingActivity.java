/*
 * Shows the settings page with about, feedback, change-password and city rows plus a logout
 * button, all sharing one click listener built with this activity. The logout button opens a
 * bottom popup whose confirm and cancel entries get their own listeners built with this activity.
 * logout clears the session, stops the push service and finishes with result 101. A request-15
 * result of 100 refreshes the city label from the stored user.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.main.MyFragment;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.pust.MeteorPushReceiver;
import com.dalralio.boyuan.util.AppInitializer;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.widget.BottomPopup;
import com.dalralio.boyuan.widget.TopBarView;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
	TopBarView topBar;
	// 关于
	private RelativeLayout aboutLayout;
	//投诉建议
	private RelativeLayout feedbackLayout;
	private RelativeLayout userDarLayout;
	// 城市分布布局
	private RelativeLayout userCityLayout;
	// 城市分布 textView
	private TextView cityTv;

	private RelativeLayout changePwdLayout;
	// 退出登陆
	private Button logoutButton;
	// 弹出提示框
	private BottomPopup logoutDialog;
	// 点击监听
	private View.OnClickListener clickListener = new SettingClickListener(this);

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.setTitle(getString(R.string.my_setting));
		topBar.setLeftImgVListener(clickListener);
		changePwdLayout = (RelativeLayout) findViewById(R.id.changepwd);
		aboutLayout = (RelativeLayout) findViewById(R.id.view_about);
		feedbackLayout=(RelativeLayout) findViewById(R.id.view_feedback);
		userDarLayout = (RelativeLayout) findViewById(R.id.userdar);
		userCityLayout = (RelativeLayout) findViewById(R.id.usercity);
		logoutButton = (Button) findViewById(R.id.btn_outlogin);
		cityTv = (TextView) findViewById(R.id.tv_city);
		aboutLayout.setOnClickListener(clickListener);
		feedbackLayout.setOnClickListener(clickListener);
		logoutButton.setOnClickListener(clickListener);
		userDarLayout.setOnClickListener(clickListener);
		userCityLayout.setOnClickListener(clickListener);
		changePwdLayout.setOnClickListener(clickListener);
		// The city label is filled only when a user is stored.
		UserInfo user = MyApplication.getInstance().getStore();
		if (user != null) {
			AppUtil.setTextOrDefault(cityTv, user.getCity(), "");
		}
	}

	/**
	 * 展示退出提示框
	 */
	final void showLogoutDialog() {
		// The popup is built once, on first use, and reused afterwards. It is anchored to the top
		// bar's left icon.
		if (logoutDialog == null) {
			LinearLayout props = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.popup_outlogin, null);
			// 退出登录
			TextView out = (TextView) props.findViewById(R.id.tv_outlogin);
			// 取消
			TextView cancel = (TextView) props.findViewById(R.id.tv_cancel);
			out.setOnClickListener(new SettingResetClickListener(this));
			cancel.setOnClickListener(new SettingBackClickListener(this));
			logoutDialog = new BottomPopup(this,topBar.getIv_left(), props);
		}
		logoutDialog.show();
	}

	/**
	 * 取消掉退出提示框
	 */
	final void dismissLogoutDialog() {
		// Does nothing if the popup was never built.
		if (logoutDialog != null) {
			logoutDialog.dismiss();
		}
	}

	/**
	 * 退出登陆！
	 */
	final void logout() {
		// Resets the session in order: the app is marked not ready, the stored user is replaced by
		// an empty UserInfo, and the remember flag is written as the string "false".
		MyApplication.getInstance().setReady(false);
		MyApplication.getInstance().setStore(new UserInfo());
		AppInitializer app = AppInitializer.getInstance(this);
		// 纪录本地存储！
		app.putString("rember", "false");
		// Raises MyFragment's userInfoDirty flag for the code that reads it.
		MyFragment.userInfoDirty = true;
		// 关闭推送服务
		stopService(new Intent(SettingActivity.this, MeteorPushReceiver.class));
		// Result 101 tells the caller that a logout happened before the page closes.
		setResult(101);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 15
				&& resultCode == 100) {
			UserInfo user = MyApplication.getInstance().getStore();
			if (user != null) {
				cityTv.setText(user.getCity());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		initViews();
	}
}
