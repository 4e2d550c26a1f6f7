package org.ad.mediation.loader;

import kotlin.jvm.internal.Intrinsics;

import org.QualaLia.vivv.ad.common.DeviceIdUtils;
import org.QualaLia.vivv.ad.common.Uptime;
import org.synovan.alex.report.AdImpressionEvent;
import org.synovan.alex.report.AdPriceEvent;
import org.synovan.alex.report.AdRevenueEvent;
import org.synovan.alex.report.TrackingEvent;

/**
 * Base class for an ad unit. Subclasses supply the bid, type, position and priority that every
 * tracking event reports.
 */
public abstract class Ad<T extends AdEventListener, C extends AdConfig> {
    public final C configuration;
    public T listener;

    public abstract String getAdPosId();

    public abstract String getAdType();

    public abstract Double getBidPrice();

    public abstract Integer getPriority();

    public abstract boolean isReady();

    public abstract void load();

    public Ad(C c) {
        Intrinsics.checkNotNullParameter(c, "configuration");
        this.configuration = c;
    }

    public final T getListener() {
        T t = this.listener;
        if (t != null) {
            return t;
        }
        return null;
    }

    public final void setListener(T t) {
        this.listener = t;
    }

    /**
     * A null amAdPosId appears as the text "null", because StringBuilder appends null that way.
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

    public final void sendLoadEvent() {
        // Events report amAdPosId when set and otherwise thirdPartyMediationAdPosId. The elapsed
        // time is measured from the config's timeout value.
        TrackingEvent adRevenueEvent = new AdRevenueEvent(this.configuration.getSessionId(), this.configuration.getLogicalPosId(), this.configuration.getAmAdPosId() != null ? this.configuration.getAmAdPosId() : this.configuration.getThirdPartyMediationAdPosId(), Uptime.INSTANCE.elapsedSince(this.configuration.getTimeout()), getBidPrice(), getAdType(), getAdPosId(), getPriority(), DeviceIdUtils.getDeviceIds(), DeviceIdUtils.getOaid());
        adRevenueEvent.send();
    }

    public final void sendRequestEvent() {
        // Same fields as the load event; only the event type differs.
        TrackingEvent adPriceEvent = new AdPriceEvent(this.configuration.getSessionId(), this.configuration.getLogicalPosId(), this.configuration.getAmAdPosId() != null ? this.configuration.getAmAdPosId() : this.configuration.getThirdPartyMediationAdPosId(), Uptime.INSTANCE.elapsedSince(this.configuration.getTimeout()), getBidPrice(), getAdType(), getAdPosId(), getPriority(), DeviceIdUtils.getDeviceIds(), DeviceIdUtils.getOaid());
        adPriceEvent.send();
    }

    public final void sendShowEvent() {
        // Same fields again, sent as an impression event.
        TrackingEvent adImpressionEvent = new AdImpressionEvent(this.configuration.getSessionId(), this.configuration.getLogicalPosId(), this.configuration.getAmAdPosId() != null ? this.configuration.getAmAdPosId() : this.configuration.getThirdPartyMediationAdPosId(), Uptime.INSTANCE.elapsedSince(this.configuration.getTimeout()), getBidPrice(), getAdType(), getAdPosId(), getPriority(), DeviceIdUtils.getDeviceIds(), DeviceIdUtils.getOaid());
        adImpressionEvent.send();
    }
}
