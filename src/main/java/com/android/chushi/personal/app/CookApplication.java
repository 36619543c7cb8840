package com.android.chushi.personal.app;

import com.aaron.android.framework.base.BaseApplication;
import com.android.chushi.personal.storage.DiskStorageManager;

/**
 * The app's Application: the framework's set-up, then the app's storage folders.
 */
public class CookApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        DiskStorageManager.getInstance().init();
    }
}
