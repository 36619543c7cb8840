package com.aaron.android.framework.base.mvp;

import android.content.Context;

/**
 * Base of the presenters: holds the context and the view.
 */
public class BasePresenter<V extends BaseView> {

    protected Context mContext;
    protected V mView;

    public BasePresenter(Context context, V view) {
        mContext = context;
        mView = view;
    }
}
