/*
 * Maps gesture callbacks on order rows to actions, indexing the fragment's orders list by the
 * given position. Delete and confirm-receipt record the position in the fragment before opening a
 * dialog, so OrderResponseCallback knows which row to remove on success.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.listener.OnGestureListener;
import com.dalralio.boyuan.model.Transaction;

class OrderItemActionListener implements OnGestureListener {
    final OrderListFragment fragment;

    OrderItemActionListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDoubleTap(int position) {

    }

    @Override
    public void onTap(int position) {
        // The value passed on as the order id is read from getCustomerName.
        String orderId = ((Transaction) fragment.orders.get(position)).getCustomerName();
        ActivityNavigator.openApplySalesReturn(fragment.getActivity(), orderId, 17);
    }

    @Override
    public void onLongPress(int position) {
        String goodId = ((Transaction) fragment.orders.get(position)).getGoods().getId();
        String orderId = ((Transaction) fragment.orders.get(position)).getCustomerName();
        ActivityNavigator.openGoodsComment(fragment.getActivity(), goodId, true, orderId);
    }

    @Override
    public void onScroll(int position) {
        // Passes the whole Transaction to the payment screen with request code 2.
        ActivityNavigator.openOrderPay(fragment.getActivity(), (Transaction) fragment.orders.get(position), 2);
    }

    @Override
    public void onSwipe(int position) {
        ActivityNavigator.openGoodDetail2(fragment.getActivity(), ((Transaction) fragment.orders.get(position))
                .getGoods().getId());
    }

    @Override
    public void onExpand(int position) {
        // 删除
        fragment.selectedPosition = position;
        // selectedPosition is set before the dialog opens; the delete success branch in
        // OrderResponseCallback reads it.
        fragment.showDeleteDialog(((Transaction) fragment.orders.get(position)).getCustomerName());

    }

    @Override
    public void onCollapse(int position) {
        // 确认收货
        fragment.pendingPosition = position;
        // pendingPosition is set first; the receive success branch removes the row at this index.
        fragment.showReceiveDialog(((Transaction) fragment.orders.get(position)).getCustomerName());
    }

}
