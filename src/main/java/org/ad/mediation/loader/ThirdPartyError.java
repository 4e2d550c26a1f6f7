/*
 * Immutable value pairing a third-party error code and message, either of which may be null, with
 * equality and hashing over both fields.
 */
package org.ad.mediation.loader;

import java.util.Objects;

public final class ThirdPartyError {
    public final String code;
    public final String message;

    public ThirdPartyError(String code, String message) {
        super();
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ThirdPartyError(code=" + this.code + ", message=" + this.message + ')';
    }

    @Override
    public int hashCode() {
        // Null fields hash as 0, so the result is 31 times the code hash plus the message hash;
        // two null fields give 0.
        return ((this.code == null ? 0 : this.code.hashCode()) * 31) + (this.message == null ? 0 : this.message.hashCode());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ThirdPartyError)) {
            return false;
        }
        ThirdPartyError o = (ThirdPartyError) other;
        // Objects.equals treats two null codes as equal, matching how hashCode handles nulls.
        if (!Objects.equals(this.code, o.code)) {
            return false;
        }
        if (!Objects.equals(this.message, o.message)) {
            return false;
        }
        return true;
    }
}
