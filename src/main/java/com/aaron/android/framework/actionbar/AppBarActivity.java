package com.aaron.android.framework.actionbar;

import android.view.View;
import android.view.ViewGroup;

import com.aaron.android.framework.base.BaseActivity;
import com.android.chushi.personal.R;

/**
 * An activity whose layout sits under a title bar (back icon, title, right menu). The bar exists
 * once setContentView(int) has run.
 */
public class AppBarActivity extends BaseActivity {
    private ToolBarController mToolBarController;

    @Override
    public void setContentView(int layoutResID) {
        View root = getLayoutInflater().inflate(R.layout.aaron_app_bar, null);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) root.findViewById(R.id.aaron_app_bar_content), true);
        mToolBarController = new ToolBarController(this, root.findViewById(R.id.aaron_title_bar));
        mToolBarController.setTitle(getTitle());
        super.setContentView(root);
    }

    /**
     * Both setTitle overloads end here.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mToolBarController != null) {
            mToolBarController.setTitle(title);
        }
    }

    /**
     * 0 hides the back icon (top-level screens).
     */
    protected void setLeftIcon(int resId) {
        mToolBarController.setLeftIcon(resId);
    }

    /**
     * Shows text as the right menu, clicked through listener; ("", null) hides it.
     */
    protected void showRightMenu(String text, View.OnClickListener listener) {
        mToolBarController.showRightMenu(text, listener);
    }

    /**
     * Shows text as the right menu; a click reaches the listener of setMenuOnClickListener with
     * menu id 2.
     */
    protected void showRightMenu(String text) {
        mToolBarController.showRightMenu(text, null);
    }

    protected void setMenuOnClickListener(ToolBarController.OnMenuItemClickListener listener) {
        mToolBarController.setMenuOnClickListener(listener);
    }
}
