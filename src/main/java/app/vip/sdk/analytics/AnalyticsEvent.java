package app.vip.sdk.analytics;

import app.analytics.OperationEvent;

/** An analytics event of the VIP pages: the app's operation event, built as it is. */
public class AnalyticsEvent extends OperationEvent {

    /**
     * Returns this same instance, so build() adds no further setup.
     */
    public OperationEvent build() {
        return this;
    }
}
