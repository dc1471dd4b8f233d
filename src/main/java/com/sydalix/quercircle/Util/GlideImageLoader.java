/*
 * Web pictures are fetched into memory with a shared OkHttpClient, and the bar is updated as bytes
 * arrive; the bytes are then handed to Glide. Local paths skip the download. Both paths end in
 * show, which posts to the image view so that hiding the bar and the Glide call happen on the main
 * thread.
 */
package com.sydalix.quercircle.Util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads a big picture (BigPic viewer page): a web picture is downloaded while the progress bar shows
 * the percentage received, then shown; the bar hides when the load ends, successfully or not.
 */
public class GlideImageLoader {
    /**
     * One client serves every instance, so all pages share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final ImageView mImageView;
    private final ProgressBar mProgressView;

    public GlideImageLoader(ImageView imageView, ProgressBar progressView) {
        mImageView = imageView;
        mProgressView = progressView;
    }

    public void load(final String url, final RequestOptions options) {
        mProgressView.setProgress(0);
        mProgressView.setVisibility(View.VISIBLE);
        // Anything not starting with http, such as a file path, goes straight to Glide without a
        // download.
        if (!url.startsWith("http")) {
            show(url, options);
            return;
        }
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure Glide is given the URL itself to load.
                show(url, options);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                long total = body.contentLength();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = body.byteStream()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        // The percentage is computed in long arithmetic, e.g. 4096 of 16384 bytes
                        // gives 25. It is skipped when the length is unknown, in which case
                        // contentLength is -1.
                        if (total > 0) mProgressView.setProgress((int) (out.size() * 100 / total));
                    }
                }
                // A non-successful response falls back to the URL instead of the bytes of the
                // error body.
                show(response.isSuccessful() ? out.toByteArray() : url, options);
            }
        });
    }

    /** On the main thread, unless the page's activity is gone: shows the picture, hides the bar. */
    private void show(final Object model, final RequestOptions options) {
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                Context context = mImageView.getContext();
                mProgressView.setVisibility(View.GONE);
                // Glide.with throws for a destroyed activity, so the load is dropped there after
                // the bar has already been hidden.
                if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
                Glide.with(context).load(model).apply(options).into(mImageView);
            }
        });
    }
}
