/*
 * Collects feedback text and posts it, together with the saved token, through CookApi.feedBack.
 * Submit trims the text, stops at a prompt if nothing remains, and otherwise sends it inside a
 * loading callback. A result that passes CookVerifyUtils shows a success toast and closes the
 * screen. Any other outcome leaves the screen open with the text kept.
 */
package com.android.chushi.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;

/**
 * 意见反馈: sends the typed text to the server and closes on success.
 */
public class FeedBackActivity extends AppBarActivity implements View.OnClickListener {
    private EditText mFeedBackEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        setTitle(R.string.feedback);
        mFeedBackEditText = (EditText) findViewById(R.id.edittext_feed_back);
        findViewById(R.id.textview_feed_back_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String content = mFeedBackEditText.getText().toString().trim();
        // Empty or blank text only shows a prompt and sends nothing.
        if (StringUtils.isEmpty(content)) {
            PopupUtils.showToast(R.string.feed_back_empty);
            return;
        }
        // The callback is built with this activity and the loading string. Each override calls
        // super first, so the base callback's own handling runs before the toast.
        CookApi.feedBack(Preference.getToken(), content, new RequestUiLoadingCallback<BaseResult>(this, R.string.loading) {
            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                if (CookVerifyUtils.isValid(FeedBackActivity.this, result)) {
                    PopupUtils.showToast(R.string.feed_back_success);
                    finish();
                } else {
                    // A reply that fails the check shows the server's message and leaves the
                    // screen open for another try.
                    PopupUtils.showToast(result.getMessage());
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
                // Every request error is reported as no connection, whatever its cause, and the
                // typed text stays in place.
                PopupUtils.showToast(R.string.network_no_connection);
            }
        });
    }
}
