/*
 * When the dynamic-link lookup task fails, this falls back to reading the deep link straight from
 * the Intent captured at construction. DeepLinkResolver.resolveIntent parses the Intent's data URI
 * into a DeepLinkBean, and the stored continuation is resumed with that bean, so the suspended
 * caller still gets a result. The exception is only null-checked and is not passed on.
 */
package app.deeplink;

import android.content.Intent;

import kotlin.coroutines.Continuation;

import jp.co.cyvatro.auth.module.auth.model.DeepLinkBean;

import org.jetbrains.annotations.NotNull;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.internal.Intrinsics;

public final class DeepLinkFailureListener implements OnFailureListener {
    public final DeepLinkResolver resolver;
    public final Continuation<DeepLinkBean> continuation;
    public final Intent intent;

    @Override
    public final void onFailure(@NotNull Exception e) {
        Intrinsics.checkNotNullParameter(e, "");
        this.resolver.getClass();
        Intrinsics.checkNotNullParameter("getDynamicLink:onFailure", "msg");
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
