package com.android.chushi.personal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.chushi.personal.http.upload.UploadImagesUtil;

/**
 * <pre>
 * 功能说明：图片压缩和保存
 * </pre>
 */
public class BitmapUtil {

    /**
     * Decodes the image at path, sampled down by powers of two until it has at most maxNumOfPixels
     * pixels. Null when the file cannot be decoded.
     */
    public static Bitmap decodeImage(String path, int maxNumOfPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxNumOfPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Saves the bitmap as a JPEG into the app's image folder, as UploadImagesUtil.saveBitmap does.
     * Returns its path, or null when there is no bitmap or the file cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap) {
        return bitmap == null ? null : UploadImagesUtil.saveBitmap(bitmap);
    }
}
