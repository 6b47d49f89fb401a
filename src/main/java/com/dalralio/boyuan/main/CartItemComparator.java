/*
 * Orders cart transactions by their goods' class names in ascending String order; a null goods or
 * class name throws, which refreshData catches and logs.
 */
package com.dalralio.boyuan.main;

import java.util.Comparator;

import com.dalralio.boyuan.model.Transaction;

class CartItemComparator implements Comparator<Transaction> {
    final CartFragment cartFragment;

    CartItemComparator(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public int compare(Transaction o1, Transaction o2) {
        return o1.getGoods().getClassname().compareTo(o2.getGoods().getClassname());
    }
}
