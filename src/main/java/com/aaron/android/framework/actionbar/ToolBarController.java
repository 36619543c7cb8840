package com.aaron.android.framework.actionbar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.chushi.personal.R;

/**
 * Drives the title bar of {@link AppBarActivity}: a back icon that finishes the activity, the
 * title, and a right menu text.
 */
public class ToolBarController {
    /**
     * The menu id that {@link OnMenuItemClickListener#onMenuClick(int)} gets for the right menu.
     */
    private static final int MENU_ID_RIGHT = 2;

    private TextView mBackView;
    private TextView mTitleView;
    private TextView mMenuView;
    private View.OnClickListener mMenuClickListener;
    private OnMenuItemClickListener mMenuItemClickListener;

    ToolBarController(final Activity activity, View barView) {
        mBackView = (TextView) barView.findViewById(R.id.aaron_title_bar_back);
        mTitleView = (TextView) barView.findViewById(R.id.aaron_title_bar_title);
        mMenuView = (TextView) barView.findViewById(R.id.aaron_title_bar_menu);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // A listener given with the menu text wins; otherwise the menu-item listener hears it.
        mMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuClickListener != null) {
                    mMenuClickListener.onClick(v);
                } else if (mMenuItemClickListener != null) {
                    mMenuItemClickListener.onMenuClick(MENU_ID_RIGHT);
                }
            }
        });
    }

    void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * 0 hides the back icon; any other drawable replaces the "<" and shows it.
     */
    void setLeftIcon(int resId) {
        if (resId == 0) {
            mBackView.setVisibility(View.GONE);
        } else {
            mBackView.setText(null);
            mBackView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            mBackView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty text hides the menu.
     */
    void showRightMenu(String text, View.OnClickListener listener) {
        mMenuView.setText(text);
        mMenuView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        mMenuClickListener = listener;
    }

    void setMenuOnClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public interface OnMenuItemClickListener {
        void onMenuClick(int menuId);
    }
}
