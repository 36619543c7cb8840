package com.android.chushi.personal.income;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.thirdparty.widget.pullrefresh.PullToRefreshListView;
import com.android.chushi.personal.R;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertTrue;

/** Small view helpers shared by the income, bank card and pay password tests. */
final class Ui {

    static final String PHONE = "13800000000";

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the dialog on screen (the latest one shown, which must still show). */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog on screen", dialog != null && dialog.isShowing());
        return text(dialog.getWindow().getDecorView(), R.id.aaron_dialog_message);
    }

    static void clickDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The first view of the given type under root (depth first), or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolling the list to its end, then a finger dragging it up past the end and letting go. */
    static void pullUp(PullToRefreshListView view) {
        view.getRefreshableView().setSelection(view.getRefreshableView().getCount() - 1);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** A callback that records that the answer was a success. */
    static <T extends BaseResult> RequestCallback<T> done(final boolean[] flag) {
        return new RequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                flag[0] = result.isSuccess();
            }
        };
    }

    private Ui() {
    }
}
