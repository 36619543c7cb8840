package com.aaron.android.framework.base.mvp;

/**
 * Marker of the views that presenters drive.
 */
public interface BaseView {
}
