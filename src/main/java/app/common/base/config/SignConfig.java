package app.common.base.config;

/**
 * sign and verify must use the same charset, or their digests differ.
 */
public final class SignConfig {
    /** The charset signed texts are encoded in. */
    public static final String CHARSET = "UTF-8";

    private SignConfig() {
    }
}
