package com.dalralio.boyuan.rqcode;

import android.hardware.Camera;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 辅助照相机自动对焦
 * Keeps the camera focusing while the preview runs: after each focus it waits two seconds
 * (DelayedActionTask) and focuses again, for as long as it is pending.
 */
final class AutoFocusManager implements Camera.AutoFocusCallback {

  private static final Collection FOCUS_MODES_CALLING_AF;
  static {
    // Only auto and macro modes need explicit autoFocus calls; in any other mode the camera is
    // left alone.
    FOCUS_MODES_CALLING_AF = new ArrayList(2);
    FOCUS_MODES_CALLING_AF.add(Camera.Parameters.FOCUS_MODE_AUTO);
    FOCUS_MODES_CALLING_AF.add(Camera.Parameters.FOCUS_MODE_MACRO);
  }

  /**
   * True while focusing should go on; read by DelayedActionTask under this object's lock.
   */
  boolean pending;
  private final boolean useAutoFocus;
  private final Camera camera;
  private AsyncTask outstandingTask;
  private final TaskExecutor taskExec;

  AutoFocusManager(Camera camera) {
    this.camera = camera;
    taskExec = (TaskExecutor) new TaskExecutorProvider().build();
    String currentFocusMode = camera.getParameters().getFocusMode();
    // Fixed-focus cameras are never asked to focus.
    useAutoFocus = FOCUS_MODES_CALLING_AF.contains(currentFocusMode);
    // The first focus starts at once, when the preview starts.
    onDelayElapsed();
  }

  @Override
  public synchronized void onAutoFocus(boolean success, Camera theCamera) {
    // Focus success is ignored; once stop has cleared pending, no further delay is scheduled and
    // the chain ends.
    if (pending) {
      outstandingTask = new DelayedActionTask(this);
      taskExec.execute(outstandingTask);
    }
  }

  /**
   * Asks the camera to focus; its answer comes to onAutoFocus.
   */
  synchronized void onDelayElapsed() {
    if (useAutoFocus) {
      pending = true;
      try {
        camera.autoFocus(this);
      } catch (RuntimeException re) {
        // Some cameras fail here while the preview is stopping; focusing then ends.
      }
    }
  }

  synchronized void stop() {
    if (useAutoFocus) {
      try {
        camera.cancelAutoFocus();
      } catch (RuntimeException re) {
        // the camera may already be released
      }
    }
    if (outstandingTask != null) {
      // Cancelling interrupts a delay still waiting, so it does not focus again.
      outstandingTask.cancel(true);
      outstandingTask = null;
    }
    // Cleared under the lock, so an onAutoFocus arriving late schedules nothing.
    pending = false;
  }

}
