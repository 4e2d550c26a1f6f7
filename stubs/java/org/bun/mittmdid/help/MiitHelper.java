/*
 * Stand-in for the MSA device-id helper: no OAID service exists here, so the OAID is empty.
 */
package org.bun.mittmdid.help;

public final class MiitHelper {

    private MiitHelper() {
    }

    public static String getOAID() {
        return "";
    }
}
