/*
 * Holds one eagerly created instance that starts the global ImageLoader through MyApplication when
 * nothing has started it yet. It also builds two DisplayImageOptions sets on first use and reuses
 * them on every later call. Both sets cache in memory and on disk, honour EXIF orientation and
 * decode as RGB_565; only the display set adds placeholder images.
 */
package com.garririx.flawsweeper.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.base.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Sets up Universal Image Loader once and holds the display options the screens share.
 */
public class ImageOptions {
    private static final ImageOptions instance = new ImageOptions();
    private DisplayImageOptions displayOptions;
    private DisplayImageOptions defaultOptions;

    public static ImageOptions getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The isInited check stops ImageLoader from being configured twice, so init can be called
        // from every screen that needs it.
        if (!ImageLoader.getInstance().isInited()) {
            MyApplication.initImageLoader(context);
        }
    }

    /** Options for photos the user took: a placeholder while loading and on failure. */
    public DisplayImageOptions getDisplayOptions() {
        // Built on the first call and returned again afterwards, so all screens share one options
        // object.
        if (displayOptions == null) {
            // RGB_565 uses two bytes a pixel instead of four and drops alpha, which halves bitmap
            // memory. considerExifParams turns camera photos upright according to their EXIF
            // orientation.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.progress_drawable)
                    .showImageForEmptyUri(R.drawable.bg_home)
                    .showImageOnFail(R.drawable.bg_home)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return displayOptions;
    }

    /** Options with caching only. */
    public DisplayImageOptions getDefaultOptions() {
        // Built once like the display set, but with no placeholder, so a failed or empty load
        // leaves the view as it was.
        if (defaultOptions == null) {
            defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return defaultOptions;
    }
}
