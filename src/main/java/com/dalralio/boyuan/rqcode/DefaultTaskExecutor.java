package com.dalralio.boyuan.rqcode;

import android.os.AsyncTask;

/**
 * 辅助异步处理
 * Runs tasks on the shared thread pool, so a waiting task does not hold up other AsyncTasks.
 */
public final class DefaultTaskExecutor implements TaskExecutor {

  @Override
  public void execute(AsyncTask task, Object... args) {
    // Tasks here run in parallel. Plain execute() uses a default executor that runs tasks one at a
    // time.
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
  }

}
