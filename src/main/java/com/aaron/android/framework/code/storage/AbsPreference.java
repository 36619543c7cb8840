package com.aaron.android.framework.code.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.aaron.android.framework.base.BaseApplication;

/**
 * Base of the app's preferences.
 */
public abstract class AbsPreference {

    /**
     * The private preferences file of the given name.
     */
    protected static SharedPreferences getInstance(String fileName) {
        return BaseApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
