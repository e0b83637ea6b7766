/*
 * Glide listener that reports load failures through an optional callback. Both methods return
 * false, so Glide still handles success and failure on the target as usual.
 */
package app.ui;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

/**
 * 画像読み込みのリスナ。読み込みに失敗したらコールバックを呼ぶ
 *
 */
public final class ImageLoadListener implements RequestListener<Drawable> {
    public final Function0<Unit> failCallback;

    public ImageLoadListener(Function0<Unit> failCallback) {
        this.failCallback = failCallback;
    }

    // リソースの読み込みが完了して
    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
            boolean isFirstResource) {
        // False lets Glide deliver the image to the target itself.
        return false;
    }


    // リソースの読み込み失敗
    @Override
    public boolean onLoadFailed(@Nullable GlideException exception, @Nullable Object model, @Nullable Target<Drawable> target,
            boolean isFirstResource) {
        // The callback gets no exception or model, only the fact of failure.
        if (null != failCallback)
            failCallback.invoke();
        return false;
    }


}
