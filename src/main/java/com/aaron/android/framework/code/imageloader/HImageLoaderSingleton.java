package com.aaron.android.framework.code.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.aaron.android.codelibrary.imageloader.ImageLoaderCallback;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Loads images by URL through the image pipeline, whose caches key them by the URL string.
 */
public class HImageLoaderSingleton {

    private static final String TAG = "HImageLoaderSingleton";

    private static HImageLoaderSingleton sInstance;

    public static synchronized HImageLoaderSingleton getInstance() {
        if (sInstance == null) {
            sInstance = new HImageLoaderSingleton();
        }
        return sInstance;
    }

    /**
     * Shows the image of url in the view.
     */
    public void requestImage(HImageView imageView, String url) {
        imageView.setImageURI(url);
    }

    /**
     * Loads the image of url through the pipeline (and its caches) and hands a bitmap of its own,
     * decoded from the image's bytes, to the callback on the main thread; the caller shows it.
     *
     * @param callerContext the pipeline's caller context, may be null
     */
    public void requestImage(HImageView imageView, final String url, Object callerContext,
                             final ImageLoaderCallback callback) {
        DataSource<CloseableReference<PooledByteBuffer>> dataSource = ImagePipelineFactory.getInstance()
                .getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(Uri.parse(url)), callerContext);
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                if (!dataSource.isFinished()) {
                    return;
                }
                CloseableReference<PooledByteBuffer> bytes = dataSource.getResult();
                if (bytes == null) {
                    return;
                }
                final Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(new PooledByteBufferInputStream(bytes.get()));
                } finally {
                    CloseableReference.closeSafely(bytes);
                }
                if (bitmap == null) {
                    LogUtils.e(TAG, "not an image: " + url);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.finish(bitmap);
                    }
                });
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                LogUtils.e(TAG, "load failed: " + url + " " + dataSource.getFailureCause());
            }
        }, CallerThreadExecutor.getInstance());
    }
}
