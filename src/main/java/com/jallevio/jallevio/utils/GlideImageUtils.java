/*
 * Singleton that loads avatars through Glide, with the default user image shown while loading and
 * on failure.
 */
package com.jallevio.jallevio.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jallevio.jallevio.R;

/**
 * Glide 加载图片。
 */
public class GlideImageUtils {
    private static final GlideImageUtils instance = new GlideImageUtils();

    public static GlideImageUtils getInstance() {
        return instance;
    }

    /** 加载头像：加载中与失败时显示默认头像。 */
    public void loadUserImage(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle, so the load stops when
        // the screen goes away.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_user_default)
                        .error(R.mipmap.ic_user_default))
                .into(imageView);
    }
}
