/*
 * Builds and creates the app's folders on the device: a root folder named by the app flag under
 * the device root, with an image folder inside it. getInstance lazily makes one shared instance.
 * init must run first, because getImagePath and getRootPath return null until it has set the
 * paths.
 */
package com.android.chushi.personal.storage;

import com.aaron.android.framework.code.storage.AbsDiskStorageManager;
import com.android.chushi.personal.app.EnvironmentUtils;

import java.io.File;

/**
 * <pre>
 * 功能说明：Android 磁盘挂载点统一管理
 * </pre>
 */
public class DiskStorageManager extends AbsDiskStorageManager {

    public static final String PATH_STORAGE_IMAGE = "image/";

    private static DiskStorageManager sDiskStorageManager;

    /**
     * app 存储根路径
     */
    private String mAppStoragePath;

    /**
     * app 图片存储路径
     */
    private String mImageStoragePath;

    /**
     * 获取DiskStorageManager实例
     *
     * @return DiskStorageManager
     */
    public static DiskStorageManager getInstance() {

        if (sDiskStorageManager == null) {

            sDiskStorageManager = new DiskStorageManager();
        }

        return sDiskStorageManager;
    }

    @Override
    public void init() {

        // With device root R and app flag F, the root becomes R/F and the image path R/F/image/,
        // keeping the trailing slash from PATH_STORAGE_IMAGE.
        mAppStoragePath = getDeviceRootPath() + File.separator + EnvironmentUtils.Config.getAppFlag();
        mImageStoragePath = mAppStoragePath + File.separator + PATH_STORAGE_IMAGE;

        // The root folder is created before the image folder, which sits inside it.
        createAppFolder(mAppStoragePath);
        createAppFolder(mImageStoragePath);
    }

    /**
     * 获取图片存储路径
     *
     * @return String
     */
    public String getImagePath() {

        return mImageStoragePath;
    }

    @Override
    public String getRootPath() {
        return mAppStoragePath;
    }

}
