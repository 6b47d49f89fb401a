/*
 * Shows the app name and the installed version under a top bar whose left icon is handled by
 * AboutClickListener.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.widget.TopBarView;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

    TopBarView topBar;
	private TextView titleText;
	private TextView versionText;
    private void initViews() {
    	topBar = (TopBarView) findViewById(R.id.topbar);
    	topBar.setTitle(getString(R.string.setting_about));
    	topBar.setLeftImgVListener(leftClickListener);
    	titleText = (TextView) findViewById(R.id.tv_title);
    	versionText = (TextView) findViewById(R.id.tv_version);
    	titleText.setText(getString(R.string.app_name));
    	versionText.setText("版本 :"+AppUtil.getVersionName(this));
    }

    /**
     * Assigned at construction, before onCreate runs, so it is already set when initViews
     * registers it on the top bar.
     */
    private View.OnClickListener leftClickListener = new AboutClickListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initViews looks up its views.
        setContentView(R.layout.about_layout);
        initViews();
    }


}
