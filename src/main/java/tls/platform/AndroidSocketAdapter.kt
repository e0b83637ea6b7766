/*
 * Configures TLS sockets on Android 10 and later through android.net.ssl.SSLSockets. It turns on
 * session tickets and puts the ALPN protocol list into the socket's parameters. After the
 * handshake it reads back the negotiated protocol. isSupported limits use to Android at API 29 or
 * higher, which is why the NewApi lint warnings are suppressed.
 */
package tls.platform

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import android.os.Build
import okhttp3.internal.platform.Platform
import okhttp3.Protocol
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import okhttp3.internal.SuppressSignatureCheck
import java.io.IOException
import javax.net.ssl.SSLSocket

@SuppressLint("NewApi")
@SuppressSignatureCheck
class AndroidSocketAdapter : SocketAdapter {
    /**
     * A socket matches only if the platform reports it as one of its own supported SSL sockets.
     */
    override fun matchesSocket(sslSocket: SSLSocket): Boolean = SSLSockets.isSupportedSocket(sslSocket)

    @SuppressLint("NewApi")
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        sslSocket.applicationProtocol.takeIf {
            !it.isNullOrEmpty()
        }

    override fun isSupported(): Boolean = Sdk29Check.isAndroidTlsSupported()

    @SuppressLint("NewApi")
    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        try {
            SSLSockets.setUseSessionTickets(sslSocket, true)
            val sslParameters = sslSocket.sslParameters
            // alpnProtocolNames turns the OkHttp Protocol list into the names used on the wire.
            // The edited parameters are then assigned back to the socket.
            sslParameters.applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()

            sslSocket.sslParameters = sslParameters
        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException from the platform is wrapped in an IOException, so
            // callers see it as an ordinary connection failure.
            throw IOException("Android internal error", e)
        }
    }

    @SuppressSignatureCheck
    object Sdk29Check {
        @JvmStatic
        fun isAndroidTlsSupported(): Boolean =
            Platform.isAndroid &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }
}
