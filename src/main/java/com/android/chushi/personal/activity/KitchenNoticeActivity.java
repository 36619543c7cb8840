/*
 * Lets the cook write and publish a kitchen notice. A live counter shows how much of a
 * 50-character allowance is left. Tapping one of two preset tags appends its phrase to the text,
 * and a delete icon clears the text. Release sends the text through CookApi with a loading
 * callback. Only a verified success closes the screen; an empty text is refused locally with a
 * toast.
 */
package com.android.chushi.personal.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.widget.TagTextViewGroup;

public class KitchenNoticeActivity extends AppBarActivity implements View.OnClickListener {
    private EditText mEditText;
    private TextView mEditLimitTextView;
    private final TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This reads the EditText rather than s; both hold the same text. The remaining count
            // is 50 minus the length, so 12 characters show 38 and more than 50 give a negative
            // number.
            final int editLength = mEditText.getText().toString().length();
            mEditLimitTextView.setText(getString(R.string.kitchen_story_edit_limit,
                    String.valueOf(50 - editLength)));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TagTextViewGroup mTagTextViewGroup;

    /**
     * Array indices must match the tag order given to setText below, because onItemClick uses the
     * clicked position as an index into this array.
     */
    private final String[] mNoticeTagTexts = { "上新菜品啦,快来尝尝鲜吧", "吃不腻的美味,口水收不住啦" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_notice);
        setTitle(R.string.title_activity_kitchen_notice);
        findViewById(R.id.textview_kitchen_notice_release).setOnClickListener(this);
        findViewById(R.id.imageview_kitchen_notice_delete).setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.edittext_kitchen_notice);
        mEditLimitTextView = (TextView) findViewById(R.id.textview_notice_edit_limit);
        mEditText.addTextChangedListener(mTextWatcher);
        mTagTextViewGroup = (TagTextViewGroup) findViewById(R.id.tagviewgroup_notice);
        mTagTextViewGroup.setTagBackgroundResource(R.drawable.shape_kitchen_notice_tag);
        // The colour is set before setText, presumably so the tags are built with it.
        mTagTextViewGroup.setTagTextColor(Color.parseColor("#999999"));
        mTagTextViewGroup.setText(mNoticeTagTexts);
        mTagTextViewGroup.setOnItemClickListener(new TagTextViewGroup.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int item) {
                final String text = mNoticeTagTexts[item];
                // Each click appends the phrase again, so tapping the same tag twice duplicates
                // the text. The counter updates through the watcher.
                appendNoticeEditText(text);
                view.setSelected(true);
            }
        });
    }

    private void releaseKitchenNotice() {
        final String editString = mEditText.getText().toString();
        // Empty text only shows a toast; no request is sent.
        if (StringUtils.isEmpty(editString)) {
            PopupUtils.showToast(getString(R.string.edit_kitchen_notice));
        } else {
            CookApi.releaseKitchenNotice(editString, new RequestUiLoadingCallback<BaseResult>(KitchenNoticeActivity.this,
                    getString(R.string.release_kitchen_notice_loading_message)) {

                @Override
                public void onSuccess(BaseResult result) {
                    // Calling super first lets RequestUiLoadingCallback run its own handling
                    // before the result is checked.
                    super.onSuccess(result);
                    if (CookVerifyUtils.isValid(KitchenNoticeActivity.this, result)) {
                        PopupUtils.showToast(getString(R.string.kitchen_notice_release_success));
                        // The screen closes only when verification passes. An unverified result
                        // keeps the text so the user can retry.
                        finish();
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                    super.onFailure(error);
                    PopupUtils.showToast(getString(R.string.kitchen_notice_release_failure));
                }
            });
        }
    }

    private void appendNoticeEditText(final String text) {
        if (mEditText != null) {
            mEditText.append(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.textview_kitchen_notice_release: {
            releaseKitchenNotice();
            break;
        }
        case R.id.imageview_kitchen_notice_delete: {
            clearEditTextContent();
            break;
        }
        }
    }

    private void clearEditTextContent() {
        if (mEditText != null) {
            final String content = mEditText.getText().toString();
            if (!StringUtils.isEmpty(content)) {
                // Setting empty text fires the watcher, which resets the counter to 50.
                // Already-empty text is left alone.
                mEditText.setText("");
            }
        }
    }
}
