/*
 * Runs adapter load callbacks on the handler's thread: what 1 calls onDataLoaded, 2 calls
 * onDataFailed, and any other code is ignored.
 */
package com.dalralio.boyuan.adapter;

import android.os.Handler;
import android.os.Message;

class AdapterHandler extends Handler {

    final BaseRefreshAdapter adapter;

    AdapterHandler(BaseRefreshAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                adapter.onDataLoaded();
                break;
            case 2:
                adapter.onDataFailed();
                break;
        }
    }

}
