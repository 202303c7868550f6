/*
 * Builds a Glide request for a photo bundled in the app's assets and puts it into an ImageView,
 * tied to the lifecycle of the activity passed to with(). Once TextureLimits holds a width and a
 * height, Glide's override is set to them.
 */
package com.mivorio.dev337735.app651856;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads asset photos into views through Glide, within TextureLimits once they are known.
 */
public final class ImageLoader {

    private final RequestManager requestManager;

    private ImageLoader(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static ImageLoader with(FragmentActivity activity) {
        return new ImageLoader(Glide.with(activity));
    }

    public void load(String assetPath, ImageView view) {
        DrawableRequestBuilder<Uri> request = requestManager.load(Uri.parse("file:///android_asset/" + assetPath));
        // Both limits must be positive; either one still at zero means the sizes are not known
        // yet, and no override is set.
        if (TextureLimits.maxWidth > 0 && TextureLimits.maxHeight > 0) {
            request = request.override(TextureLimits.maxWidth, TextureLimits.maxHeight);
        }
        request.into(view);
    }
}
