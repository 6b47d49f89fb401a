/*
 * Routes clicks from the home screen's top bar and entry tiles to other screens. The top-bar views
 * are matched by comparing their runtime ids before the switch on layout ids, and any id matched
 * by neither is ignored. Scan and city selection need a stored user id and otherwise open login
 * with codes 14 and 7, while publishing checks MyApplication.isReady and uses code 9.
 */
package com.dalralio.boyuan.main;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.util.StringUtils;

class HomeClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    HomeClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == homeFragment.topBar.getIv_right().getId()) {
            ActivityNavigator.openSearchGoods(homeFragment.getActivity(), "");
        } else if (v.getId() == homeFragment.topBar.getIv_left().getId()) {
            if (StringUtils.isEmpty(MyApplication.getInstance().getStore().getUserId())) {
                ActivityNavigator.openLogin(homeFragment.getActivity(),
                        14);
            } else {
                ActivityNavigator.openCapture(homeFragment.getActivity());
            }
        } else if (v.getId() == homeFragment.topBar.getTv_left().getId()) {
            if (StringUtils.isEmpty(MyApplication.getInstance().getStore().getUserId())) {
                ActivityNavigator.openLogin(homeFragment.getActivity(),
                        7);
            } else {
                // Request code 15 is the one HomeFragment.onActivityResult checks, together with
                // result 100, to refresh the city label.
                ActivityNavigator.openSelectCity(homeFragment.getActivity(),
                        15, 2);
            }
        } else {
            switch (v.getId()) {
                case R.id.cx_Layout:
                    ActivityNavigator.openPromotionType(homeFragment.getActivity());
                    break;
                case R.id.publish_Layout:
                    // Publishing is gated on isReady rather than on the user id checked for the
                    // top-bar actions.
                    if (MyApplication.getInstance().isReady()) {
                        ActivityNavigator.openSelectPublishType(homeFragment
                                .getActivity());
                    } else {
                        ActivityNavigator.openLogin(homeFragment
                                        .getActivity(),
                                9);
                    }
                    break;
                case R.id.tuangou_Layout:
                    ActivityNavigator.openGroupBuying(homeFragment.getActivity());
                    break;
                case R.id.allgoodslayout:
                    ActivityNavigator.openAllGoods(homeFragment.getActivity(), 1, -1);
                    break;
                case R.id.allshopLayout:
                    ActivityNavigator.openAllShop(homeFragment.getActivity());
                    break;
                case R.id.view_toRemind:
                    ActivityNavigator.openRepertoryRemind(homeFragment.getActivity());
                    break;
            }
        }
    }
}
