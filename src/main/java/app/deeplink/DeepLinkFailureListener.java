package app.deeplink;

import android.content.Intent;

import coroutines.Continuation;

import jp.co.cyvatro.auth.module.auth.model.DeepLinkBean;

import org.jetbrains.annotations.NotNull;

import tasks.OnFailureListener;

import util.Intrinsics;

public final class DeepLinkFailureListener implements OnFailureListener {
    public final DeepLinkResolver resolver;
    public final Continuation<DeepLinkBean> continuation;
    public final Intent intent;

    @Override
    public final void onFailure(@NotNull Exception e) {
        Intrinsics.e(e, "");
        this.resolver.getClass();
        Intrinsics.e("getDynamicLink:onFailure", "msg");
        this.continuation.resumeWith(this.resolver.resolveIntent(this.intent));
    }

    public DeepLinkFailureListener(DeepLinkResolver resolver,
                            Continuation<? super DeepLinkBean> continuation,
                            Intent intent) {
        super();
        this.resolver = resolver;
        this.continuation = (Continuation<DeepLinkBean>) continuation;
        this.intent = intent;
    }
}
