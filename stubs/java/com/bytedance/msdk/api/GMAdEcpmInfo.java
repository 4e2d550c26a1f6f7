/*
 * Stand-in for the GroMore mediation SDK: the eCPM of a loaded ad.
 */
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
    private final String preEcpm;
    private final String adNetworkRitId;
    private final String adnName;

    public GMAdEcpmInfo(String preEcpm, String adNetworkRitId, String adnName) {
        this.preEcpm = preEcpm;
        this.adNetworkRitId = adNetworkRitId;
        this.adnName = adnName;
    }

    public String getPreEcpm() {
        return preEcpm;
    }

    public String getAdNetworkRitId() {
        return adNetworkRitId;
    }

    public String getAdnName() {
        return adnName;
    }
}
