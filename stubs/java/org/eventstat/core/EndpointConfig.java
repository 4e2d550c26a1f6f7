/*
 * Stand-in for the event-stat SDK's endpoint config: where its events go.
 */
package org.eventstat.core;

public abstract class EndpointConfig {

    public abstract String getStarkUrl();

    public abstract String getSimpleUrl();

    public abstract String getEventsUrl();
}
