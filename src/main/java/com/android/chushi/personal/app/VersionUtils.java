/*
 * Static helpers that return the app's version name and numeric version code, both read from
 * EnvironmentUtils.Config.
 */
package com.android.chushi.personal.app;

public class VersionUtils {

    // app的版本名
    public static String getCurrentVersion() {
        return EnvironmentUtils.Config.getAppVersionName();
    }

    // app的版本号
    public static int getCurrentVersionCode() {
        return EnvironmentUtils.Config.getAppVersionCode();
    }
}
