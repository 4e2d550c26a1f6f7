package okhttp3.internal.tls;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;

/**
 * Finds a certificate's issuer among the trusted CAs by name, then confirms it by verifying the
 * signature with that CA's public key.
 */
public final class BasicCertificateChecker implements CertificateChecker {
    private final Map<X500Principal, Set<X509Certificate>> trustedCerts;

    public BasicCertificateChecker(X509Certificate... x509CertificateArr) {
        Set<X509Certificate> set;
        Intrinsics.checkNotNullParameter(x509CertificateArr, "caCerts");
        // Several CAs can share one subject name, so each name maps to a set of candidates. The
        // set drops a certificate passed twice, and the linked collections keep the order given.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (X509Certificate x509Certificate : x509CertificateArr) {
            X500Principal subjectX500Principal = x509Certificate.getSubjectX500Principal();
            Intrinsics.checkNotNullExpressionValue(subjectX500Principal, "caCert.subjectX500Principal");
            Map map = linkedHashMap;
            Object obj = map.get(subjectX500Principal);
            if (obj == null) {
                LinkedHashSet linkedHashSet = new LinkedHashSet();
                map.put(subjectX500Principal, linkedHashSet);
                set = linkedHashSet;
            } else {
                set = (Set<X509Certificate>) obj;
            }
            set.add(x509Certificate);
        }
        this.trustedCerts = linkedHashMap;
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || ((obj instanceof BasicCertificateChecker) && Intrinsics.areEqual(((BasicCertificateChecker) obj).trustedCerts, this.trustedCerts));
    }

    @Override
    public int hashCode() {
        return this.trustedCerts.hashCode();
    }

    @Override
    public X509Certificate check(X509Certificate x509Certificate) {
        Intrinsics.checkNotNullParameter(x509Certificate, "cert");
        // The name match only narrows the candidates. No entry means no trusted CA has this issuer
        // name.
        Iterable<X509Certificate> iterable = this.trustedCerts.get(x509Certificate.getIssuerX500Principal());
        X509Certificate x509Certificate2 = null;
        if (iterable == null) {
            return null;
        }
        for (X509Certificate x509Certificate3 : iterable) {
            // A failed verify only means this candidate did not sign the certificate, so the next
            // one with the same name is tried. The first that verifies is returned.
            try {
                x509Certificate.verify(x509Certificate3.getPublicKey());
                x509Certificate2 = x509Certificate3;
                break;
            } catch (Exception unused) {
                continue;
            }
        }
        return x509Certificate2;
    }
}
