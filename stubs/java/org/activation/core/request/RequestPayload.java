/*
 * Stand-in for the activation SDK's register result, in the order of ActivateData's fields.
 */
package org.activation.core.request;

public class RequestPayload {
    public final String accountId;
    public final String apiSecret;
    public final String sourceTag;
    public final String carrier;
    public final long timestampMillis;
    public final int versionCode;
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

    public RequestPayload(String accountId, String apiSecret, String sourceTag, String carrier, long timestampMillis,
                          int versionCode, boolean flag, String country, String region, String city, String ip,
                          String isp, String adId, String campaign, String adGroup, String creative, String network,
                          long installTime, String extra) {
        this.accountId = accountId;
        this.apiSecret = apiSecret;
        this.sourceTag = sourceTag;
        this.carrier = carrier;
        this.timestampMillis = timestampMillis;
        this.versionCode = versionCode;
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
