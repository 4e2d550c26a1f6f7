/*
 * Stand-in for the cloud-config SDK's ProcessPolicy: the endpoints an app hands to the bridge.
 */
package org.keepalive.guard;

import java.util.List;

public abstract class ProcessPolicy {

    public abstract List<String> getTargets();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getSubtitle();

    public abstract String getKey();

    public abstract String getAction();

    public abstract String getChannel();
}
