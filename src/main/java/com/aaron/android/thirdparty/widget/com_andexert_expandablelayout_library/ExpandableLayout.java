package com.aaron.android.thirdparty.widget.com_andexert_expandablelayout_library;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.chushi.personal.R;

/**
 * A header with a content area below it that opens and closes. The header and content layouts
 * come from app:el_headerLayout and app:el_contentLayout; the content starts closed and a click on
 * the header toggles it (unless the app sets its own click listener on the header).
 * <p>
 * After a show() or hide(), further calls are ignored until the main thread has finished the
 * current event, as the animated original ignores calls while it animates. So a hide() followed by
 * show() in one click handler leaves the layout closed.
 */
public class ExpandableLayout extends LinearLayout {
    private View mContentView;
    private boolean mOpened;
    private boolean mChanging;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.aaron_ExpandableLayout);
        int headerLayout = a.getResourceId(R.styleable.aaron_ExpandableLayout_el_headerLayout, 0);
        int contentLayout = a.getResourceId(R.styleable.aaron_ExpandableLayout_el_contentLayout, 0);
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        View headerView = inflater.inflate(headerLayout, this, false);
        mContentView = inflater.inflate(contentLayout, this, false);
        mContentView.setVisibility(GONE);
        addView(headerView);
        addView(mContentView);
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOpened) {
                    hide();
                } else {
                    show();
                }
            }
        });
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void show() {
        setOpened(true);
    }

    public void hide() {
        setOpened(false);
    }

    private void setOpened(boolean opened) {
        if (mChanging) {
            return;
        }
        mOpened = opened;
        mContentView.setVisibility(opened ? VISIBLE : GONE);
        mChanging = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mChanging = false;
            }
        });
    }
}
