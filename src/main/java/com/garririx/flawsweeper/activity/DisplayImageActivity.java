/*
 * Full-screen zoomable viewer: it loads the image URL from the DISPLAY_IMAGE_URL extra into a
 * ZoomImageView with ImageOptions' default options.
 */
package com.garririx.flawsweeper.activity;

import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.tools.ImageOptions;
import com.garririx.flawsweeper.view.image.ZoomImageView;

public class DisplayImageActivity extends BaseActivity {

    private ZoomImageView imageView;

    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diaplay_image);

        imageUrl = getIntent().getStringExtra("DISPLAY_IMAGE_URL");

        imageView = (ZoomImageView) findViewById(R.id.imageview);

        // A null or empty URL leaves the view blank without closing the screen.
        if (imageUrl == null || imageUrl.isEmpty()) {
            return;
        }
        ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageOptions.getInstance().getDefaultOptions());
    }
}
