package app.deeplink;

import android.net.Uri;

import coroutines.Continuation;

import dynamiclinks.PendingLinkData;

import jp.co.cyvatro.auth.module.auth.model.DeepLinkBean;

import linkdata.LinkData;

import tasks.OnSuccessListener;

public final class DeepLinkResultCallback<TResult> implements OnSuccessListener {
    public final DeepLinkResolver resolver;
    public final DeepLinkBean bean;
    public final Continuation<DeepLinkBean> continuation;

    @Override
    public void onSuccess(Object result) {
        PendingLinkData pendingData = ((PendingLinkData) result);
        if (pendingData != null) {
            LinkData linkData = pendingData.data;
            Uri deepLink = linkData != null && linkData.deepLink != null ? Uri.parse(linkData.deepLink) : null;
            if (deepLink != null) {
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
