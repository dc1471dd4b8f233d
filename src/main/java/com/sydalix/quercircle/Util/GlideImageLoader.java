package com.sydalix.quercircle.Util;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads a big picture (BigPic viewer page) and shows the progress view until the load ends,
 * successfully or not.
 */
public class GlideImageLoader {
    private final ImageView mImageView;
    private final View mProgressView;

    public GlideImageLoader(ImageView imageView, View progressView) {
        mImageView = imageView;
        mProgressView = progressView;
    }

    public void load(String url, RequestOptions options) {
        mProgressView.setVisibility(View.VISIBLE);
        Glide.with(mImageView.getContext()).load(url).apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        mProgressView.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        mProgressView.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(mImageView);
    }
}
