/*
 * Finds which of a fixed set of CA certificates signed a given certificate. The constructor
 * indexes the CAs by subject name; check looks up the certificate's issuer name in that index and
 * returns the first candidate whose public key verifies the signature, or null when no name
 * matches or none verifies.
 */
package okhttp3.internal.tls;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;

public final class BasicCertificateChecker implements CertificateChecker {
    private final Map<X500Principal, Set<X509Certificate>> trustedCerts;

    public BasicCertificateChecker(X509Certificate... caCerts) {
        Intrinsics.checkNotNullParameter(caCerts, "caCerts");
        // Insertion-ordered map and sets: CAs sharing a subject, e.g. two named CN=Root, land in
        // one set and are tried in the order passed, and an equal certificate passed twice is kept
        // once.
        Map<X500Principal, Set<X509Certificate>> byName = new LinkedHashMap<>();
        for (X509Certificate caCert : caCerts) {
            X500Principal subject = caCert.getSubjectX500Principal();
            Intrinsics.checkNotNullExpressionValue(subject, "caCert.subjectX500Principal");
            Set<X509Certificate> set = byName.get(subject);
            if (set == null) {
                set = new LinkedHashSet<>();
                byName.put(subject, set);
            }
            set.add(caCert);
        }
        this.trustedCerts = byName;
    }

    @Override
    public boolean equals(Object other) {
        return other == this || ((other instanceof BasicCertificateChecker) && Intrinsics.areEqual(((BasicCertificateChecker) other).trustedCerts, this.trustedCerts));
    }

    @Override
    public int hashCode() {
        return this.trustedCerts.hashCode();
    }

    @Override
    public X509Certificate check(X509Certificate cert) {
        Intrinsics.checkNotNullParameter(cert, "cert");
        Iterable<X509Certificate> candidates = this.trustedCerts.get(cert.getIssuerX500Principal());
        X509Certificate issuer = null;
        if (candidates == null) {
            return null;
        }
        for (X509Certificate candidate : candidates) {
            try {
                cert.verify(candidate.getPublicKey());
                issuer = candidate;
                break;
            } catch (Exception e) {
                continue;
            }
        }
        return issuer;
    }
}
