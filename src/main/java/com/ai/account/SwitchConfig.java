/*
 * Holds one fixed property file name and exposes it through a static getter.
 */
package com.ai.account;

public final class SwitchConfig {
    private static final String switchConfigFileName = "juhe_total_controll_switch_config.prop";

    public static final String getSwitchConfigFileName() {
        return switchConfigFileName;
    }
}
