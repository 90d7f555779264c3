/*
 * Robolectric checks on the main screen. launch mimics app start: it runs the androidx.startup
 * provider and then builds MainActivity. The tests then verify how the AdShower is wired and the
 * Glide settings the app installs.
 */
package com.dralerex.functional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.Drawable;

import androidx.startup.InitializationProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private MainActivity launch()
    {
        // Runs the registered startup initializers first, as Android does through the manifest
        // provider, so the activity starts with them already applied.
        Robolectric.setupContentProvider(InitializationProvider.class);

        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void mainScreenHasItsAdShowerAndGlideAtHighMemory()
    {
        MainActivity activity = launch();

        assertSame(activity, activity.adShower.activity);
        assertSame(activity.adShower, activity.adShower.appOpenManager.owner);
        // setMemoryCategory returns the category that was in force, so setting NORMAL shows that
        // HIGH was active; Glide is left at NORMAL afterwards.
        assertEquals(MemoryCategory.HIGH, Glide.get(activity).setMemoryCategory(MemoryCategory.NORMAL));
    }

    @Test
    public void everyRequestCarriesTheAppGlideDefaults()
    {
        RequestBuilder<Drawable> request = Glide.with(RuntimeEnvironment.getApplication()).load("file:///a.png");

        // The request is only built, never started; its options show the defaults that apply to
        // every load in the app.
        assertSame(DiskCacheStrategy.ALL, request.getDiskCacheStrategy());
        assertEquals(DecodeFormat.PREFER_ARGB_8888, request.getOptions().get(Downsampler.DECODE_FORMAT));
        assertEquals(DecodeFormat.PREFER_ARGB_8888, request.getOptions().get(GifOptions.DECODE_FORMAT));
    }
}
