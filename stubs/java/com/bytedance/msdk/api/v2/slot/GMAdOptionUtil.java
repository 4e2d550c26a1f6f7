/*
 * Stand-in for the GroMore mediation SDK: per-network slot options (none apply here).
 */
package com.bytedance.msdk.api.v2.slot;

public final class GMAdOptionUtil {

    private GMAdOptionUtil() {
    }

    public static OptionBuilder getGMAdSlotGDTOption() {
        return new OptionBuilder();
    }

    public static OptionBuilder getGMAdSlotBaiduOption() {
        return new OptionBuilder();
    }

    public static final class OptionBuilder {
        public Object build() {
            return new Object();
        }
    }
}
