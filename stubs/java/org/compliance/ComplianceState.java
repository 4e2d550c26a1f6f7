/*
 * Stand-in for the compliance SDK's state: restricted when compliance.prop says so (restricted=1).
 */
package org.compliance;

import org.keepalive.guard.ProcessBridge;

public final class ComplianceState {

    private ComplianceState() {
    }

    public static boolean isRestricted() {
        return ProcessBridge.readIntFrom("compliance.prop", "restricted", 0) == 1;
    }
}
