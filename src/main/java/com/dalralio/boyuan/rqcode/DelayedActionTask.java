package com.dalralio.boyuan.rqcode;

import android.os.AsyncTask;

/**
 * 辅助照相机状态机
 * An {@link AsyncTask} which triggers a state machine action after a delay.
 */
final class DelayedActionTask extends AsyncTask<Object,Object,Object> {

  private final AutoFocusManager owner;

  DelayedActionTask(AutoFocusManager owner) {
    this.owner = owner;
  }

  /**
   * An interrupt only shortens the 2s wait. Holding the owner lock keeps the pending check and the
   * action together.
   */
  @Override
  protected Object doInBackground(Object... args) {
    try {
      Thread.sleep(2000L);
    } catch (InterruptedException ie) {
      // ok
    }
    synchronized (owner) {
      if (owner.pending) {
        owner.onDelayElapsed();
      }
    }
    return null;
  }

}
