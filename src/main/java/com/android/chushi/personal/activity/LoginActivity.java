/*
 * Signs a cook in with a phone number and an SMS verification code, then stores the returned
 * session and kitchen details. Requesting a code checks the number, starts a 60-second countdown
 * that locks the send button, and asks LoginPresenter for the code. Logging in requires the
 * agreement checkbox and sends the number and code through CookApi.doLogin. Base configuration is
 * initialised again on every resume, and if the InitApiFinishedMessage arrives during a countdown
 * the code request is repeated. A network failure on either path stops the countdown and restores
 * the send button.
 */
package com.android.chushi.personal.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.codelibrary.utils.ValidateUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.base.web.HDefaultWebActivity;
import com.aaron.android.framework.utils.InputMethodManagerUtils;
import com.aaron.android.framework.utils.PopupUtils;
import com.aaron.android.framework.utils.ResourceUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.app.EnvironmentUtils;
import com.android.chushi.personal.eventmessage.InitApiFinishedMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.BaseConfigResult;
import com.android.chushi.personal.http.result.LoginResult;
import com.android.chushi.personal.http.result.VerificationCodeResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.presenter.LoginPresenter;
import com.android.chushi.personal.mvp.view.LoginView;
import com.android.chushi.personal.storage.Preference;

public class LoginActivity extends AppBarActivity implements View.OnClickListener,LoginView {
    private EditText mLoginPhoneEditText;
    private EditText mEditVerificationCodeEditText;
    private TextView mSendVerificationCodeBtn;
    private Button mLoginBtn;
    /**
     * checkPhone sets this as a side effect, so it holds the trimmed number from the last check;
     * login and getVerificationCode read it only after checkPhone returns true.
     */
    private String mPhoneMobile;

    private LinearLayout mBecomeKitchenLayout;
    private TextView mRegisterAgreement;
    private CheckBox mRegisterAgreementCheckBox;

    private MyCountdownTime mMyCountdownTime;
    private LoginPresenter mLoginPresenter;

    /**
     * True from a code request until the countdown ends or a network failure stops it; onEvent
     * uses it to decide whether to request the code again.
     */
    private boolean mIsTicking = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login_btn_text);
        setLeftIcon(0);
        initData();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        initView();
        setViewOnClickListener();
        mSendVerificationCodeBtn.setText("发送");
        // Counts down 60 seconds with a tick each second; MyCountdownTime sets the button states.
        mMyCountdownTime = new MyCountdownTime(60 * 1000, 1000);

        mLoginPresenter = new LoginPresenter(this,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not only when the activity is created.
        CookVerifyUtils.initApi(this);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        mLoginPhoneEditText = (EditText) findViewById(R.id.edit_login_phone);
        if(EnvironmentUtils.Config.isDebugMode()) {
            // Debug builds prefill a fixed phone number so the form can be submitted without
            // typing one.
            mLoginPhoneEditText.setText("13800000000");
        }
        mEditVerificationCodeEditText = (EditText) findViewById(R.id.edit_verification_code);
        mSendVerificationCodeBtn = (TextView) findViewById(R.id.send_verification_code_btn);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mBecomeKitchenLayout = (LinearLayout) findViewById(R.id.layout_become_private_kitchen);

        mRegisterAgreement = (TextView) findViewById(R.id.register_agreement);
        mRegisterAgreementCheckBox = (CheckBox) findViewById(R.id.register_checkbox);
        SpannableStringBuilder builder = new SpannableStringBuilder(mRegisterAgreement.getText().toString());
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(
                getResources().getColor(R.color.login_agreement_text_color));
        // Colours the characters at offsets 10 up to 17 of the layout text; the range is fixed, so
        // changing the agreement string may need new offsets.
        builder.setSpan(greenSpan, 10, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mRegisterAgreement.setText(builder);
    }

    /**
     * 设置布局点击事件
     */
    private void setViewOnClickListener() {
        mLoginBtn.setOnClickListener(this);
        mBecomeKitchenLayout.setOnClickListener(this);
        mSendVerificationCodeBtn.setOnClickListener(this);
        mRegisterAgreement.setOnClickListener(this);
        mRegisterAgreementCheckBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mSendVerificationCodeBtn) {
            getVerificationCode();
        } else if (view == mLoginBtn) {
            // Login goes ahead only when the checkbox is ticked; otherwise a toast is shown.
            if(mRegisterAgreementCheckBox.isChecked()) {
                login();
            } else {
                PopupUtils.showToast("您还没有同意厨师协议");
            }

        } else if (view == mBecomeKitchenLayout) {
            startActivity(RegisterActivity.class);
        } else if(view == mRegisterAgreement) {
            // Opens the agreement page only when the stored base configuration has data and a
            // non-empty agreement URL; otherwise the tap does nothing.
            BaseConfigResult.BaseConfigData baseConfigData = CookVerifyUtils.getBaseConfigResult(this).getBaseConfigData();
            if(baseConfigData != null) {
                String url = baseConfigData.getAgreementUrl();
                if(!StringUtils.isEmpty(url)) {
                    HDefaultWebActivity.launch(this,url,"厨师协议");
                }
            }
        } else if(view == mRegisterAgreementCheckBox) {
            // A CheckBox toggles before its click listener runs, so isChecked is already the new
            // state: unticking greys the login button, and ticking restores the yellow style.
            if(!mRegisterAgreementCheckBox.isChecked()) {
                mLoginBtn.setBackground(ResourceUtils.getDrawable(R.drawable.shape_radius_gray_btn_background));
                mLoginBtn.setTextColor(ResourceUtils.getColor(R.color.white));
            } else {
                mLoginBtn.setBackground(ResourceUtils.getDrawable(R.drawable.shape_radius_yellow_btn_background));
                mLoginBtn.setTextColor(ResourceUtils.getColor(R.color.login_yellow_text));
            }
        }
    }

    /**
     * 登陆
     */
    private void login() {
        String verificationCode = mEditVerificationCodeEditText.getText().toString().trim();
        // checkPhone shows its own toast on failure, so nothing else happens here when the number
        // is empty or malformed.
        if (checkPhone()) {
            if (StringUtils.isEmpty(verificationCode)) {
                PopupUtils.showToast("验证码不能为空");
            } else {
                CookApi.doLogin(mPhoneMobile, verificationCode,new RequestUiLoadingCallback<LoginResult>(this,R.string.loading) {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        super.onSuccess(loginResult);
                        // On a valid result with data, the code field is cleared and the token,
                        // name, phone, avatar URL, kitchen id and kitchen name are stored. The
                        // device is then registered and MainActivity replaces this screen. A valid
                        // result without data does nothing.
                        if (CookVerifyUtils.isValid(LoginActivity.this, loginResult)) {
                            LoginResult.loginData loginData = loginResult.getLoginData();
                            if(loginData != null) {
                                mEditVerificationCodeEditText.setText("");
                                Preference.setToken(loginData.getToken());
                                Preference.setNickName(loginData.getName());
                                Preference.setPhone(loginData.getPhone());
                                Preference.setUserIconUrl(loginData.getHeadImg());
                                Preference.setKitchenId(loginData.getStoreId());
                                Preference.setKitchenName(loginData.getStoreName());
                                uploadDeviceInfo();
                                startActivity(MainActivity.class);
                                finish();
                            }
                        } else if(loginResult.getCode() == 10012) {
                            mEditVerificationCodeEditText.setText("");
                            Preference.setRegisterPhone(mPhoneMobile);
                            startActivity(ApplyBecomePrivateCookActivity.class);
                        } else {
                            PopupUtils.showToast(loginResult.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(RequestError requestError) {
                        super.onFailure(requestError);
                        // A failed login request also stops the code countdown and clears the
                        // entered code.
                        handleNetworkFailureView();
                    }
                });
            }
        }
    }

    private void uploadDeviceInfo() {
        String jPushRegistrationId = Preference.getJPushRegistrationId();
        // Without a stored JPush registration id the upload is skipped; either way its outcome is
        // only logged.
        if(StringUtils.isEmpty(jPushRegistrationId)) {
            return;
        }
        CookApi.uploadDeviceInfo(JPushInterface.getUdid(this),"",jPushRegistrationId,new RequestCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                LogUtils.i(TAG, "uploadDeviceInfo success!");
            }

            @Override
            public void onFailure(RequestError requestError) {
                LogUtils.i(TAG, "uploadDeviceInfo fail!");
            }
        });
    }

    /**
     * 请求验证码
     */
    private void getVerificationCode() {
        if (checkPhone()) {
            InputMethodManagerUtils.hideKeyboard(mLoginPhoneEditText);
            // The flag is set before the timer starts, so an InitApiFinishedMessage that arrives
            // before the first tick still triggers a retry.
            mIsTicking = true;
            mEditVerificationCodeEditText.setText("");
            mMyCountdownTime.start();
            mLoginPresenter.getCode(mPhoneMobile);
        }
    }

    @Override
    public void updateVerificationCodeView(VerificationCodeResult.VerificationCodeData verificationCodeData) {
    }

    @Override
    public void updateLoginView(LoginResult.loginData loginData) {

    }

    /**
     * 校验手机号
     */
    private boolean checkPhone() {
        // Trims before checking, so spaces around the number are ignored, and the field is stored
        // even when the number fails validation.
        mPhoneMobile = mLoginPhoneEditText.getText().toString().trim();
        boolean isPhoneValid = false;
        if (StringUtils.isEmpty(mPhoneMobile)) {

            PopupUtils.showToast("请输入手机号码");
            return isPhoneValid;
        }
        if (!ValidateUtils.isMobile(mPhoneMobile)) {
            PopupUtils.showToast("您手机号码格式不正确");
            return isPhoneValid;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mMyCountdownTime != null) {
            // Cancelling here keeps ticks from updating the views of a destroyed activity.
            mMyCountdownTime.cancel();
        }

    }

    /**
     * 获取验证码按钮计时
     */
    class MyCountdownTime extends CountDownTimer {

        public MyCountdownTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mIsTicking = true;
            mSendVerificationCodeBtn.setClickable(false);
            // Whole seconds come from integer division, so 59,500 ms left shows 59s; the button
            // stays unclickable until onFinish.
            mSendVerificationCodeBtn.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
            mSendVerificationCodeBtn.setTextColor(getResources().getColor(R.color.get_code_gray_dark));
            mSendVerificationCodeBtn.setBackground(getResources().getDrawable(R.drawable.shape_gray_drak_radius_background));
        }

        @Override
        public void onFinish() {
            // handleNetworkFailureView also calls this directly after cancel, which is how a
            // failed request resets mIsTicking and the button.
            mIsTicking = false;
            mSendVerificationCodeBtn.setText("重新发送");
            mSendVerificationCodeBtn.setClickable(true);
            mSendVerificationCodeBtn.setTextColor(getResources().getColor(R.color.login_yellow_text));
            mSendVerificationCodeBtn.setBackground(getResources().getDrawable(R.drawable.shape_radius_yellow_btn_background));
        }

    }

    @Override
    public void handleNetworkFailure() {
        handleNetworkFailureView();
    }

    /**
     * Does nothing if the timer was never created. Otherwise it cancels the timer, runs onFinish
     * to restore the button, shows a network error toast and clears the entered code.
     */
    private void handleNetworkFailureView() {
        if(mMyCountdownTime != null) {
            mMyCountdownTime.cancel();
            mMyCountdownTime.onFinish();
            PopupUtils.showToast("网络连接异常");
            mSendVerificationCodeBtn.setText("重新发送");
            mEditVerificationCodeEditText.setText("");

            mSendVerificationCodeBtn.setText("重新发送");
            mSendVerificationCodeBtn.setClickable(true);
            mSendVerificationCodeBtn.setTextColor(getResources().getColor(R.color.login_yellow_text));
            mSendVerificationCodeBtn.setBackground(getResources().getDrawable(R.drawable.shape_radius_yellow_btn_background));
        }
    }

    public void onEvent(InitApiFinishedMessage initApiFinishedMessage) {
        if(initApiFinishedMessage != null) {
            if (initApiFinishedMessage.isSuccess()) {
                LogUtils.d(TAG,"BaseConfig init finished");
                // A successful init during a running countdown repeats the code request, which
                // restarts the 60-second timer; a failed init only shows the no-connection toast.
                if(mIsTicking) {
                    getVerificationCode();
                }
            } else {
                PopupUtils.showToast(R.string.network_no_connection);
            }
        }
    }


    @Override
    protected boolean isEventTarget() {
        return true;
    }

}
