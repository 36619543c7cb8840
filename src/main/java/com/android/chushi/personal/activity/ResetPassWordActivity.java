/*
 * Offers two password entries: changing the password opens SetPasswordActivity with flag "1" and
 * the current password, and forgetting it opens ForgetPasswordActivity. The current password comes
 * from the launching intent's "password" extra. After a SetPasswordSuccessMessage it is refreshed
 * by fetching account info through MyInfoPresenter, whose result arrives in updateMyInfoView.
 */
package com.android.chushi.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.aaron.android.framework.actionbar.AppBarActivity;
import com.android.chushi.personal.R;
import com.android.chushi.personal.eventmessage.SetPasswordSuccessMessage;
import com.android.chushi.personal.http.result.MyInfoResult;
import com.android.chushi.personal.mvp.presenter.MyInfoPresenter;
import com.android.chushi.personal.mvp.view.MyInfoView;

public class ResetPassWordActivity extends AppBarActivity implements View.OnClickListener,MyInfoView{
    private RelativeLayout mChangePwdLayout, mForgetPwdLayout;
    public static final String INTENT_KEY_PWD="pwd";
    public static final String INTENT_KEY_HAS_PWD="hasSetPwd";
    /**
     * Flag sent to SetPasswordActivity; onClick sets it to "1", which there selects the
     * change-password fragment instead of the first-time "0" one.
     */
    private String hasSetPwd = "0";
    private MyInfoPresenter mMyInfoPresenter;
    /**
     * Password handed on to SetPasswordActivity; replaced in initData by the intent extra (null if
     * absent) and later by fetched account info.
     */
    private String mOriginalPwd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        setTitle(R.string.reset_set_password);
        initData();
    }


    private void initData() {
        initView();
        mOriginalPwd = getIntent().getStringExtra("password");
        setViewOnClickListener();
    }

    private void initView() {
        mChangePwdLayout = (RelativeLayout) findViewById(R.id.layout_change_password);
        mForgetPwdLayout = (RelativeLayout) findViewById(R.id.layout_forget_password);
    }

    private void setViewOnClickListener() {
        mChangePwdLayout.setOnClickListener(this);
        mForgetPwdLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mChangePwdLayout) {
            hasSetPwd = "1";
            Intent intent = new Intent(this, SetPasswordActivity.class);
            intent.putExtra(INTENT_KEY_HAS_PWD,hasSetPwd);
            intent.putExtra(INTENT_KEY_PWD,mOriginalPwd);
            this.startActivity(intent);
        } else if(v == mForgetPwdLayout){
            startActivity(ForgetPasswordActivity.class);
        }
    }

    @Override
    protected boolean isEventTarget() {
        return true;
    }

    /**
     * Builds a new presenter on each event; the fetched info replaces mOriginalPwd so a later
     * change starts from the new password.
     */
    public void onEvent(SetPasswordSuccessMessage mSetPasswordSuccessMessage){
            mMyInfoPresenter = new MyInfoPresenter(this,this);
            mMyInfoPresenter.getMyInfo();
    }

    @Override
    public void updateMyInfoView(MyInfoResult.MyInfoData mMyInfoData) {
        // Null data leaves the previously known password in place.
        if(mMyInfoData != null){
            mOriginalPwd = mMyInfoData.getPwd();
        }
    }
}
