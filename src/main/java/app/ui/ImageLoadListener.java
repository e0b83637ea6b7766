package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

/**
 * 画像読み込みのリスナ。読み込みに失敗したらコールバックを呼ぶ
 *
 */
public final class ImageLoadListener implements z1.f_2 {
    public final Function0<Unit> failCallback;

    public ImageLoadListener(Function0<Unit> failCallback) {
        this.failCallback = failCallback;
    }

    // リソースの読み込みが完了して
    @Override
    public boolean a(Object resource, Object model, a2.h_2 target, com.bumptech.glide.load.a_2 dataSource,
            boolean isFirstResource) {
        // Success needs no action here; false is returned just as on failure.
        return false;
    }


    // リソースの読み込み失敗
    @Override
    public boolean b(@Nullable j1.r_2 exception, @Nullable Object model, @Nullable a2.h_2 target,
            boolean isFirstResource) {
        // The callback is optional; false is returned after it whether or not one was given.
        if (null != failCallback)
            failCallback.invoke();
        return false;
    }


}
