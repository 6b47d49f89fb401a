/*
 * Shows the user agreement text from string resources under a top bar whose left icon closes the
 * screen through closeActivity.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.widget.TopBarView;

/**
 * 用户协议
 */
public class ProtocolActivity extends BaseActivity {

	TopBarView topBar;
	private TextView contentText;

	private View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View view) {
			closeActivity();
		}
	};

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.setTitle(getString(R.string.protocol_title));
		topBar.getIv_left().setOnClickListener(backListener);
		contentText = (TextView) findViewById(R.id.protocol_content);
		contentText.setText(R.string.protocol_content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protocol);
		// initViews must run after setContentView, because findViewById searches the layout set
		// there.
		initViews();
	}
}
