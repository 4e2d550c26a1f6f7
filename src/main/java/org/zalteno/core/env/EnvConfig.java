package org.zalteno.core.env;

/** The product code the app sets at start-up; it is the app key (SdkFacade.getAppKey). */
public final class EnvConfig {

    /**
     * volatile, so a value set on one thread is seen on the others. It is null until setCode is
     * called.
     */
    private static volatile String code;

    private EnvConfig() {
    }

    public static void setCode(String value) {
        code = value;
    }

    public static String getCode() {
        return code;
    }
}
