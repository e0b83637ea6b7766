/*
 * Describes one API by name and by the ClientBuilder that makes its clients, with nested types
 * that fix the client contract, the option shapes and typed keys. The constructor's C type
 * parameter ties the builder and the ClientKey to the same Client type, so a mismatched pair does
 * not compile. ClientBuilder.buildClient takes a context, looper, settings, options and the
 * PendingResultBase callbacks and returns the built client.
 */
package app.play.api;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import auth.account.ApiClientSettings;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Scope;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Set;

public final class Api<O extends Api.ApiOptions> {

    public final ClientBuilder<?, O> clientBuilder;
    public final String name;

    /**
     * Holds no state; its C type parameter alone tells one client kind from another.
     */
    @KeepForSdk
    @VisibleForTesting
    public static final class ClientKey<C extends Client> extends ClientKeyBase<C> {
    }

    /**
     * Connection lifecycle and capability queries that every client returned by buildClient must
     * answer.
     */
    @KeepForSdk
    public interface Client extends ClientBase {
        @KeepForSdk
        void connect(BaseGmsClient.ConnectionProgressReportCallbacks report);

        @KeepForSdk
        boolean isConnected();

        @KeepForSdk
        boolean isConnecting();

        @KeepForSdk
        int getMinApkVersion();

        @KeepForSdk
        boolean requiresSignIn();

        @KeepForSdk
        Feature[] getAvailableFeatures();

        @KeepForSdk
        String getEndpointPackageName();

        @KeepForSdk
        void disconnect(BaseGmsClient.SignOutCallbacks callbacks);

        @KeepForSdk
        void disconnect();

        @KeepForSdk
        void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes);

        @KeepForSdk
        boolean requiresAccount();
    }

    @KeepForSdk
    public interface ClientBase {
    }

    @KeepForSdk
    @VisibleForTesting
    public static class ClientKeyBase<C extends ClientBase> {
    }

    /**
     * Option shapes given to buildClient: NoOptions when none are needed, or a supplier of an
     * Account or a GoogleSignInAccount.
     */
    public interface ApiOptions {

        interface AccountOptions extends ApiOptions {
            Account getAccount();
        }

        final class NoOptions implements ApiOptions {
        }

        interface SignInOptions extends ApiOptions {
            GoogleSignInAccount getSignInAccount();
        }
    }

    @KeepForSdk
    @VisibleForTesting
    public static abstract class ClientBuilder<T extends Client, O> extends ApiBase<T, O> {

        /**
         * Builds a client.
         */
        @KeepForSdk
        public abstract T buildClient(Context context, Looper looper, ApiClientSettings clientSettings,
                                      O options, PendingResultBase.ConnectionCallbacks callbacks,
                                      PendingResultBase.OnConnectionFailedListener failedListener);
    }

    /**
     * Empty base that only carries the client and options type parameters for ClientBuilder.
     */
    @KeepForSdk
    @VisibleForTesting
    public static class ApiBase<T extends ClientBase, O> {
    }

    /**
     * <p>Constructor</p>
     *
     * @param name The name of the API
     */
    public <C extends Client> Api(String name, ClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
    }
}
