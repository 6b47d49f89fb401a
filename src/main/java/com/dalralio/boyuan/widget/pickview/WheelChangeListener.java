package com.dalralio.boyuan.widget.pickview;

/**
 * Told when a wheel starts moving and when it has settled on an item.
 */
public interface WheelChangeListener {

	void onChangeStarted(WheelView view);

	/**
	 * Also called by setCurrentItem, just after onChangeStarted.
	 */
	void onChangeFinished(WheelView view);

}
