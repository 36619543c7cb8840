/*
 * Static helpers that describe the running app: its version name and code read from the package
 * manager, the backend base address, whether the installed build is debuggable, and a fixed app
 * flag. The version and debug helpers go through the application instance held by BaseApplication.
 * When that instance is not set yet, or the package lookup fails, they fall back to defaults:
 * "1.0", 1 and false. The address helper reads only a system property, so it works before the
 * application exists.
 */
package com.android.chushi.personal.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.aaron.android.framework.base.BaseApplication;

/**
 * <pre>
 * 功能说明：app运行环境（版本、服务器地址、调试模式）
 * </pre>
 */
public final class EnvironmentUtils {

    /**
     * Private so no instance is made; every member is reached statically.
     */
    private EnvironmentUtils() {
    }

    public static class Config {

        /**
         * Preference 文件名和磁盘存储目录名
         */
        private static final String APP_FLAG = "chef";

        private static final String DEFAULT_VERSION_NAME = "1.0";

        private static final int DEFAULT_VERSION_CODE = 1;

        /**
         * The backend port comes from the "backend.port" system property (default 8800).
         */
        private static final String HOST_PORT_PROPERTY = "backend.port";

        private static final String DEFAULT_HOST_PORT = "8800";

        /**
         * app的版本名；取不到时为 "1.0"
         */
        public static String getAppVersionName() {
            PackageInfo packageInfo = getPackageInfo();
            // A package can have no versionName, so a null name also gives the default rather than
            // a null string.
            if (packageInfo == null || packageInfo.versionName == null) {
                return DEFAULT_VERSION_NAME;
            }
            return packageInfo.versionName;
        }

        /**
         * app的版本号；取不到时为 1
         */
        public static int getAppVersionCode() {
            PackageInfo packageInfo = getPackageInfo();
            if (packageInfo == null) {
                return DEFAULT_VERSION_CODE;
            }
            return packageInfo.versionCode;
        }

        /**
         * 服务器地址，不带结尾的 "/"
         */
        public static String getHttpRequestUrlHost() {
            // The property value is appended as it is, with no check. With the property unset the
            // port is 8800; setting it to 9000 gives an address ending in ":9000".
            return "http://127.0.0.1:" + System.getProperty(HOST_PORT_PROPERTY, DEFAULT_HOST_PORT);
        }

        /**
         * True when the installed app is debuggable (ApplicationInfo.FLAG_DEBUGGABLE).
         */
        public static boolean isDebugMode() {
            Context context = BaseApplication.getInstance();
            if (context == null) {
                return false;
            }
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        public static String getAppFlag() {
            return APP_FLAG;
        }

        /**
         * Flags 0 asks for no extra package details. NameNotFoundException is turned into null, so
         * both version getters use their defaults.
         */
        private static PackageInfo getPackageInfo() {
            Context context = BaseApplication.getInstance();
            if (context == null) {
                return null;
            }
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }
}
