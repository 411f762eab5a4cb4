/*
 * Declares one method, injectLockActivity, which takes the LockActivity to inject.
 */
package com.example.carissaexcubitor.presentation.lock;

public interface LockActivity_GeneratedInjector {
  void injectLockActivity(LockActivity lockActivity);
}
