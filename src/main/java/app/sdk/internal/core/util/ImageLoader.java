package app.sdk.internal.core.util;

import android.graphics.Bitmap;

import app.util.BitmapDownloader;

/**
 * Loads an image from a URL; blocks, so call it off the main thread.
 */
public class ImageLoader {

    /**
     * Returns null when there is no image to download.
     */
    public Bitmap load(String url) {
        final Bitmap[] bitmaps = {null};
        Thread thread = new BitmapDownloader(url, bitmaps);
        thread.start();
        try {
            // The calling thread waits here for the whole download.
            thread.join();
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller; the bitmap may then still be null.
            Thread.currentThread().interrupt();
        }
        return bitmaps[0];
    }
}
