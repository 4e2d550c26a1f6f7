package okhttp3.internal.tls;

import java.security.cert.X509Certificate;

/**
 * Returns null when no trusted CA both matches the issuer name and verifies the signature.
 */
public interface CertificateChecker {
    // Returns the trusted CA certificate that issued and signed the given certificate, or null.
    X509Certificate check(X509Certificate cert);
}
