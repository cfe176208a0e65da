package com.oblevik.scrlghfilter;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/** {@code MyApplication_LifecycleAdapter} class implements {@link GeneratedAdapter} with the following methods:
 * callMethods - handles the ON_START event of the {@link MyApplication} class.
 */
public class MyApplication_LifecycleAdapter implements GeneratedAdapter {

  final MyApplication receiver;

  MyApplication_LifecycleAdapter(MyApplication receiver) {
    this.receiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // No handler here listens to ON_ANY, so those dispatches do nothing.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // When a logger is supplied, it must approve the call, so onMoveToForeground runs once per
      // ON_START even if several adapters dispatch it.
      if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
        receiver.onMoveToForeground();
      }
      return;
    }
  }
}
