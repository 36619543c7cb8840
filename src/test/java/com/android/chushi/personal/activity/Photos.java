/*
 * Static helpers that answer a screen's pending startActivityForResult as a camera or gallery app
 * would. Each takes the next recorded request, checks its action, writes a real JPEG, and delivers
 * RESULT_OK with receiveResult. The gallery path also registers a content provider under the media
 * authority, so the returned URI resolves to the written file. The class cannot be instantiated.
 */
package com.android.chushi.personal.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;

/** Plays the camera and the gallery for a screen that asked one of them for a photo. */
final class Photos {

    /** The camera app writes a photo where the screen asked and reports OK. */
    static void takePhoto(Activity activity) {
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo goes to the file named by EXTRA_OUTPUT, and then the result carries no data,
        // as with a real capture.
        writeJpeg(new File(output.getPath()));
        Shadows.shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
    }

    /** The gallery app hands back a stored photo, whose file the media provider names. */
    static void pickFromGallery(Activity activity) {
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        // nanoTime makes the name differ on each call, so a second pick does not overwrite the
        // first file.
        final File file = new File(activity.getCacheDir(), "gallery-" + System.nanoTime() + ".jpg");
        writeJpeg(file);
        // Every query gets one row whose DATA column is this file's path, whatever the URI,
        // projection or selection; the provider's other operations change nothing.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{file.getAbsolutePath()});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // Any id would do, since the provider's query ignores the URI it is given.
        Intent picked = new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
        Shadows.shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, picked);
    }

    private static void writeJpeg(File file) {
        try {
            // mkdirs creates the directory if it is missing, and an IOException becomes an
            // AssertionError, so callers need no throws clause and the test fails at this point.
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private Photos() {
    }
}
