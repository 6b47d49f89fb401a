package com.dalralio.boyuan.rqcode;

/**
 * 辅助异步处理
 * Supplies a {@link TaskExecutor} implementation.
 */
public final class TaskExecutorProvider extends ExecutorHolder {

  /**
   * Registers DefaultTaskExecutor as the TaskExecutor implementation.
   */
  public TaskExecutorProvider() {
    super(TaskExecutor.class, new DefaultTaskExecutor());
  }

}
