/*
 * Decodes the asset in two passes over fresh streams: the first reads only the bounds, the second
 * decodes with a power-of-two sample size chosen from them. The drawable goes into the shared
 * ImageCache on the background thread. onPostExecute sets it on the view only while the view still
 * exists and its tag equals the path, then clears the tag, which marks the view as done.
 */
package com.mivorio.dev337735.app651856;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread, scaled down towards the view's width, caches it and sets it
 * on the view while the view's tag is still that asset's path.
 */
public class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final WeakReference<ImageView> viewRef;
    private final String assetPath;
    private final Resources resources;
    private final ImageCache imageCache;
    private final int targetSize;

    public ThumbnailTask(ImageView imageView, String assetPath) {
        this.viewRef = new WeakReference<>(imageView);
        this.assetPath = assetPath;
        this.resources = imageView.getResources();
        this.imageCache = ImageCache.getInstance(imageView.getContext());
        // The target is the view's layout width; it is 0 without layout params, and a negative
        // width such as MATCH_PARENT also fails the positive check below, so the asset then
        // decodes at full size.
        this.targetSize = imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            // Halves the size while both sides stay at least the target size.
            options.inSampleSize = 1;
            // For a 64x48 asset and target 16: 32 and 24 are both at least 16, giving 2; then 16
            // passes but 12 does not, so the bitmap decodes at 32x24.
            while (targetSize > 0 && options.outWidth / (options.inSampleSize * 2) >= targetSize
                    && options.outHeight / (options.inSampleSize * 2) >= targetSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Cached even when the view has since moved to another path, so a later getBitmap for
            // this path is a hit.
            imageCache.put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        try (InputStream in = resources.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView imageView = viewRef.get();
        if (drawable != null && imageView != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
