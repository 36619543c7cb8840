/*
 * Runs a two-step login: getCode asks the server for a verification code, and doLogin submits the
 * mobile number together with that code. Each valid result is handed to the view.
 */
package com.android.chushi.personal.mvp.presenter;

import android.content.Context;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.framework.base.mvp.BasePresenter;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.LoginResult;
import com.android.chushi.personal.http.result.VerificationCodeResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.view.LoginView;

public class LoginPresenter extends BasePresenter<LoginView> {

	public LoginPresenter(Context context, LoginView mainView) {
		super(context, mainView);
	}
	
	/**
	 * Shows a loading indicator. A valid result passes its data to updateVerificationCodeView, and
	 * a transport failure goes to handleNetworkFailure.
	 */
	public void getCode(String phone) {
		CookApi.getVerificationCode(phone, new RequestUiLoadingCallback<VerificationCodeResult>(mContext, R.string.loading) {
			@Override
			public void onSuccess(VerificationCodeResult verificationCodeResult) {
				super.onSuccess(verificationCodeResult);
				if(CookVerifyUtils.isValid(mContext, mView, verificationCodeResult)) {
					mView.updateVerificationCodeView(verificationCodeResult.getData());
				}
			}
			
			@Override
			public void onFailure(RequestError error) {
				super.onFailure(error);
				mView.handleNetworkFailure();
			}
		});
	}
	
	/**
	 * Uses a plain callback and checks the result without the view. A rejected login gets only
	 * isValid's handling and no view callback.
	 */
	public void doLogin(String mobileNo, String verificationCode) {
		CookApi.doLogin(mobileNo, verificationCode, new RequestCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				if(CookVerifyUtils.isValid(mContext, loginResult)) {
					mView.updateLoginView(loginResult.getLoginData());
				}
			}
			
			@Override
			public void onFailure(RequestError error) {
				mView.handleNetworkFailure();
			}
		});
	}
}
