package app.net.ssl;

import android.annotation.SuppressLint;
import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import app.net.ssl.e_2;

import tls.platform.f_2;
import tls.platform.g_2;
import tls.platform.i_2;
import tls.platform.k_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import util.j_2;

import okhttp3.internal.SuppressSignatureCheck;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import xb.d0_2;

/**
 * Platform using Android-specific APIs.
 */
@SuppressSignatureCheck
public final class AndroidPlatform extends e_2 {
    public static final AndroidPlatform instance = null;
    /**
     * True only on API 29 and above, and only when e_2.c.c() also holds.
     */
    public static final boolean supportsNetworkPolicy = e_2.c.c() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public final List<k_2> providers;

    public AndroidPlatform() {
        boolean isDalvikVM = j_2.a("Dalvik", System.getProperty("java.vm.name"));
        // True on API 29 (Android 10) and above.
        boolean isAndroid_5 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q; // isAndroid_10
        gc.a_2 platformAdapter = null;

        gc.j_2 baseAdapter;
        gc.j_2 conscryptAdapter;
        gc.j_2 bouncyCastleAdapter;

        // The platform adapter is built only on a Dalvik VM at API 29+, otherwise its slot stays
        // null.
        if (isDalvikVM && isAndroid_5) {
            platformAdapter = new gc.a_2();
        }

        baseAdapter = new gc.j_2(f_2.f);
        conscryptAdapter = new gc.j_2(i_2.a);
        bouncyCastleAdapter = new gc.j_2(g_2.a);

        // Order sets priority: socket lookups take the first adapter that matches.
        Iterable adapters = ya.f_2.d(
                new k_2[]{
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
            k_2 it = (k_2) element;
            // Adapters whose c() is false are dropped here, so the list is fixed for this
            // instance.
            if (it.c()) {
                supported.add(element);
            }
        }

        this.providers = (List) supported;
    }

    @Override
    @NotNull
    public ic.c_2 b(@NotNull X509TrustManager trustManager) {
        @Nullable
        X509TrustManagerExtensions extensions = null;

        // The constructor throws IllegalArgumentException for a trust manager type it does not
        // support.
        try {
            extensions = new X509TrustManagerExtensions(trustManager);
        } catch (IllegalArgumentException e) {
            // extensions unavailable; the default cleaner is used below
        }

        // Without extensions, the superclass cleaner is used.
        return (extensions == null)
                ? super.b(trustManager)
                : new gc.b_2(trustManager, extensions);
    }

    @Override
    public void d(@NotNull SSLSocket sslSocket, @Nullable String hostname, @NotNull List<? extends d0_2> protocols) throws IOException, NoSuchMethodException {
        j_2.e(protocols, "protocols");

        Iterator iterator = this.providers.iterator();
        k_2 provider = null;

        // The first matching adapter configures the socket; if none matches, the socket is left
        // unchanged.
        while (iterator.hasNext()) {
            k_2 sslSocketAdapter = (k_2) iterator.next();
            if (sslSocketAdapter.a(sslSocket)) {
                provider = sslSocketAdapter;
                break;
            }
        }
        if (provider != null) {
            ((k_2) provider).d(sslSocket, hostname, protocols);
        }
    }

    @Override
    @Nullable
    public String f(@NotNull SSLSocket sslSocket) throws NoSuchMethodException {
        Object match = null;
        Iterator iterator = this.providers.iterator();

        while (iterator.hasNext()) {
            Object candidate = iterator.next();
            k_2 it = (k_2) candidate;
            if (it.a(sslSocket)) {
                match = candidate;
                break;
            }
        }

        k_2 adapter = (k_2) match;
        // No adapter claims this socket, so no protocol is reported.
        if (adapter == null) {
            return null;
        }

        return ((k_2) adapter).b(sslSocket);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean h(@NotNull String hostname) {
        j_2.e(hostname, "hostname");
        // Follows the app's network security policy for this host.
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }

}
