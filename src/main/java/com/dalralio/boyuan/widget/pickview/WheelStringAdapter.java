package com.dalralio.boyuan.widget.pickview;

/**
 * Items of a wheel, given as a fixed array of strings.
 */
public class WheelStringAdapter {

	private String[] items;

	public WheelStringAdapter(String[] items) {
		// The array is stored, not copied, so later changes to it show on the wheel.
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/**
	 * Returns null for an index outside the array.
	 */
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index];
		}
		return null;
	}
}
