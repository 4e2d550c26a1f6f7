/*
 * Stand-in for the activation SDK's register result, in the order of ActivateData's fields.
 */
package org.activation.core.request;

public class RequestPayload {
    public final String clientId;
    public final String secret;
    public final String realChannel;
    public final String channel;
    public final long activeTime;
    public final int attribution;
    private final boolean flag;
    public final String country;
    public final String region;
    public final String city;
    public final String ip;
    public final String isp;
    public final String adId;
    public final String campaign;
    public final String adGroup;
    public final String creative;
    public final String network;
    public final long installTime;
    public final String extra;

    public RequestPayload(String clientId, String secret, String realChannel, String channel, long activeTime,
                          int attribution, boolean flag, String country, String region, String city, String ip,
                          String isp, String adId, String campaign, String adGroup, String creative, String network,
                          long installTime, String extra) {
        this.clientId = clientId;
        this.secret = secret;
        this.realChannel = realChannel;
        this.channel = channel;
        this.activeTime = activeTime;
        this.attribution = attribution;
        this.flag = flag;
        this.country = country;
        this.region = region;
        this.city = city;
        this.ip = ip;
        this.isp = isp;
        this.adId = adId;
        this.campaign = campaign;
        this.adGroup = adGroup;
        this.creative = creative;
        this.network = network;
        this.installTime = installTime;
        this.extra = extra;
    }

    public boolean isFlagSet() {
        return flag;
    }
}
