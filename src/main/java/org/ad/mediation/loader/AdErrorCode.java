/*
 * Lists the failure reasons a load can report; each has a numeric code that reportError sends as
 * text.
 */
package org.ad.mediation.loader;

public enum AdErrorCode {
    FAILED_TO_LOAD_AD(1000, "加载广告失败"),
    ACTIVITY_ABSENT(1001, "Activity不存在"),
    TIMEOUT(1002, "广告加载超时"),
    AD_SWITCH_TO_OFF(1003, "广告开关已关闭");

    public final int code;

    AdErrorCode(int code, String message) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

}
