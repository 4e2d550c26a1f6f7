/*
 * Exposes a static initialize entry point that performs no work.
 */
package org.valmedex.core.init;

public class SdkInitializer {
    public static void initialize() {
    }

}
