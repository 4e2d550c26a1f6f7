package org.zalteno.core.internal;

/**
 * A source of SDK events; none is provided in this app (SdkFacade.getEventProvider is null).
 */
public interface EventProvider {
}
