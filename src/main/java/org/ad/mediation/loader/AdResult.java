package org.ad.mediation.loader;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the mediation error and an optional third-party error. Two results are equal only when
 * both parts match.
 */
public final class AdResult {
    public final AdErrorCode mediationError;
    public final ThirdPartyError thirdPartyError;

    public AdResult(AdErrorCode adErrorCode, ThirdPartyError thirdPartyError) {
        Intrinsics.checkNotNullParameter(adErrorCode, "mediationError");
        this.mediationError = adErrorCode;
        this.thirdPartyError = thirdPartyError;
    }

    public final AdErrorCode getMediationError() {
        return this.mediationError;
    }

    public final ThirdPartyError getThirdPartyError() {
        return this.thirdPartyError;
    }

    /**
     * This is the Kotlin default-argument bridge. When bit value 2 of the mask is set,
     * thirdPartyError was omitted and becomes null.
     */
    public /* synthetic */ AdResult(AdErrorCode adErrorCode, ThirdPartyError thirdPartyError2, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(adErrorCode, (i & 2) != 0 ? null : thirdPartyError2);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdResult)) {
            return false;
        }
        AdResult adResult = (AdResult) obj;
        // mediationError is compared by reference and thirdPartyError by equals, with null allowed
        // on either side.
        return this.mediationError == adResult.mediationError && Intrinsics.areEqual(this.thirdPartyError, adResult.thirdPartyError);
    }

    @Override
    public int hashCode() {
        // A null thirdPartyError adds 0, so the hash agrees with equals.
        int hashCode = this.mediationError.hashCode() * 31;
        ThirdPartyError thirdPartyError2 = this.thirdPartyError;
        return hashCode + (thirdPartyError2 == null ? 0 : thirdPartyError2.hashCode());
    }

    @Override
    public String toString() {
        return "Error(mediationError=" + this.mediationError + ", thirdPartyError=" + this.thirdPartyError + ')';
    }
}
