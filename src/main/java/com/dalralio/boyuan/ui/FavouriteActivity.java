/*
 * Shows the user's favourites in two tabs, one holding a GoodsListFragment and one a
 * ShopListFragment. initViews wires both tab layouts and the back icon to one TabClickListener,
 * then opens the goods tab. switchTab creates each fragment the first time its tag is asked for;
 * after that it only hides and shows fragments. updateTabLines then moves the underline to the
 * chosen tab.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.widget.TopBarView;

/**
 * 我的收藏
 *
 */
public class FavouriteActivity extends FragmentActivity {
	TopBarView						topBar;
	private FragmentManager			fragmentManager;
	private Fragment				currentFragment	= null;
	private FragmentTransaction		fragmentTransaction;
	private RelativeLayout			commonTab;
	private RelativeLayout			qiangdanTab;
	private ImageView				commonLine;
	private ImageView				qiangdanLine;
	/**
	 * Tag of the tab last passed to switchTab. It stays empty until initViews opens the goods tab.
	 */
	String							currentType		= "";
	private View.OnClickListener	clickListener	= new TabClickListener(this);

	/**
	 * 切换选项卡
	 */
	final void switchTab(String tag) {
		currentType = tag;
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		fragmentTransaction = fragmentManager.beginTransaction();
		// Fragments are found by the same tag they were added with. Returning to a tab therefore
		// reuses the existing instance and keeps its state instead of building a new one.
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		// 如果不存在就创建并添加进Activity
		if (fragment == null) {
			if (tag.equals("goods")) {
				fragment = new GoodsListFragment();
			} else if (tag.equals("shop")) {
				fragment = new ShopListFragment();
			}
			fragmentTransaction.add(R.id.container, fragment, tag);
		}

		// If the same tag is chosen twice, the current fragment is hidden and shown again in one
		// transaction, so it stays visible.
		if (currentFragment != null) {
			fragmentTransaction.hide(currentFragment);
		}

		fragmentTransaction.show(fragment);
		// commitAllowingStateLoss lets the switch go through even after the activity state was
		// saved, at the cost that the change may be lost when the state is restored.
		fragmentTransaction.commitAllowingStateLoss();
		currentFragment = fragment;
		updateTabLines(currentType);
	};

	/**
	 * 更新底部线条的现实或隐藏
	 */
	private void updateTabLines(String tag) {
		// Any tag other than goods or shop leaves both lines as they were.
		if (tag.equals("goods")) {
			commonLine.setVisibility(View.VISIBLE);
			qiangdanLine.setVisibility(View.INVISIBLE);
		} else if (tag.equals("shop")) {
			commonLine.setVisibility(View.INVISIBLE);
			qiangdanLine.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		topBar = (TopBarView) this.findViewById(R.id.topbar);
		topBar.setTitle("我的收藏");
		topBar.setLeftImgVListener(clickListener);

		commonTab = (RelativeLayout) this.findViewById(R.id.common_layout);
		qiangdanTab = (RelativeLayout) this.findViewById(R.id.qiangdan_layout);
		commonLine = (ImageView) this.findViewById(R.id.line_common);
		qiangdanLine = (ImageView) this.findViewById(R.id.line_qiangdan);
		commonTab.setOnClickListener(clickListener);
		qiangdanTab.setOnClickListener(clickListener);

		switchTab("goods");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favouriteactivity);
		initViews();
	}
}
