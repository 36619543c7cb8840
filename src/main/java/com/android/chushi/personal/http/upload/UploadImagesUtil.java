/*
 * Posts form fields and files to a URL as a multipart/form-data body on a new thread, then passes
 * the response text to a listener. It also saves a bitmap as a JPEG and moves files between
 * directories. uploadImages starts the thread, and doUploadImages writes the text parts, the file
 * parts and the closing boundary in that order. readStreamToByteArray then turns the reply into a
 * string. Listener callbacks run on that worker thread, not on the main thread.
 */
package com.android.chushi.personal.http.upload;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.android.chushi.personal.storage.DiskStorageManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** 
 * 通过HttpURLConnection以multipart/form-data上传文件、字符串
 */
public class UploadImagesUtil {
	@SuppressLint("NewApi")
	public static void uploadImages(final String path, final FormFile[] files, final Map<String, Object> params, final OnUploadResourceListener listener){
		// Each call starts its own thread. An IOException from the upload reaches the listener as
		// onCancel with the exception message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					doUploadImages(path, files, params, listener);
				} catch (IOException e) {
					e.printStackTrace();
					listener.onCancel(e.getMessage());
				}
			}
		}).start();
	}

	private static void doUploadImages(String path, FormFile[] files, Map<String, Object> params, OnUploadResourceListener listener) throws IOException{
		final String end = "\r\n";
		final String twoHyphens = "--";
		// Each part opens with "--" plus this boundary, and the body ends with "--", the boundary
		// and "--". The value has to match the boundary in the Content-Type header below.
		final String boundary = "******";

		URL url = new URL(path);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		httpURLConnection.setDoInput(true);
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setUseCaches(false);
		httpURLConnection.setRequestMethod("POST");
		httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
		httpURLConnection.setRequestProperty("Charset", "UTF-8");
		httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

		// Text fields go first into one buffer. For name "id" and value 5, the part is the
		// boundary line, a Content-Disposition line, a blank line, then "5" and CRLF.
		StringBuilder textEntity = new StringBuilder();
		Set<String> keySet = params.keySet();
		for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
			final String name = iterator.next();
			final Object value = params.get(name);
			// 添加字段名 即数据头
			textEntity.append(twoHyphens + boundary + end);
			// 添加字段名称
			textEntity.append("Content-Disposition: form-data; name=\"" + name
					+ "\"" + end + end);
			// 添加字段数据
			textEntity.append(value.toString());

			textEntity.append(end);
		}

		// 把参数数据发送到服务端
		DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
		// getBytes() with no argument encodes with the platform default charset.
		byte[] textEntitys = textEntity.toString().getBytes();
		dos.write(textEntitys);

		// 上传文件数据
		if (files != null) {
			for (FormFile uploadFile : files) {
				dos.writeBytes(twoHyphens + boundary + end);
				// The parameter name is used both as the field name and as the filename attribute.
				dos.writeBytes("Content-Disposition: form-data; name=\""
						+ uploadFile.getParameterName() + "\"; filename=\""
						+ uploadFile.getParameterName() + "\"" + end);
				dos.writeBytes("Content-Type: " + uploadFile.getContentType()
						+ end);
				dos.writeBytes(end);

				// 读取FormFile中的数据到服务器
				FileInputStream fis = new FileInputStream(uploadFile.getFile());
				byte[] buffer = new byte[10240];
				int len = 0;
				try {
					while ((len = fis.read(buffer)) != -1) {
						dos.write(buffer, 0, len);
					}
				} finally {
					fis.close();
				}

				// A CRLF ends the file data before the next boundary line.
				dos.writeBytes(end);
			}
		}
		// writing the end of multipart/form-data to the stream
		dos.writeBytes(twoHyphens + boundary + twoHyphens + end);

		dos.flush();
		dos.close();

		//直接将整个返回数据read为byte[]
		final String result = readStreamToByteArray(httpURLConnection.getInputStream());
		listener.onResult(result);
	}

	private static String readStreamToByteArray(InputStream is) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
		is.close();
		os.close();
		byte[] data = os.toByteArray();
		return new String(data);
	}

	/**
	 * Writes the bitmap at JPEG quality 100 into the image directory, named by the current epoch
	 * milliseconds plus .jpg. Returns the absolute path, or null if the file cannot be opened.
	 */
	public static String saveBitmap(Bitmap curBitMap) {
		FileOutputStream outputStream = null;
		String note_imgPath = DiskStorageManager.getInstance().getImagePath();
		String imageName = new Date().getTime()+".jpg";
		File imageFile = new File(note_imgPath, imageName);
		String imgPath = imageFile.getAbsolutePath();
		try {
			outputStream = new FileOutputStream(imageFile);
			curBitMap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			imgPath = null;
		}finally {
			if(outputStream != null){
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return imgPath;
	}

	/**
	 * Moves the file by renaming it into destDirName under its own name, creating the directory
	 * when it is missing. Returns false if the source is not an existing regular file, and
	 * otherwise returns what renameTo returns.
	 */
	public static boolean moveFile(String srcFileName, String destDirName) {

		File srcFile = new File(srcFileName);
		if (!srcFile.exists() || !srcFile.isFile())
			return false;

		File destDir = new File(destDirName);
		if (!destDir.exists())
			destDir.mkdirs();

		return srcFile.renameTo(new File(destDirName + File.separator + srcFile.getName()));
	}
}
