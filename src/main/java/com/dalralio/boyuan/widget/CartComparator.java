/*
 * Orders cart transactions by their goods' sort key, ascending. The raw compare casts both
 * arguments to Transaction, so any other element type throws ClassCastException.
 */
package com.dalralio.boyuan.widget;

import java.util.Comparator;

import com.dalralio.boyuan.model.Transaction;

class CartComparator implements Comparator {

	final CartPopup cart;
	
	CartComparator(CartPopup cart){
		this.cart = cart;
	}
	
	public int compareCarts(Transaction lhs, Transaction rhs) {
		return lhs.getGoods().getSortKey().compareTo(rhs.getGoods().getSortKey());
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareCarts((Transaction)lhs, (Transaction)rhs);
	}

}
