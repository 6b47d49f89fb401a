/*
 * Maps taps on the popup's two type options to indices 0 and 1 for the popup's callback, then
 * closes the popup. If no callback is set, a tap neither reports a selection nor closes the popup.
 */
package com.dalralio.boyuan.widget;

import android.view.View;

import com.dalralio.boyuan.R;

class SearchTypeClickListener implements View.OnClickListener{
	
	final SearchTypePopup popup;
	
	SearchTypeClickListener(SearchTypePopup popup){
		this.popup = popup;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.typeone:
			if(popup.callback != null){
    		  popup.callback.onIndexSelect(0);
    		  popup.dismiss();
    		}
			break;
		case R.id.typetwo:
			if(popup.callback != null){
	    		  popup.callback.onIndexSelect(1);
	    		  popup.dismiss();
	    	}
			break;
		default:
			break;
		}
	}

}
