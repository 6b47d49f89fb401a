/*
 * Click handler for OrderPayActivity. The top bar's left icon closes the screen and the address
 * layout opens the address editor. The toorder button checks the receiver details and the cart,
 * then takes one of three submit paths.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.StringUtils;

class OrderPayClickListener implements View.OnClickListener {
    final OrderPayActivity activity;

    OrderPayClickListener(OrderPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The top-bar icon is compared by the id read from it at runtime, so it is checked before
        // the switch over resource ids.
        if (view.getId() == this.activity.topBar.getIv_left().getId()) {
            this.activity.closeActivity();
            return;
        }
        switch (view.getId()) {
            case R.id.toorder:
                UserInfo user = MyApplication.getInstance().getStore();
                String receiverName = user.getReceiverName();
                String receiverPhone = user.getReceiverPhone();
                String receiverAddress = user.getReceiverAddress();
                // All three receiver fields of the stored user must be non-empty. If any one is
                // missing, a toast asks the user to complete them and nothing is submitted.
                if ((StringUtils.isEmpty(receiverName)) || (StringUtils.isEmpty(receiverPhone)) || (StringUtils.isEmpty(receiverAddress))) {
                    AppUtil.showToast(this.activity.context, "请完善收货人信息");
                    return;
                }
                if ((this.activity.orders == null) || (this.activity.orders.size() == 0)) {
                    AppUtil.showToast(this.activity.context, "购物车不能为空");
                    return;
                }
                // If any order already has a pay time, set through the time-slot picker, the batch
                // update runs instead of a payment submit. The scan stops at the first such order.
                boolean hasPayTime = false;
                for (int i = 0; i < this.activity.orders.size(); i++) {
                    if (!StringUtils.isEmpty(((Transaction) this.activity.orders.get(i)).getPayTime())) {
                        hasPayTime = true;
                        break;
                    }
                }
                if (hasPayTime) {
                    this.activity.updateOrderBatch();
                    return;
                }
                // payMethod 2, set when the cash radio is checked, asks for confirmation first,
                // and the dialog's confirm button then submits. Any other value, such as 1 for
                // online, submits directly. For example, two orders without pay times and
                // payMethod 2 lead to showConfirmDialog.
                if (this.activity.payMethod == 2) {
                    this.activity.showConfirmDialog();
                    return;
                }
                this.activity.submitOrderPay();
                return;
            case R.id.adrlayout:
                ActivityNavigator.openUpdateUserAddress(this.activity);
                return;
        }
    }
}
