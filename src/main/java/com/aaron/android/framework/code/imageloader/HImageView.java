package com.aaron.android.framework.code.imageloader;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image view that loads through the image pipeline; see {@link HImageLoaderSingleton}.
 */
public class HImageView extends SimpleDraweeView {

    public HImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
