/*
 * Adapts Conscrypt sockets for OkHttp through the static Conscrypt API. It turns on session
 * tickets, sets ALPN protocol names and reads back the negotiated protocol. FACTORY lets a
 * DeferredSocketAdapter build this adapter lazily when Conscrypt is supported and a Conscrypt
 * socket appears.
 */
package tls.platform

import okhttp3.internal.platform.Platform
import okhttp3.Protocol
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import okhttp3.internal.platform.ConscryptPlatform
import org.conscrypt.Conscrypt
import javax.net.ssl.SSLSocket

class ConscryptSocketAdapter : SocketAdapter {
    override fun matchesSocket(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // Sockets that are not Conscrypt sockets are skipped, with no error and no change.
        if (!matchesSocket(sslSocket)) return
        Conscrypt.setUseSessionTickets(sslSocket, true)
        val matches = Platform.alpnProtocolNames(protocols).toTypedArray()
        // The names come from alpnProtocolNames in the same order as the OkHttp protocol list.
        Conscrypt.setApplicationProtocols(sslSocket, matches)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        if (!matchesSocket(sslSocket)) null else Conscrypt.getApplicationProtocol(sslSocket)

    override fun isSupported(): Boolean = ConscryptPlatform.isSupported

    companion object {
        @JvmField
        val FACTORY: DeferredSocketAdapter.Factory = object : DeferredSocketAdapter.Factory {
            // Support is checked before the socket type. Each create call returns a new
            // ConscryptSocketAdapter.
            override fun matchesSocket(sslSocket: SSLSocket): Boolean =
                ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket)

            override fun create(sslSocket: SSLSocket): SocketAdapter =
                ConscryptSocketAdapter()
        }
    }
}
