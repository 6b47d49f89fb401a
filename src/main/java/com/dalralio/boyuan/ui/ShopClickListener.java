/*
 * Click handler for MyShopActivity that opens the shop owner's screens through ActivityNavigator.
 * The top bar's left icon finishes the screen. The right icon clears the new-message count and
 * then opens the shop messages. Each view id in the switch opens its own screen.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.R;

import java.util.ArrayList;

class ShopClickListener implements View.OnClickListener {
    final MyShopActivity activity;

    ShopClickListener(MyShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // These top-bar checks do not return, so the switch below still runs for the same view.
        if (view.getId() == this.activity.topBar.getIv_left().getId())
            this.activity.finish();
        if (view.getId() == this.activity.topBar.getIv_right().getId()) {
            // newMessageCount is set to zero before getMessageTotal is read for the badge, so the
            // badge is worked out after the reset.
            this.activity.shop.setNewMessageCount(0);
            this.activity.topBar.setMessageCount(this.activity.shop.getMessageTotal());
            ActivityNavigator.openMyShopMessages(this.activity);
        }
        switch (view.getId()) {
            case R.id.iv_headimg://展示头像大图
                // The avatar view's tag must hold its image URL as a String. It is put into a
                // one-item list, and the browser opens at index 0.
                String imageUrl = (String) view.getTag();
                ArrayList images = new ArrayList();
                images.add(imageUrl);
                ActivityNavigator.openBigImgBrowse(this.activity, 0, images);
                return;
            case R.id.my_bank_layout:
                ActivityNavigator.openMyBank(this.activity, 13);
                return;
            case R.id.my_shop_setting://商家设置
                ActivityNavigator.openSetShopInfo(this.activity, false, 19);
                return;
            case R.id.view_returngoods:
                ActivityNavigator.openReturnGoodsList(this.activity);
                return;
            case R.id.orders_guanli://订单管理
                ActivityNavigator.openShopOrders(this.activity);
                return;
            case R.id.messages://聊天记录
                ActivityNavigator.openChatRecord(this.activity, 2);
                return;
            case R.id.publish_goods://商品上下架管理
                ActivityNavigator.openShopGoods(this.activity);
                return;
            case R.id.my_bond_layout://我的保证金
                ActivityNavigator.openMyBond(this.activity);
                return;
            case R.id.tixian:
                ActivityNavigator.openTiXian(this.activity);
                return;
            case R.id.shop_comment://评论管理
                // The comment and visitor screens are opened for the id of the activity's current
                // shop.
                ActivityNavigator.openShopComment(this.activity, this.activity.shop.getShopId(), false);
                return;
            case R.id.visitlayout://游客记录
                ActivityNavigator.openShopVisit(this.activity, this.activity.shop.getShopId());
                return;
            default:
                return;
        }
    }
}
