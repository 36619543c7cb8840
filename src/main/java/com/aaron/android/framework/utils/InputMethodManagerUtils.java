/*
 * Shows or hides the soft keyboard through the input method service reached from a view's context.
 */
package com.aaron.android.framework.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class InputMethodManagerUtils {

    private static InputMethodManager getInputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(View view) {
        // The hide is keyed to the view's window token, so the view has to be attached to a window
        // for it to take effect.
        getInputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        getInputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}
