/*
 * Turns a builder's fields into a reporter: createReporter captures toBundle() once, and the
 * returned reporter asks this builder for the id and name each time report() runs.
 */
package org.synovan.alex.show;

import android.os.Bundle;

import androidx.annotation.NonNull;

public abstract class EventBuilder {

  public abstract int getEventId();

  @NonNull
  public abstract String getEventName();

  @NonNull
  public abstract Bundle toBundle();

  public final EventReporter createReporter() {
    return new BaseMediationReporter(toBundle()) {
      @Override
      public int getEventId() {
        return EventBuilder.this.getEventId();
      }

      @NonNull
      @Override
      public String getEventName() {
        return EventBuilder.this.getEventName();
      }
    };
  }
}
