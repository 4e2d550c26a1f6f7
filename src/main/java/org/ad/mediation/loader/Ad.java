/*
 * Base for a loaded mediation ad: it pairs an AdConfig with a settable listener, and subclasses
 * supply what the network knows, namely availability, eCPM, report code, ad type and unit id, plus
 * destruction. reportShow and reportClick turn user-facing events into tracking events; each send
 * method builds an event from the config's ids, the time elapsed since the request, the subclass
 * values and the device ids, then sends it at once.
 */
package org.ad.mediation.loader;

import kotlin.jvm.internal.Intrinsics;

import org.QualaLia.vivv.ad.common.DeviceIdUtils;
import org.QualaLia.vivv.ad.common.Uptime;
import org.synovan.alex.report.AdImpressionEvent;
import org.synovan.alex.report.AdPriceEvent;
import org.synovan.alex.report.AdRevenueEvent;
import org.synovan.alex.report.TrackingEvent;

public abstract class Ad<T extends AdEventListener, C extends AdConfig> {
    public final C configuration;
    /**
     * Public and mutable; stays null until setListener or a direct assignment sets it.
     */
    public T listener;

    /** The mediation network's own unit id of the loaded ad. */
    public abstract String getThirdPartyAdPosId();

    public abstract Integer getAdType();

    public abstract Double getEcpm();

    /** The network's report code for the shown ad. */
    public abstract String getEcpmString();

    public abstract boolean isAvailable();

    public abstract void destroy();

    /** An ad the network no longer holds ready has expired. */
    public boolean isExpired() {
        return !isAvailable();
    }

    /**
     * With the default isExpired this equals isAvailable(); a subclass overriding isExpired can
     * make it stricter.
     */
    public boolean isValid() {
        return isAvailable() && !isExpired();
    }

    /** Shown: the impression and its revenue. */
    public final void reportShow() {
        // Impression goes out before revenue; each call sends new events, since nothing here
        // records that a show was already reported.
        sendImpressionEvent();
        sendRevenueEvent();
    }

    /** Clicked: the price of the clicked ad. */
    public final void reportClick() {
        sendPriceEvent();
    }

    public Ad(C configuration) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        this.configuration = configuration;
    }

    public final T getListener() {
        return this.listener;
    }

    public final void setListener(T listener) {
        this.listener = listener;
    }

    /**
     * For sessionId s1, no amAdPosId, logicalPosId l1 and unit u1 this yields
     * [sessionId=s1][amAdPosId=null][logicalPosId=l1][thirdPartyMediationAdPosId=u1].
     */
    public final String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("[sessionId=");
        sb.append(this.configuration.getSessionId());
        sb.append(']');
        sb.append("[amAdPosId=");
        sb.append(this.configuration.getAmAdPosId());
        sb.append(']');
        sb.append("[logicalPosId=");
        sb.append(this.configuration.getLogicalPosId());
        sb.append(']');
        sb.append("[thirdPartyMediationAdPosId=");
        sb.append(this.configuration.getThirdPartyMediationAdPosId());
        sb.append(']');
        return sb.toString();
    }

    public final void sendRevenueEvent() {
        // Events report amAdPosId when set and otherwise thirdPartyMediationAdPosId. The elapsed
        // time is measured from the request's start.
        TrackingEvent adRevenueEvent = new AdRevenueEvent(this.configuration.getSessionId(), this.configuration.getLogicalPosId(), this.configuration.getAmAdPosId() != null ? this.configuration.getAmAdPosId() : this.configuration.getThirdPartyMediationAdPosId(), Uptime.INSTANCE.elapsedSince(this.configuration.getStartTime()), getEcpm(), getThirdPartyAdPosId(), getEcpmString(), getAdType(), DeviceIdUtils.getDeviceIds(), DeviceIdUtils.getOaid());
        adRevenueEvent.send();
    }

    public final void sendPriceEvent() {
        // Same fields as the revenue event; only the event type differs.
        TrackingEvent adPriceEvent = new AdPriceEvent(this.configuration.getSessionId(), this.configuration.getLogicalPosId(), this.configuration.getAmAdPosId() != null ? this.configuration.getAmAdPosId() : this.configuration.getThirdPartyMediationAdPosId(), Uptime.INSTANCE.elapsedSince(this.configuration.getStartTime()), getEcpm(), getThirdPartyAdPosId(), getEcpmString(), getAdType(), DeviceIdUtils.getDeviceIds(), DeviceIdUtils.getOaid());
        adPriceEvent.send();
    }

    /**
     * Takes the same arguments as the revenue and price events, so all three report the same ids
     * and timing for one ad.
     */
    public final void sendImpressionEvent() {
        TrackingEvent adImpressionEvent = new AdImpressionEvent(this.configuration.getSessionId(), this.configuration.getLogicalPosId(), this.configuration.getAmAdPosId() != null ? this.configuration.getAmAdPosId() : this.configuration.getThirdPartyMediationAdPosId(), Uptime.INSTANCE.elapsedSince(this.configuration.getStartTime()), getEcpm(), getThirdPartyAdPosId(), getEcpmString(), getAdType(), DeviceIdUtils.getDeviceIds(), DeviceIdUtils.getOaid());
        adImpressionEvent.send();
    }
}
