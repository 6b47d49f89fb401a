/*
 * Base adapter whose subclasses react to load results posted to its handler.
 */
package com.dalralio.boyuan.adapter;

import android.os.Handler;
import android.widget.BaseAdapter;

public abstract class BaseRefreshAdapter extends BaseAdapter {

	/**
	 * Created along with the adapter, the no-argument Handler binds to the constructing thread's
	 * Looper, so the adapter must be built on such a thread.
	 */
	public Handler handler = new AdapterHandler(this);

	abstract void onDataLoaded();

	abstract void onDataFailed();

}
