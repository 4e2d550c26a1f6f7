/*
 * Value object pairing a required mediation error code with an optional third-party error, with
 * equality, hashing and text all built from both.
 */
package org.ad.mediation.loader;

import kotlin.jvm.internal.Intrinsics;

public final class AdResult {
    public final AdErrorCode mediationError;
    public final ThirdPartyError thirdPartyError;

    public AdResult(AdErrorCode mediationError, ThirdPartyError thirdPartyError) {
        Intrinsics.checkNotNullParameter(mediationError, "mediationError");
        this.mediationError = mediationError;
        this.thirdPartyError = thirdPartyError;
    }

    public final AdErrorCode getMediationError() {
        return this.mediationError;
    }

    public final ThirdPartyError getThirdPartyError() {
        return this.thirdPartyError;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdResult)) {
            return false;
        }
        AdResult adResult = (AdResult) other;
        // The mediation code is compared by reference, the third-party error with a null-safe
        // equals.
        return this.mediationError == adResult.mediationError && Intrinsics.areEqual(this.thirdPartyError, adResult.thirdPartyError);
    }

    @Override
    public int hashCode() {
        // Hash is 31 times the mediation code's hash plus the third-party hash, or 0 when absent:
        // 5 and null give 155.
        int hashCode = this.mediationError.hashCode() * 31;
        return hashCode + (this.thirdPartyError == null ? 0 : this.thirdPartyError.hashCode());
    }

    @Override
    public String toString() {
        return "Error(mediationError=" + this.mediationError + ", thirdPartyError=" + this.thirdPartyError + ')';
    }
}
