package com.aaron.android.codelibrary.http.result;

import java.io.Serializable;

/**
 * Base of the data objects carried in results.
 */
public class BaseData implements Serializable {
}
