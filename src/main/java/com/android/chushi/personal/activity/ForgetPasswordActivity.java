/*
 * Runs password recovery by SMS code. On open it requests a code for the phone stored in
 * Preference and starts a 60-second countdown that locks the send button. Tapping next logs in
 * with that phone and the entered code. A valid result stores the token, opens SetPasswordActivity
 * and finishes this screen. With no stored phone, LoginActivity opens instead of a code being
 * sent. The LoginView callbacks are empty, so the presenter's results do not change this screen.
 */
package com.android.chushi.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.utils.InputMethodManagerUtils;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.LoginResult;
import com.android.chushi.personal.http.result.VerificationCodeResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.presenter.LoginPresenter;
import com.android.chushi.personal.mvp.view.LoginView;
import com.android.chushi.personal.storage.Preference;

/**
 * @status 忘记密码
 */
public class ForgetPasswordActivity extends AppBarActivity implements View.OnClickListener,LoginView{

    private EditText mCodeEditText;

    // 发送验证码
    private TextView mGetCodeButton;
    // 下一步
    private TextView mForgetPwdNextButton;
    // 已经为您XXX的手机上发送一条验证短信
    private TextView mSendMessagePromptTextView;
    /**
     * Created in initData and cancelled in onDestroy.
     */
    private MyCountdownTime mMyCountdownTime;

    private LoginPresenter mLoginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget_activity);

        setTitle(R.string.forget_password);
        initData();
    }

    private void initData() {
        initView();
        setViewOnClickListener();
        mGetCodeButton.setText("发送");
        // Sixty seconds with one-second ticks. It must exist before getVerificationCode runs,
        // because that method starts it.
        mMyCountdownTime = new MyCountdownTime(1000 * 60, 1000);
        mLoginPresenter=new LoginPresenter(this,this);
        // Sends the first code as soon as the screen opens, without a tap.
        getVerificationCode();
    }

    private void initView() {
        mCodeEditText = (EditText)findViewById(R.id.edit_code);
        mGetCodeButton = (TextView)findViewById(R.id.get_code_button);
        mSendMessagePromptTextView = (TextView)findViewById(R.id.send_message_prompt);
        mForgetPwdNextButton = (TextView)findViewById(R.id.forget_pwd_next_button);
    }

    private void setViewOnClickListener() {
        mForgetPwdNextButton.setOnClickListener(this);
        mGetCodeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if(v == mGetCodeButton){
            getVerificationCode();
        }else if(v == mForgetPwdNextButton){
            // Trimmed, so input made only of spaces counts as empty and triggers the prompt.
            final String verificationCode = mCodeEditText.getText().toString().trim();
             if(StringUtils.isEmpty(verificationCode)){
                PopupUtils.showToast("请输入验证码");
            }else{
                 // Logs in with the stored phone and the SMS code in place of a password. The
                 // callback is given this activity and a loading-text resource.
                 CookApi.doLogin(Preference.getPhone(), verificationCode, new RequestUiLoadingCallback<LoginResult>(this, R.string.loading) {
                     @Override
                     public void onSuccess(LoginResult loginResult) {
                         super.onSuccess(loginResult);
                         // The screen moves on only when the result passes CookVerifyUtils and
                         // carries login data. Otherwise it stays here.
                         if (CookVerifyUtils.isValid(ForgetPasswordActivity.this, loginResult) && loginResult.getLoginData() != null) {
                             Preference.setToken(loginResult.getLoginData().getToken());
                             Intent intent=new Intent(ForgetPasswordActivity.this, SetPasswordActivity.class);
                             // SetPasswordActivity receives "hasSetPwd" as "0" and an empty "pwd".
                             intent.putExtra("hasSetPwd", "0");
                             intent.putExtra("pwd","");
                             startActivity(intent);
                             // Finishing removes this screen, so Back from the password screen
                             // does not return to it.
                             finish();
                         }
                     }
                 });
             }
        }
    }

    private void getVerificationCode() {
        InputMethodManagerUtils.hideKeyboard(mCodeEditText);
        if(!StringUtils.isEmpty(Preference.getPhone())){
            // The timer starts before the request. Its first tick makes the button unclickable,
            // which blocks repeat sends during the countdown.
            mMyCountdownTime.start();
            mLoginPresenter.getCode(Preference.getPhone());
            mSendMessagePromptTextView.setText("已经为您" + Preference.getPhone() + "的手机上发送一条验证短信");
        }else {
            // This activity is not finished here, so it stays on the back stack under
            // LoginActivity.
            startActivity(LoginActivity.class);
        }
    }

    @Override
    public void updateLoginView(LoginResult.loginData data) {

    }

    @Override
    public void updateVerificationCodeView(VerificationCodeResult.VerificationCodeData verificationCodeData) {
    }

    @Override
    public void handleNetworkFailure() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating this activity's views after it is destroyed.
        if(mMyCountdownTime != null)
            mMyCountdownTime.cancel();
    }

    class MyCountdownTime extends CountDownTimer {

        public MyCountdownTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetCodeButton.setClickable(false);
            // Integer division turns milliseconds into whole seconds. For example, 59400 ms shows
            // 59s.
            mGetCodeButton.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
            mGetCodeButton.setTextColor(getResources().getColor(R.color.white));
            mGetCodeButton.setBackground(getResources().getDrawable(R.drawable.shape_radius_gray_btn_background));
        }

        @Override
        public void onFinish() {
            // Makes the button clickable again and restores its yellow style so the user can ask
            // for a new code.
            mGetCodeButton.setText("重新发送");
            mGetCodeButton.setClickable(true);
            mGetCodeButton.setTextColor(getResources().getColor(R.color.login_yellow_text));
            mGetCodeButton.setBackground(getResources().getDrawable(R.drawable.shape_radius_yellow_btn_background));
            mSendMessagePromptTextView.setText("请重新发送");
        }
    }
}
