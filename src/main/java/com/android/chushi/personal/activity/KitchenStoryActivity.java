/*
 * Lets the user write a short kitchen story, shows how many of 50 characters remain, and submits
 * it. A tap on the release button checks the text and hands it to a KitchenStoryPresenter that is
 * created on first use. The presenter reports back through the KitchenStoryView callbacks: success
 * closes the screen, and failure only shows a toast. A delete icon clears the field, and an
 * existing story passed in the intent appears as the field's hint.
 */
package com.android.chushi.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.mvp.presenter.KitchenStoryPresenter;
import com.android.chushi.personal.mvp.view.KitchenStoryView;

public class KitchenStoryActivity extends AppBarActivity implements View.OnClickListener,KitchenStoryView {
    /**
     * Intent extra key read in onCreate; an empty or missing value leaves the layout's hint
     * unchanged.
     */
    public static final String EXTRA_STORY_CONTENT = "story";

    private EditText mEditText;
    private TextView mEditLimitTextView;

    private KitchenStoryPresenter mKitchenStoryPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_story);
        setTitle(R.string.title_activity_kitchen_story);
        findViewById(R.id.textview_kitchen_story_release).setOnClickListener(this);
        findViewById(R.id.imageview_kitchen_story_delete).setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.edittext_kitchen_story);
        mEditLimitTextView = (TextView) findViewById(R.id.textview_edit_limit);
        // mTextWatcher is a field initializer, so it already exists here even though it is
        // declared further down.
        mEditText.addTextChangedListener(mTextWatcher);

        Intent intent = getIntent();
        if(intent != null) {
            String story = intent.getStringExtra(EXTRA_STORY_CONTENT);
            if(!StringUtils.isEmpty(story)) {
                mEditText.setHint(story);
            }
        }
    }

    /**
     * The presenter is built on the first release and then reused, with this activity as both its
     * context and the view for its result callbacks.
     */
    private void releaseKitchenStory(String kitchenStory) {
        if(mKitchenStoryPresenter == null) {
            mKitchenStoryPresenter = new KitchenStoryPresenter(this,this);
        }
        mKitchenStoryPresenter.releaseKitchenStory(kitchenStory);
    }

    private void clearEditTextContent() {
        if(mEditText == null) {
            return;
        }
        String editTextString = mEditText.getText().toString();
        // Returning early on an already empty field avoids a needless setText, which would fire
        // the watcher again.
        if(StringUtils.isEmpty(editTextString)) {
            return;
        }
        mEditText.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_kitchen_story_release:
                String kitchenStory = mEditText.getText().toString();
                if(StringUtils.isEmpty(kitchenStory)) {
                    PopupUtils.showToast("请填写发布内容");
                } else {
                    releaseKitchenStory(mEditText.getText().toString());
                }
                break;
            case R.id.imageview_kitchen_story_delete:
                clearEditTextContent();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleNetworkFailure() {

    }

    @Override
    public void releaseKitchenStorySuccess() {
        PopupUtils.showToast("发布成功");
        // finish runs only on success, so after a failure the text stays in the field for another
        // attempt.
        finish();
    }

    @Override
    public void releaseKitchenStoryFailure() {
        PopupUtils.showToast("发布失败");
    }

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than s, then shows 50 minus its length; for example, 12 typed
            // characters display 38.
            int editLength = mEditText.getText().toString().length();
            mEditLimitTextView.setText(getString(R.string.kitchen_story_edit_limit,
                    String.valueOf(50 - editLength)));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
