/*
 * Login screen contract. One callback receives the login data and another the verification code
 * data; both take inner data objects rather than whole results.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.framework.base.mvp.BaseNetworkLoadView;
import com.android.chushi.personal.http.result.LoginResult;
import com.android.chushi.personal.http.result.VerificationCodeResult;

public interface LoginView extends BaseNetworkLoadView{

    void updateLoginView(LoginResult.loginData loginData);

    void updateVerificationCodeView(VerificationCodeResult.VerificationCodeData verificationCodeData);
}
