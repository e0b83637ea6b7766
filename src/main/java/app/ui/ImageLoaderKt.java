package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 画像読み込みのユーティリティ
 *
 */
public final class ImageLoaderKt {

    // 与えられたURLから画像を読み込んでImageViewに設定
    public static final void loadImage(@NotNull Context context, @NotNull Object url,
                                       @NotNull ImageView imageView, int placeHolderResource,
                                       @Nullable Function0<Unit> failCallback) {
        // Glideリクエストマネージャ
        com.bumptech.glide.j_2 builder;
        // A new request is built on every call, so each load gets its own placeholder and failure
        // listener.
        com.bumptech.glide.k_2 manager = com.bumptech.glide.b_2.d(context);
        // プレースホルダ設定後、オブジェクトのロード出来なかったら、ImageLoadListener(failCallback)
        builder = ((com.bumptech.glide.j_2) new com.bumptech.glide.j_2<>(manager.a, manager, Drawable.class,
                manager.b).y(url).h(placeHolderResource)).x(new ImageLoadListener(failCallback));
        d2.m_2.a();

        // ImageViewのスケールタイプに合わせた変換を設定
        z1.a_2 options = builder;
        // Transforms follow the scale type only when flag 2048 is clear and builder.p holds;
        // otherwise builder's own options are used.
        if (!z1.a_2.e(builder.a_5, 2048) && builder.p && imageView.getScaleType() != null) {
            ImageView.ScaleType scaleType = imageView.getScaleType();
            // Scale types without a case here, such as CENTER and MATRIX, keep the unmodified
            // options.
            switch (scaleType) {
                case CENTER_CROP:
                    // Each case works on a clone, so builder itself keeps its options for the
                    // target check below.
                    options = builder.clone().f(q1.m_2.c, new q1.i_2());
                    break;
                case CENTER_INSIDE:
                    options = builder.clone().f(q1.m_2.b, new q1.j_2());
                    options.F = true;
                    break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    options = builder.clone().f(q1.m_2.a, new q1.r_2());
                    options.F = true;
                    break;
                case FIT_XY:
                    options = builder.clone().f(q1.m_2.b, new q1.j_2());
                    options.F = true;
                    break;
            }
        }
        // 変換先のクラスに応じて表示先のターゲットを作る
        Class<?> resourceClass = builder.L;
        a2.e_2 target;
        // Bitmap gets a bitmap target and any Drawable subclass a drawable target.
        if (Bitmap.class.equals(resourceClass)) {
            target = new a2.b_2(imageView);
        } else {
            if (!Drawable.class.isAssignableFrom(resourceClass)) {
                // Any other transcode class has no matching target and is rejected.
                throw new IllegalArgumentException("Unhandled class: " + resourceClass
                        + ", try .as*(Class).transcode(ResourceTranscoder)");
            }
            target = new a2.d_2(imageView);
        }
        // The request starts with options, which is the clone when a scale-type case matched.
        builder.w(target, null, options, d2.e_2.a);
    }
}
