package app.ui;

import com.bumptech.glide.Glide;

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
        Glide.with(context).load(url).placeholder(placeHolderResource)
                .listener(new ImageLoadListener(failCallback)).into(imageView);
    }
}
