package com.aaron.android.framework.code.storage;

import android.content.Context;

import com.aaron.android.framework.base.BaseApplication;

import java.io.File;

/**
 * Base of the app's disk storage manager.
 */
public abstract class AbsDiskStorageManager {

    /**
     * Sets up the app's folders; called once at app start.
     */
    public abstract void init();

    public abstract String getRootPath();

    /**
     * The app's external files folder when external storage is available, else its internal
     * files folder; without a trailing separator.
     */
    protected String getDeviceRootPath() {
        Context context = BaseApplication.getInstance();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Creates the folder and its parents if missing.
     */
    protected boolean createAppFolder(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }
}
