package com.android.chushi.personal.income;

import android.app.Dialog;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.android.chushi.personal.R;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/** Small view helpers shared by the income, bank card and pay password tests. */
final class Ui {

    static final String PHONE = "13800000000";

    /** The message of the dialog on screen (the latest one shown, which must still show). */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog on screen", dialog != null && dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.aaron_dialog_message)).getText().toString();
    }

    static void clickDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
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
