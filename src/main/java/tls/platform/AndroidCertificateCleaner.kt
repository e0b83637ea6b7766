/*
 * Gives OkHttp a certificate chain cleaner backed by the platform's X509TrustManagerExtensions.
 * clean passes the presented chain and hostname to checkServerTrusted, which returns the chain the
 * platform used to verify the server. A CertificateException from that check is rethrown as
 * SSLPeerUnverifiedException. Two cleaners are equal when they wrap the very same trust manager
 * instance.
 */
package tls.platform

import android.net.http.X509TrustManagerExtensions
import okhttp3.internal.SuppressSignatureCheck
import okhttp3.internal.tls.CertificateChainCleaner
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

class AndroidCertificateCleaner(
    @JvmField val trustManager: X509TrustManager,
    @JvmField val trustManagerExtensions: X509TrustManagerExtensions
) : CertificateChainCleaner() {

    @SuppressSignatureCheck
    override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> {
        @Suppress("UNCHECKED_CAST")
        val certificates = (chain as List<X509Certificate>).toTypedArray()

        try {
            // The value returned is the chain the platform built for verification, not the input
            // list, and its order or members may differ from the input.
            return trustManagerExtensions.checkServerTrusted(certificates, /* authType = */ "RSA", hostname)
        } catch (ce: CertificateException) {
            // The original message is kept and the CertificateException is attached as the cause,
            // so the failure reason survives the change of type.
            val sslPeerUnverifiedException = SSLPeerUnverifiedException(ce.message)
            sslPeerUnverifiedException.initCause(ce)

            throw sslPeerUnverifiedException
        }
    }

    /**
     * Equality and hashCode both rely on the identity of trustManager, which keeps them consistent
     * with each other.
     */
    override fun equals(other: Any?): Boolean =
        other is AndroidCertificateCleaner && other.trustManager === trustManager

    override fun hashCode(): Int = System.identityHashCode(trustManager)
}
