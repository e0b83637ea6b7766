/*
 * Adapts OkHttp's TLS platform hooks to Android. The constructor builds an ordered list of socket
 * adapters and keeps only those that report support. TLS extension setup and protocol lookup each
 * use the first adapter in that list that matches the socket. Certificate chain cleaning uses
 * X509TrustManagerExtensions when it can be built, and cleartext checks are answered by
 * NetworkSecurityPolicy.
 */
package app.net.ssl;

import android.annotation.SuppressLint;
import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;
import okhttp3.internal.platform.android.DeferredSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;
import okhttp3.internal.tls.CertificateChainCleaner;

import tls.platform.AndroidCertificateCleaner;
import tls.platform.AndroidSocketAdapter;
import tls.platform.BouncyCastleSocketAdapter;
import tls.platform.ConscryptSocketAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.SuppressSignatureCheck;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Platform using Android-specific APIs.
 */
@SuppressSignatureCheck
public final class AndroidPlatform extends Platform {
    public static final AndroidPlatform instance = null;
    /**
     * True only on API 29 and above, and only on Android.
     */
    public static final boolean supportsNetworkPolicy = Platform.Companion.isAndroid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * Ordered, filtered adapter list fixed at construction; the order sets which adapter wins when
     * more than one matches a socket.
     */
    public final List<SocketAdapter> providers;

    public AndroidPlatform() {
        boolean isDalvikVM = Intrinsics.areEqual("Dalvik", System.getProperty("java.vm.name"));
        boolean isAndroid10OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        AndroidSocketAdapter platformAdapter = null;

        DeferredSocketAdapter baseAdapter;
        DeferredSocketAdapter conscryptAdapter;
        DeferredSocketAdapter bouncyCastleAdapter;

        // Outside Dalvik or below API 29, platformAdapter stays null and listOfNotNull drops it,
        // so the list then has at most three entries.
        if (isDalvikVM && isAndroid10OrLater) {
            platformAdapter = new AndroidSocketAdapter();
        }

        // Each deferred adapter takes a factory and builds its real delegate only when a matching
        // socket is seen.
        baseAdapter = new DeferredSocketAdapter(okhttp3.internal.platform.android.AndroidSocketAdapter.Companion.getPlayProviderFactory());
        conscryptAdapter = new DeferredSocketAdapter(ConscryptSocketAdapter.FACTORY);
        bouncyCastleAdapter = new DeferredSocketAdapter(BouncyCastleSocketAdapter.FACTORY);

        // Order here is priority order: the platform adapter, then the Play provider, Conscrypt
        // and Bouncy Castle.
        Iterable adapters = CollectionsKt.listOfNotNull(
                new SocketAdapter[]{
                        platformAdapter,
                        baseAdapter,
                        conscryptAdapter,
                        bouncyCastleAdapter
                }
        );
        Iterable candidates = adapters;
        Collection supported = (Collection) (new ArrayList());
        Iterator iterator = candidates.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            SocketAdapter it = (SocketAdapter) element;
            // Adapters that are not supported are dropped here, so the list is fixed for this
            // instance.
            if (it.isSupported()) {
                supported.add(element);
            }
        }

        this.providers = (List) supported;
    }

    @Override
    @NotNull
    public CertificateChainCleaner buildCertificateChainCleaner(@NotNull X509TrustManager trustManager) {
        @Nullable
        X509TrustManagerExtensions extensions = null;

        // The X509TrustManagerExtensions constructor throws IllegalArgumentException for trust
        // managers it cannot wrap; catching it leaves extensions null.
        try {
            extensions = new X509TrustManagerExtensions(trustManager);
        } catch (IllegalArgumentException e) {
            // extensions unavailable; the default cleaner is used below
        }

        // With no extensions, the base Platform cleaner is returned; otherwise the Android cleaner
        // gets both the trust manager and its extensions.
        return (extensions == null)
                ? super.buildCertificateChainCleaner(trustManager)
                : new AndroidCertificateCleaner(trustManager, extensions);
    }

    @Override
    public void configureTlsExtensions(@NotNull SSLSocket sslSocket, @Nullable String hostname, @NotNull List<Protocol> protocols) {
        // hostname may be null and is passed through to the adapter unchanged; protocols must not
        // be null.
        Intrinsics.checkNotNullParameter(protocols, "protocols");

        Iterator iterator = this.providers.iterator();
        SocketAdapter provider = null;

        // Stops at the first match, so a later adapter is never consulted for a socket an earlier
        // one accepts.
        while (iterator.hasNext()) {
            SocketAdapter sslSocketAdapter = (SocketAdapter) iterator.next();
            if (sslSocketAdapter.matchesSocket(sslSocket)) {
                provider = sslSocketAdapter;
                break;
            }
        }
        // When no adapter matches, the socket is left untouched and no error is raised.
        if (provider != null) {
            provider.configureTlsExtensions(sslSocket, hostname, protocols);
        }
    }

    @Override
    @Nullable
    public String getSelectedProtocol(@NotNull SSLSocket sslSocket) {
        Object match = null;
        Iterator iterator = this.providers.iterator();

        while (iterator.hasNext()) {
            Object candidate = iterator.next();
            SocketAdapter it = (SocketAdapter) candidate;
            if (it.matchesSocket(sslSocket)) {
                match = candidate;
                break;
            }
        }

        SocketAdapter adapter = (SocketAdapter) match;
        // Null here means no adapter matched; otherwise the matching adapter's answer, which may
        // itself be null, is returned.
        if (adapter == null) {
            return null;
        }

        return adapter.getSelectedProtocol(sslSocket);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean isCleartextTrafficPermitted(@NotNull String hostname) {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        // Uses the per-host overload, so the answer follows any domain rules in the app's network
        // security configuration.
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }

}
