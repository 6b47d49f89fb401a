package com.dalralio.boyuan.rqcode;

import android.os.AsyncTask;

/**
 * 辅助异步处理
 * Interface definition for an abstract executor for {@link AsyncTask}s.
 */
public interface TaskExecutor {

  /**
   * Runs the task.
   *
   * @param task task to execute
   * @param args arguments to task
   */
  void execute(AsyncTask task, Object... args);

}
