/*
 * Shows the customer-service screen with two rows, one for the service line and one for
 * complaints, each labelled with its title and number from string resources. The back button and
 * both rows share a single click listener, which receives the clicked view.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.widget.TopBarView;

/** 客服电话窗口 */
public class KefuActivity extends BaseActivity {
    TopBarView topBar;
    private RelativeLayout callLayout;
    private RelativeLayout complaintLayout;
    private TextView callText;
    private TextView complaintText;
    private View.OnClickListener clickListener = new KefuClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.kefu_activity);
	initViews();
    }

    /** 初始化界面元素 */
    private void initViews() {
	topBar = (TopBarView) findViewById(R.id.topbar);
	topBar.setTitle(getString(R.string.kf_call));
	topBar.getIv_left().setOnClickListener(clickListener);
	callLayout = (RelativeLayout) findViewById(R.id.kefulayout);
	complaintLayout = (RelativeLayout) findViewById(R.id.tousulayout);
	callLayout.setOnClickListener(clickListener);
	complaintLayout.setOnClickListener(clickListener);
	callText = (TextView) findViewById(R.id.kefu_text);
	complaintText = (TextView) findViewById(R.id.tousu_text);
	// Label and number are joined with a colon, giving text of the form label:number.
	callText.setText(getString(R.string.kf_call) + ":"
		+ getString(R.string.kf_call_num));
	complaintText.setText(getString(R.string.tousu_call) + ":"
		+ getString(R.string.tousu_call_num));
    }
}
