/*
 * Adapts Bouncy Castle JSSE sockets for OkHttp. It sets ALPN protocols through BCSSLSocket
 * parameters and reads back the negotiated protocol. FACTORY lets a DeferredSocketAdapter create
 * this adapter lazily, once it sees a matching socket while Bouncy Castle is available.
 */
package tls.platform

import okhttp3.internal.platform.Platform
import okhttp3.Protocol
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import okhttp3.internal.platform.BouncyCastlePlatform
import org.bouncycastle.jsse.BCSSLSocket
import javax.net.ssl.SSLSocket

class BouncyCastleSocketAdapter : SocketAdapter {
    override fun matchesSocket(sslSocket: SSLSocket): Boolean =
        sslSocket is BCSSLSocket

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // Sockets that are not BCSSLSocket are left unchanged, with no error.
        if (!matchesSocket(sslSocket)) return
        sslSocket as BCSSLSocket
        val parameters = sslSocket.parameters
        val matches = Platform.alpnProtocolNames(protocols).toTypedArray()
        // The protocol names are set on the parameters object, and that object is assigned back to
        // the socket at the next step.
        parameters.setApplicationProtocols(matches)
        sslSocket.parameters = parameters
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        (sslSocket as BCSSLSocket).applicationProtocol.takeIf { it.isNullOrEmpty() == false }

    override fun isSupported(): Boolean = BouncyCastlePlatform.isSupported

    companion object {
        @JvmField
        val FACTORY: DeferredSocketAdapter.Factory = object : DeferredSocketAdapter.Factory {
            override fun matchesSocket(sslSocket: SSLSocket): Boolean =
                BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket

            override fun create(sslSocket: SSLSocket): SocketAdapter =
                BouncyCastleSocketAdapter()
        }
    }
}
