/*
 * Holds the account, scopes, package and client names and SignInOptions used to set up an API
 * client. The constructor wraps the given scopes, or the empty set when null, and builds
 * mergedScopes as a separate unmodifiable set from them. Builder gathers the account, scopes and
 * names, and fills the remaining arguments with fixed values. sessionId is the only field that can
 * change after construction.
 */
package auth.account;

import android.accounts.Account;
import android.view.View;

import app.play.api.Api;
import androidx.annotation.VisibleForTesting;
import androidx.collection.ArraySet;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.signin.SignInOptions;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@KeepForSdk
@VisibleForTesting
public final class ApiClientSettings
{
	public final Account account;
	public final String packageName;
	public final Set<Scope> scopes;
	public final SignInOptions clientSettings;
	public final String clientName;
	public final Set<Scope> mergedScopes;
	/**
	 * Not set by the constructor, so it stays null until assigned.
	 */
	public Integer sessionId;

	public ApiClientSettings(Account account, Set<Scope> scopes, Map<Api<?>, ClientKey> clientKeys, int i, View view, String packageName, String clientName, SignInOptions clientSettings, boolean ignoredFlag)
	{
		this.account = account;
		Set<Scope> emptySet;
		if (scopes == null)
		{
			// A null scopes argument becomes the empty set, so scopes is never null.
			emptySet = Collections.EMPTY_SET;
		}
		else
		{
			// An unmodifiable view, not a copy, so later changes to the caller's set show through
			// scopes.
			emptySet = Collections.unmodifiableSet(scopes);
		}
		this.scopes = emptySet;
		Map emptyMap = Collections.EMPTY_MAP;
		this.packageName = packageName;
		this.clientName = clientName;
		this.clientSettings = clientSettings;
		// Copies the scopes, so mergedScopes keeps the values present at construction even if the
		// caller's set later changes.
		Set hashSet = new HashSet(this.scopes);
        for (ClientKey clientKey : (Collection<ClientKey>) emptyMap.values()) {
            Objects.requireNonNull(clientKey);
            hashSet.addAll((Collection)null);
        }

		hashSet = Collections.unmodifiableSet(hashSet);
		mergedScopes = hashSet;
	}

	@KeepForSdk
	public static final class Builder {
		public Account account;
		/**
		 * May be left null; the constructor then uses the empty set.
		 */
		public ArraySet<Scope> scopes;
		public String packageName;
		public String clientName;

		@KeepForSdk
		public final ApiClientSettings build() {
			// Builds with no client keys and the default SignInOptions.
			return new ApiClientSettings(account, scopes, null, 0, null, packageName, clientName, SignInOptions.zaa, false);
		}
	}

	public static final class ClientKey {

	}
}
