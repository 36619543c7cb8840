/*
 * Hands a phone number to the dialer as a tel: URI; ACTION_DIAL only opens the dialer, so nothing
 * is called until the user confirms.
 */
package com.aaron.android.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Phone helpers.
 */
public class PhoneUtils {

    /**
     * Opens the dialer with the number.
     */
    public static void phoneCall(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }
}
