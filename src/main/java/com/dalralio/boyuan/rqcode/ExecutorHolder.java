package com.dalralio.boyuan.rqcode;

/**
 * 辅助异步处理
 * Holds the implementation to use for an interface; build hands it out as that interface.
 */
public abstract class ExecutorHolder {

  private final Class managedInterface;
  private final Object defaultImplementation;

  /**
   * Nothing is checked here. A mismatched pair only fails when build is called.
   */
  protected ExecutorHolder(Class managedInterface, Object defaultImplementation) {
    this.managedInterface = managedInterface;
    this.defaultImplementation = defaultImplementation;
  }

  /**
   * Throws ClassCastException when the implementation does not implement the interface.
   */
  public final Object build() {
    // cast returns the same object after the type check. A null implementation passes and comes
    // back as null.
    return managedInterface.cast(defaultImplementation);
  }

}
