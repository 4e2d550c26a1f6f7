/*
 * Stand-in for the app-core SDK's feature gate: nothing is gated here, so the check does nothing.
 */
package org.appcore.sdk.feature;

public final class FeatureGate {

    private FeatureGate() {
    }

    public static void check() {
    }
}
