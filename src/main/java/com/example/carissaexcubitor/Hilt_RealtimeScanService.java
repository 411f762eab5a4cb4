/*
 * Base service that injects RealtimeScanService's fields in onCreate, before the superclass
 * onCreate runs. The service component manager is created on first use with double-checked
 * locking. The injected flag limits injection to once per instance.
 */
package com.example.carissaexcubitor;

import android.app.Service;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @dagger.hilt.android.AndroidEntryPoint annotated class.
 * Written here by hand because no Hilt Gradle plugin runs in this build.
 */
public abstract class Hilt_RealtimeScanService extends Service implements GeneratedComponentManagerHolder {
  /**
   * The field is volatile and pairs with the locked re-check in componentManager, so a manager
   * built on one thread is seen fully built by others.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes first, so the fields are ready when the subclass onCreate continues after
    // its super call.
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((RealtimeScanService_GeneratedInjector) this.generatedComponent()).injectRealtimeScanService(UnsafeCasts.<RealtimeScanService>unsafeCast(this));
    }
  }
}
