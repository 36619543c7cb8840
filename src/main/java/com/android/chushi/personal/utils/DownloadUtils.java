/*
 * Downloads one HTTP resource into the image directory that DiskStorageManager provides, and
 * returns the local path or null on failure. The file name joins that directory, the current time
 * in milliseconds and the URL's file name, so repeated downloads of the same URL get distinct
 * files. Bytes go first to a .tmp sibling, which is renamed to the final name after the whole body
 * has been read.
 */
package com.android.chushi.personal.utils;

import com.aaron.android.codelibrary.utils.DateUtils;
import com.aaron.android.codelibrary.utils.FileUtils;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.android.chushi.personal.storage.DiskStorageManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {
    public static final String TAG = "DownloadUtils";
    public static String downloadFile(String httpUrl) {

        /* 获得文件名 */
        String filePath = DiskStorageManager.getInstance().getImagePath()
                + DateUtils.currentDateMilliseconds() + FileUtils.getFileName(httpUrl);
        // Writing under this temporary name keeps the final path from appearing until every byte
        // has arrived.
        String tempFilePath =  filePath + ".tmp";
        LogUtils.d(TAG, "filePath: " + filePath + " tempFilePath: " + tempFilePath);
        URL url = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            url = new URL(httpUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Connecting and each single read may each wait up to 60000 ms (60 seconds) before an
            // exception ends the download.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            is = conn.getInputStream();
            int responseCode = conn.getResponseCode(); // 获得服务器的响应码
            LogUtils.i("DownloadService", "responseCode = " + responseCode);
            long contentLength = conn.getContentLength();
            LogUtils.i("DownloadService", "contentLength = " + contentLength);
            // Any status other than 200 returns null before an output file is created.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                fos = new FileOutputStream(tempFilePath);
                byte[] buffer = new byte[8192];
                int length = 0;
                int total = 0;
                while ((length = is.read(buffer)) != -1) {
                    total += length;
                    // Logs progress as a percentage: 4096 bytes read of a contentLength of 8192
                    // logs 50.0.
                    LogUtils.i("DownloadService", "download.length = " + ((float) total / contentLength * 100.f));
                    fos.write(buffer, 0, length);
                }
            } else {
                return null;
            }
            FileUtils.rename(tempFilePath, filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }
}
