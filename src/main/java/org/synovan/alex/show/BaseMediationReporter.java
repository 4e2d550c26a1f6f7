/*
 * Logs a prebuilt Bundle through one shared event logger: subclasses supply the event id, and
 * report() logs params under that id. The logger is created lazily and shared by all instances.
 */
package org.synovan.alex.show;

import android.os.Bundle;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseMediationReporter implements EventReporter {

  @NonNull
  public final Bundle params;

  @Nullable
  public static volatile org.stats.core.logging.event.api.EventLogger mediationLogger;


  public BaseMediationReporter(@NonNull Bundle params) {
    this.params = params;
  }

  @AnyThread
  @NonNull
  public static org.stats.core.logging.event.api.EventLogger getLogger() {
    // This is double-checked locking. The volatile field lets the unlocked check see a logger
    // published by another thread, and the second check inside the lock stops two threads from
    // each creating one.
    if (mediationLogger == null) {
      synchronized (BaseMediationReporter.class) {
        if (mediationLogger == null) {
          mediationLogger = org.stats.core.Stats.getLogger("MediationAlex");
        }
      }
    }
    return mediationLogger;
  }


  public abstract int getEventId();

  @NonNull
  public abstract String getEventName();

  @Override
  public final void report() {
    getEventName();
    int eventId = getEventId();
    getLogger().logEvent(eventId, params);
  }
}
