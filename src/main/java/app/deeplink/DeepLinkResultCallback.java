/*
 * Handles a successful pending-dynamic-link lookup. When the result carries a link, its query is
 * parsed with DeepLinkResolver.parseDeepLink, and the authId and trId are copied onto the bean
 * given at construction. That bean then resumes the continuation; with no data or no link it is
 * resumed unchanged.
 */
package app.deeplink;

import android.net.Uri;

import kotlin.coroutines.Continuation;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import jp.co.cyvatro.auth.module.auth.model.DeepLinkBean;


import com.google.android.gms.tasks.OnSuccessListener;

public final class DeepLinkResultCallback<TResult> implements OnSuccessListener {
    public final DeepLinkResolver resolver;
    public final DeepLinkBean bean;
    public final Continuation<DeepLinkBean> continuation;

    @Override
    public void onSuccess(Object result) {
        PendingDynamicLinkData pendingData = ((PendingDynamicLinkData) result);
        if (pendingData != null) {
            Uri deepLink = pendingData.getLink();
            if (deepLink != null) {
                // getQuery has no leading ?, so the whole string is parsed as the query. A null
                // query yields nulls, which overwrite both fields.
                DeepLinkBean query = this.resolver.parseDeepLink(deepLink.getQuery());
                DeepLinkBean keyValuePair = this.bean;
                keyValuePair.setAuthId(query.getAuthId());
                keyValuePair.setTrId(query.getTrId());
            }
        }
        this.continuation.resumeWith(this.bean);
    }

    public DeepLinkResultCallback(
            DeepLinkResolver resolver,
            DeepLinkBean value,
            Continuation<? super DeepLinkBean> continuation) {
        super();
        this.resolver = resolver;
        this.bean = value;
        this.continuation = (Continuation<DeepLinkBean>) continuation;
    }
}
