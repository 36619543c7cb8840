/*
 * Callback for a background upload: onResult gets the response text, and onCancel gets an error
 * message.
 */
package com.android.chushi.personal.http.upload;

public interface OnUploadResourceListener {
	void onResult(String result);
	void onCancel(String msg);
}
