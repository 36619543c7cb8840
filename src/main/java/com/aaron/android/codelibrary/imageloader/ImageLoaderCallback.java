package com.aaron.android.codelibrary.imageloader;

import android.graphics.Bitmap;

/**
 * Receives a loaded image on the main thread.
 */
public interface ImageLoaderCallback {

    void finish(Bitmap bitmap);
}
