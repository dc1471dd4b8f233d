package com.sydalix.quercircle.Util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads the home banner pictures with Glide. path is a banner_path, relative to head_img.
 */
public class GlideImageBannerLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(UrlString.head_img + path).into(imageView);
    }
}
