package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.widget.TopBarView;

public class MyPublish extends FragmentActivity {

    /**
     * Static so it can be set before returning to this screen. 1 refreshes the fixed price list, 2
     * the bidding list.
     */
    public static int pendingTab = -1;  // 需要刷新指定标签的列表，先置标志，OnStart刷新后置-1

    TopBarView topBar;

    private RelativeLayout tabFixedPrice;
    private RelativeLayout tabBidding;
    private ImageView lineFixedPrice;
    private ImageView lineBidding;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    private Fragment currentFragment = null;
    private PublishListFragment fixedPriceFragment = null;
    private PublishListFragment biddingFragment = null;
    // 当前标签
    String currentTag = "";

    /**
     * Tabs are added once and then hidden or shown, so each list keeps its loaded rows between
     * switches.
     */
    final void selectTab(String tag) {
        this.currentTag = tag;
        if (fragmentManager == null)
            fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        Fragment tabFragment = fragmentManager.findFragmentByTag(tag);
        if (tabFragment == null) {
            if (tag.equals("tag_fixed_price")) {
                fixedPriceFragment = new PublishListFragment("tag_fixed_price");
                tabFragment = fixedPriceFragment;
            } else if (tag.equals("tag_nopay")) {
                // The bidding tab is registered under "tag_nopay", so callers and updateTabLines
                // must use that tag.
                biddingFragment = new PublishListFragment("tag_nopay");
                tabFragment = biddingFragment;
            }
            // Added only when the manager has no fragment under this tag; later switches just show
            // it.
            transaction.add(R.id.container, tabFragment, tag);
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.show(tabFragment);
        // Allows the commit after onSaveInstanceState without throwing; the change may then be
        // lost on restore.
        transaction.commitAllowingStateLoss();
        // Stored after the commit so the next switch hides this fragment.
        currentFragment = tabFragment;
        updateTabLines(currentTag);
    }

    private void updateTabLines(String tag) {
        if (tag.equals("tag_fixed_price")) {
            lineFixedPrice.setVisibility(View.VISIBLE);
            lineBidding.setVisibility(View.INVISIBLE);
        } else if (tag.equals("tag_nopay")) {
            lineFixedPrice.setVisibility(View.INVISIBLE);
            lineBidding.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener clickListener = new PublishClickListener(this);

    private void initViews() {

        topBar = (TopBarView) findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.my_qiandan));
        topBar.setLeftImgVListener(clickListener);
        topBar.getTv_right().setText(getString(R.string.to_publish));
        topBar.getTv_right().setVisibility(View.VISIBLE);
        topBar.setRightTxtVListener(clickListener);

        tabFixedPrice = (RelativeLayout) findViewById(R.id.topview_fixed_price);
        tabBidding = (RelativeLayout) findViewById(R.id.topview_bidding);
        lineFixedPrice = (ImageView) findViewById(R.id.line_fixed_price);
        lineBidding = (ImageView) findViewById(R.id.line_bidding);
        tabFixedPrice.setOnClickListener(clickListener);
        tabBidding.setOnClickListener(clickListener);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_publish);
        initViews();
        currentTag = "tag_fixed_price";
        selectTab("tag_fixed_price");
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onStart() {
        super.onStart();
        if (pendingTab != -1) {
            //刷新指定标签的列表
            if (pendingTab == 1 && fixedPriceFragment != null) {
                fixedPriceFragment.refreshList();
            } else if (pendingTab == 2 && biddingFragment != null) {
                biddingFragment.refreshList();
            }
            // Reset whether or not a refresh ran, so a request is acted on at most once.
            pendingTab = -1;
        }
    }
}
