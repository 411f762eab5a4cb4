package com.example.carissaexcubitor.di;

import android.content.Context;
import com.example.carissaexcubitor.data.notification.ThreatNotificationManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class NotificationModule_ProvideThreatNotificationManagerFactory implements Factory<ThreatNotificationManager> {
  private final Provider<Context> contextProvider;

  public NotificationModule_ProvideThreatNotificationManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ThreatNotificationManager get() {
    return provideThreatNotificationManager(contextProvider.get());
  }

  public static NotificationModule_ProvideThreatNotificationManagerFactory create(Provider<Context> contextProvider) {
    return new NotificationModule_ProvideThreatNotificationManagerFactory(contextProvider);
  }

  public static ThreatNotificationManager provideThreatNotificationManager(Context context) {
    return Preconditions.checkNotNullFromProvides(NotificationModule.INSTANCE.provideThreatNotificationManager(context));
  }
}
