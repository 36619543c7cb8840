/*
 * Drives phone sign-in and registration by verification code: the user enters a phone number,
 * requests a code, then submits the phone and code to CookApi.doLogin. Requesting a code validates
 * the phone through checkPhone, starts a 60-second RegisterCountdownTime that locks the send
 * button, and asks LoginPresenter to send the code. A network failure from either the presenter or
 * the login callback cancels the countdown and re-enables the button. A valid login stores the
 * account fields in Preference and opens MainActivity, while result code 10012 stores the phone
 * and opens ApplyBecomePrivateCookActivity instead.
 */
package com.android.chushi.personal.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.android.chushi.personal.eventmessage.ChangePhoneMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.BaseConfigResult;
import com.android.chushi.personal.http.result.LoginResult;
import com.android.chushi.personal.http.result.VerificationCodeResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.presenter.LoginPresenter;
import com.android.chushi.personal.mvp.view.LoginView;
import com.android.chushi.personal.storage.Preference;

/**
 * Implements LoginView so the LoginPresenter built in initData can report network failure through
 * handleNetworkFailure; the two update callbacks are left empty here.
 */
public class RegisterActivity extends AppBarActivity implements View.OnClickListener,LoginView{
    private EditText mRegisterPhoneEditText;
    private EditText mEditVerificationCodeEditText;
    private TextView mSendVerificationCodeBtn;
    private TextView mRegisterBtn;
    private TextView mRegisterAgreement;

    /**
     * Shared countdown created in initData; each path that restores the send button cancels it
     * first, so a late onTick or onFinish cannot overwrite the restored label.
     */
    private RegisterCountdownTime mMyCountdownTime;
    /**
     * Trimmed phone number written by checkPhone; register and getVerificationCode read it only
     * after checkPhone returns true, so on those paths it holds the last validated input.
     */
    private String phoneStr;
    private CheckBox mRegisterAgreementCheckBox;

    private LoginPresenter mLoginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle(R.string.activity_title_register);
        initData();
    }

    /**
     * Views must be looked up in initView before setViewOnClickListener attaches listeners to
     * them.
     */
    private void initData(){
        initView();
        setViewOnClickListener();
        mSendVerificationCodeBtn.setText("\u53d1\u9001");
        // 60000 ms total with a 1000 ms interval gives roughly sixty ticks before onFinish.
        mMyCountdownTime = new RegisterCountdownTime(60000,1000);
        mLoginPresenter = new LoginPresenter(this,this);
    }

    private void initView() {
        mRegisterPhoneEditText = (EditText)findViewById(R.id.edit_register_phone);
        mEditVerificationCodeEditText = (EditText)findViewById(R.id.edit_register_verification_code);
        mSendVerificationCodeBtn = (TextView)findViewById(R.id.send_register_verification_code_btn);
        mRegisterBtn = (TextView)findViewById(R.id.register_btn);
        mRegisterAgreement = (TextView)findViewById(R.id.register_agreement);
        mRegisterAgreementCheckBox = (CheckBox)findViewById(R.id.register_checkbox);
        // Colors characters 10 through 17 of the agreement text, since the end index 18 is
        // exclusive; the layout text must be at least 18 characters long or setSpan throws
        // IndexOutOfBoundsException.
        SpannableStringBuilder style=new SpannableStringBuilder(mRegisterAgreement.getText().toString());
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.login_agreement_text_color));
        style.setSpan(greenSpan,10,18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mRegisterAgreement.setText(style);
    }

    private void setViewOnClickListener(){
        mSendVerificationCodeBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mRegisterAgreement.setOnClickListener(this);
        mRegisterAgreementCheckBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == mSendVerificationCodeBtn){
            getVerificationCode();
        }else if(v == mRegisterBtn){
            // The register button stays clickable even when unchecked, so this check is what
            // blocks registration; the unchecked case only shows a toast.
            if(mRegisterAgreementCheckBox.isChecked()){
                register();
            }else{
                PopupUtils.showToast("\u60a8\u8fd8\u6ca1\u6709\u540c\u610f\u53a8\u5e08\u534f\u8bae");
            }
        }else if(v == mRegisterAgreement){
            // The agreement page opens only when base config data exists and carries a non-empty
            // URL; otherwise the click does nothing.
            BaseConfigResult.BaseConfigData baseConfigData = CookVerifyUtils.getBaseConfigResult(this).getBaseConfigData();
            if(baseConfigData != null){
                String url = baseConfigData.getAgreementUrl();
                if(!StringUtils.isEmpty(url)){
                    HDefaultWebActivity.launch(this,url,"\u53a8\u5e08\u534f\u8bae");
                }
            }

        }else if(v == mRegisterAgreementCheckBox){
            // CheckBox toggles its state before the click listener runs, so isChecked is the new
            // state: unchecked grays the register button, checked turns it yellow.
            if(!mRegisterAgreementCheckBox.isChecked()){
                mRegisterBtn.setBackground(ResourceUtils.getDrawable((R.drawable.shape_radius_gray_btn_background)));
                mRegisterBtn.setTextColor(ResourceUtils.getColor(R.color.white));
            }else{
                mRegisterBtn.setBackground(ResourceUtils.getDrawable((R.drawable.shape_radius_yellow_btn_background)));
                mRegisterBtn.setTextColor(ResourceUtils.getColor(R.color.login_yellow_text));
            }
        }
    }

    /**
     * Stops at the first problem: an invalid phone (checkPhone shows its own toast), then an empty
     * trimmed code, and only then sends the login request.
     */
    private void register(){
        String code = mEditVerificationCodeEditText.getText().toString().trim();
        if(checkPhone()){
            if(StringUtils.isEmpty(code)){
                PopupUtils.showToast("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            }else {
                // super.onSuccess and super.onFailure are called first so the base loading
                // callback's own handling runs before this activity's.
                CookApi.doLogin(phoneStr, code, new RequestUiLoadingCallback<LoginResult>(this, R.string.loading) {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        super.onSuccess(loginResult);
                        Log.e("request_code", "" + loginResult.getCode());
                        // Three outcomes: a result CookVerifyUtils.isValid accepts logs in, code
                        // 10012 sends the user to the cook application screen, and anything else
                        // shows the server message.
                        if (CookVerifyUtils.isValid(RegisterActivity.this, loginResult)) {
                            LoginResult.loginData logindata = loginResult.getLoginData();
                            if (logindata != null) {
                                // Clears the code, persists token and profile fields, uploads the
                                // push id, then finishes so Back from MainActivity does not return
                                // here.
                                mEditVerificationCodeEditText.setText("");
                                Preference.setToken(logindata.getToken());
                                Preference.setNickName(logindata.getName());
                                Preference.setPhone(logindata.getPhone());
                                Preference.setUserIconUrl(logindata.getHeadImg());
                                Preference.setKitchenId(logindata.getStoreId());
                                Preference.setKitchenName(logindata.getStoreName());
                                uploadDeviceInfo();
                                startActivity(MainActivity.class);
                                finish();
                            }
                        }else if(loginResult.getCode()==10012){
                            // Keeps the phone in Preference for the application screen;
                            // setRegisterGetCodeView(false) resets the send button but leaves the
                            // phone field filled.
                            mEditVerificationCodeEditText.setText("");
                            Preference.setRegisterPhone(phoneStr);
                            startActivity(ApplyBecomePrivateCookActivity.class);
                            setRegisterGetCodeView(false);
                        }else{
                            PopupUtils.showToast(loginResult.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        super.onFailure(error);
                        // Shares the same reset as presenter failures so either request failing
                        // leaves the send button usable.
                        handleNetworkFailureView();
                    }
                });
            }
        }
    }

    /**
     * Uploads only when a JPush registration id has been stored; both outcomes are just logged, so
     * a failed upload does not affect the login that already succeeded.
     */
    private void uploadDeviceInfo(){
        String registerId = Preference.getJPushRegistrationId();
        if(!StringUtils.isEmpty(registerId)) {
            CookApi.uploadDeviceInfo(JPushInterface.getUdid(this), "", registerId, new RequestCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult result) {
                    LogUtils.i(TAG, "uploadDeviceInfo success!");
                }

                @Override
                public void onFailure(RequestError error) {
                    LogUtils.i(TAG, "uploadDeviceInfo fail!");
                }
            });
        }
    }

    private void getVerificationCode(){
        if(checkPhone()){
            InputMethodManagerUtils.hideKeyboard(mRegisterPhoneEditText);
            // The countdown starts before the request so the button locks at once; if the
            // presenter reports failure, handleNetworkFailure cancels it.
            mMyCountdownTime.start();
            mLoginPresenter.getCode(phoneStr);
        }
    }

    @Override
    public void updateVerificationCodeView(VerificationCodeResult.VerificationCodeData mVerificationCodeData) {
    }

    @Override
    public void updateLoginView(LoginResult.loginData mLoginData) {

    }

    /**
     * Returns true only for a non-empty number that ValidateUtils.isMobile accepts; each rejection
     * shows its own toast. As a side effect it always refreshes phoneStr.
     */
    private boolean checkPhone(){
        boolean isPhoneValidate = false;
        phoneStr = mRegisterPhoneEditText.getText().toString().trim();
        if(StringUtils.isEmpty(phoneStr)){
            PopupUtils.showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
        }else if(!ValidateUtils.isMobile(phoneStr)){
            PopupUtils.showToast("\u60a8\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
        }else{
            isPhoneValidate = true;
        }
        return isPhoneValidate;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no tick touches views after the activity is destroyed.
        if(mMyCountdownTime != null)
            mMyCountdownTime.cancel();
    }

    @Override
    public void handleNetworkFailure() {
        handleNetworkFailureView();
    }

    /**
     * Cancels the countdown, shows a toast, clears the code field and puts the send button back in
     * the same clickable yellow state onFinish uses.
     */
    private void handleNetworkFailureView(){
        if(mMyCountdownTime != null){
            mMyCountdownTime.cancel();
            PopupUtils.showToast("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38");
            mSendVerificationCodeBtn.setText("\u91cd\u65b0\u53d1\u9001");
            mEditVerificationCodeEditText.setText("");
            if(mMyCountdownTime != null){
                mMyCountdownTime.cancel();
                mSendVerificationCodeBtn.setText("\u91cd\u65b0\u53d1\u9001");
                mSendVerificationCodeBtn.setClickable(true);
                mSendVerificationCodeBtn.setTextColor(getResources().getColor(R.color.login_yellow_text));
                mSendVerificationCodeBtn.setBackground(getResources().getDrawable(R.drawable.shape_radius_yellow_btn_background));
            }
        }
    }

    /**
     * Inner (non-static) class so ticks can reach the send button of the enclosing activity.
     */
    class RegisterCountdownTime extends CountDownTimer{

        public RegisterCountdownTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and shows the whole seconds left; integer division
            // truncates, so 45999 ms displays 45.
            mSendVerificationCodeBtn.setClickable(false);
            mSendVerificationCodeBtn.setText("\u91cd\u65b0\u53d1\u9001("+millisUntilFinished/1000+"s)");
            mSendVerificationCodeBtn.setTextColor(getResources().getColor(R.color.get_code_gray_dark));

            mSendVerificationCodeBtn.setBackground(getResources().getDrawable(R.drawable.shape_gray_drak_radius_background));
        }

        @Override
        public void onFinish() {
            // When time runs out, the button becomes clickable again with the yellow style.
            mSendVerificationCodeBtn.setText("\u91cd\u65b0\u53d1\u9001");
            mSendVerificationCodeBtn.setClickable(true);
            mSendVerificationCodeBtn.setTextColor(getResources().getColor(R.color.login_yellow_text));
            mSendVerificationCodeBtn.setBackground(getResources().getDrawable(R.drawable.shape_radius_yellow_btn_background));
        }
    }

    @Override
    protected boolean isEventTarget() {
        return true;
    }

    /**
     * A ChangePhoneMessage does a full reset, including emptying the phone field.
     */
    public void onEvent(ChangePhoneMessage mChangePhoneMessage){
        setRegisterGetCodeView(true);
    }

    /**
     * Cancels any countdown, optionally clears the phone, and restores the send button to the
     * label initData sets rather than the one onFinish uses.
     */
    private void setRegisterGetCodeView(boolean isClearPhone){
        if(mMyCountdownTime != null)
            mMyCountdownTime.cancel();
        if(isClearPhone)
            mRegisterPhoneEditText.setText("");
        mSendVerificationCodeBtn.setText("\u53d1\u9001");
        mSendVerificationCodeBtn.setClickable(true);
        mSendVerificationCodeBtn.setTextColor(getResources().getColor(R.color.login_yellow_text));
        mSendVerificationCodeBtn.setBackground(getResources().getDrawable(R.drawable.shape_radius_yellow_btn_background));
    }
}
