/*
 * Sets app-wide Glide defaults so every request prefers ARGB_8888 when decoding bitmaps and GIF
 * frames, and caches both source and transformed data on disk. Glide's generated code finds the
 * @GlideModule class and calls applyOptions while it builds its single instance.
 */
package com.dralerex.functional;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@GlideModule
public final class AppGlide extends AppGlideModule
{
    @Override
    public final void applyOptions(Context context,
                                   GlideBuilder builder)
    {
        RequestOptions options = new RequestOptions()
        .set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888)
        .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888)
        .diskCacheStrategy(DiskCacheStrategy.ALL);

        // These become the base options for every request, and a single request can still override
        // any of them with its own options.
        builder.setDefaultRequestOptions(options);
    }
}
