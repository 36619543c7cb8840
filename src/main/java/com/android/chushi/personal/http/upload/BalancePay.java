/*
 * Pays an order from the account balance through a chain of dialogs. The caller builds a
 * BalancePayEntity, passes it to setBalancePayData and then calls doPay. doPay shows a toast if no
 * data was set, warns when the balance is below the price, and asks the user to set a password if
 * none exists; otherwise it shows a six-digit password dialog. Once six digits are typed, the
 * password is hashed twice with MD5 and sent with the order id and the login token. The listener
 * given to the constructor then hears success or failure.
 */
package com.android.chushi.personal.http.upload;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.SecurityUtils;
import com.aaron.android.framework.utils.PopupUtils;
import com.aaron.android.thirdparty.pay.Pay;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.ForgetPasswordActivity;
import com.android.chushi.personal.activity.SetPasswordActivity;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.api.RequestParamsHelper;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.data.Balance;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.widget.dialog.BalanceLowCustomDialog;
import com.android.chushi.personal.widget.dialog.PayDialog;
import com.android.chushi.personal.widget.gridpasswordview.GridPasswordView;

/**
 *余额支付 
 */
public class BalancePay extends Pay<Object>{
	
	/**
	 * 设置了支付密码
	 */
	public static final String BALANCE_PASSWORD_ENABLE = "1";
	/**
	 * 未设置支付密码
	 */
	public static final String BALANCE_PASSWORD_UNENABLE = "0";
	
	/**
	 * Context used to show dialogs, inflate layouts and start activities.
	 */
	private Context mContext;
	
	/**
	 * May be null; each callback checks it before notifying.
	 */
	private BalancePayListener mPayListener;
	
	/**
	 * 待确认的原材料采购订单的余额支付
	 */
	public static final String BALANCE_PAY_TYPE_MATERIEL_CONFIRM = "balancePayMaterielConfirm";
	
	/**
	 * Everything one payment needs. Only the balance and the type come through the constructor, so
	 * the salt, price and order id have to be set before doPay.
	 */
	public static class BalancePayEntity{
		
		/**
		 * 余额信息
		 */
		private Balance balance;
		/**
		 * 盐
		 */
		private String salt;

		/**
		 * 要支付的价格
		 */
		private float payPrice;
		/**
		 * 支付的订单id
		 */
		private String payOrderId;
		
		/**
		 * 支付的类型
		 */
		private String payType;
		
		public BalancePayEntity(String payType,Balance balance){
			this.balance = balance;
			this.payType = payType;
		}
		
		
		public String getSalt() {
			return salt;
		}


		public void setSalt(String salt) {
			this.salt = salt;
		}


		public Balance getBalanceData() {
			return balance;
		}
		public void setBalanceData(Balance balance) {
			this.balance = balance;
		}
		
		public String getPayType() {
			return payType;
		}


		public void setPayType(String payType) {
			this.payType = payType;
		}
		
		public String getPayOrderId() {
			return payOrderId;
		}
		public void setPayOrderId(String payOrderId) {
			this.payOrderId = payOrderId;
		}

		
		public float getPayPrice() {
			return payPrice;
		}

		public void setPayPrice(float payPrice) {
			this.payPrice = payPrice;
		}
		
	}
	/**
	 * 余额支付信息
	 */
	private BalancePayEntity mBalancePayData;
	
	public BalancePay(Context context,BalancePayListener payListener){
		mContext = context;
		this.mPayListener = payListener;
	}

	@Override
	public void initPayApi() {
		//不需要
	}


	/**
	 * The checks run in a fixed order: missing data, then balance, then password state. A hasPwd
	 * other than "0" or "1" shows nothing at all.
	 */
	@Override
	public void doPay() {
		if(mBalancePayData == null){
			PopupUtils.showToast("没有余额信息");
		}else{
			Balance balance = mBalancePayData.getBalanceData();
			
			float payPrice = mBalancePayData.getPayPrice();
			float balanceValue = Float.parseFloat(balance.getBalance());
			
			// Equal amounts pass. A balance of "20.0" against a price of 20.0 goes on to the
			// password step, while "19.99" shows the low-balance dialog and returns before hasPwd
			// is read.
			if(balanceValue < payPrice){
				showBalanceLowDialog();
				return;
			}
			String hasSetPwd = balance.getHasPwd();
			//未设置支付密码
			if(hasSetPwd.equals(Balance.BALANCE_UNENABLE)){
				showNoSetPasswordDialog();
			}else{
				//设置了支付密码
				if(hasSetPwd.equals(Balance.BALANCE_ENABLE)){
					showBalancePayDialog(mBalancePayData);
				}
			}
		}
	}
	/**
	 * 设置余额支付数据
	 * @param balance
	 */
	public void setBalancePayData(BalancePayEntity balance){
		mBalancePayData = balance;
	}


	
	/**
	 * 余额不足的弹窗
	 */
	private void showBalanceLowDialog(){
		// Informational only: its one button just dismisses it, and doPay has already returned, so
		// no listener callback fires.
		final BalanceLowCustomDialog customDialog = new BalanceLowCustomDialog(mContext,
				R.string.balance_low,R.string.please_other_payType);
		customDialog.getDialogBuilder()
    	.setNegativeButton(R.string.dialog_know, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
					customDialog.dismiss();
			}
		});
		customDialog.show();
	}
	
	/**
	 * 未设置密码的弹窗
	 */
	private void showNoSetPasswordDialog(){
		
		PayDialog.Builder builder = new PayDialog.Builder(mContext);
		//自定义布局
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_one_content, null);
		
		TextView titleTextView = (TextView) view.findViewById(R.id.dialog_one_content_title);
		TextView contentTextView = (TextView) view.findViewById(R.id.dialog_one_content);
		
		titleTextView.setText(R.string.please_set_password);
		contentTextView.setText(R.string.no_set_pay_password);
		builder.setCustomView(view);
		
		//取消监听
		builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				
				builder.create().dismiss();
			}
		});
		
		//确定去设置密码
		builder.setPositiveButton(R.string.go_to_set_password, new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				builder.create().dismiss();
				// The listener is not called on this path. Paying again needs a new doPay call
				// after the password is set.
				Intent intent = new Intent(mContext,SetPasswordActivity.class);
				
				//当前没设置过支付密码，所以弹窗的时候置为未设置密码
				intent.putExtra("hasSetPwd", Balance.BALANCE_UNENABLE);
				intent.putExtra("pwd", "");
				
				mContext.startActivity(intent);
			}
		});
		builder.show();
	}
	
	/**
	 * 显示余额支付的弹窗
	 * @param balancePayData 余额支付数据
	 */
	private void showBalancePayDialog(BalancePayEntity balancePayData){
		
		PayDialog.Builder builder = new PayDialog.Builder(mContext);
		
		builder.setTitle(R.string.balance_dialog_title);
		View view = 
			LayoutInflater.from(mContext).inflate(R.layout.layout_dailog_balance_pay, null);
		
		TextView balanceTextView = (TextView) view.findViewById(R.id.my_balance_text);
		TextView orderPriceTextView = (TextView) view.findViewById(R.id.order_price);
		TextView forgetPwdButton = (TextView) view.findViewById(R.id.forget_pwd_button);
		
	    final GridPasswordView pswView = (GridPasswordView) view.findViewById(R.id.grid_pass_word);
	    
	    builder.setCustomView(view);
	    // Reads the balance from the field rather than the parameter; doPay passes that same
	    // entity, so both hold the same data.
	    balanceTextView.setText("(余额：" + mBalancePayData.getBalanceData().getBalance() + ")");
	    // Uses Java float formatting, so a price of 20 shows as ¥20.0.
	    orderPriceTextView.setText("¥" + mBalancePayData.getPayPrice());
	    
	    pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

			@Override
			public void onTextChanged(String psw) {
				// Runs on every edit. Only when the sixth character arrives does it call dismiss
				// and send the typed digits.
				if(psw.length() == 6){
					builder.create().dismiss();
					// For other pay types no request is sent and no listener callback happens.
					if(balancePayData.getPayType().equals(BALANCE_PAY_TYPE_MATERIEL_CONFIRM)){
						sendMaterielConfirmBalancePayRequest(mBalancePayData,psw);
					}
				}
			}
			
			@Override
			public void onInputFinish(String psw) {
			}
		});
	    
	    // Opens the reset screen without dismissing the pay dialog.
	    forgetPwdButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ForgetPasswordActivity.class);
				mContext.startActivity(intent);
			}
	    });
	    
	    builder.show();
	}
	
	/**
	 * 发送确认原材料采购订单的余额支付请求
	 * @param balancePayData
	 * @param psw
	 */
	private void sendMaterielConfirmBalancePayRequest(final BalancePayEntity balancePayData, String psw){
		//原密码拼接公钥key
		String before  = RequestParamsHelper.SET_PASSWORD_KEY + psw;
		//第一次加密
		String keyMd5 = SecurityUtils.MD5.get32MD5String(before);
		
		//第一次加密的密码拼接盐
		String salt = keyMd5 + balancePayData.getSalt();
		//第二次加密
		String result = SecurityUtils.MD5.get32MD5String(salt);
		
		// The value sent is MD5(MD5(SET_PASSWORD_KEY + psw) + salt), each digest a 32-character
		// string: the key goes in front of the digits, and the salt is appended to the first
		// digest before hashing again. Only this result is sent, with the token and the order id.
		CookApi.materielBalancePay(Preference.getToken(), balancePayData.getPayOrderId(), result, new RequestUiLoadingCallback<BaseResult>(mContext,R.string.loading) {
			@Override
			public void onSuccess(BaseResult result) {
				super.onSuccess(result);
				if(CookVerifyUtils.isValid(mContext, result)){
					
					PopupUtils.showToast("支付成功");
					
					if(mPayListener != null){
						mPayListener.onSuccess();
					}
				}else{
					// A response that arrives but fails validation is passed into onFailure with
					// the server message, so the listener gets a single failure path for both
					// cases.
					RequestError error = new RequestError();
					error.setMessage(result.getMessage());
					onFailure(error);
				}
			}
			@Override
			public void onFailure(RequestError error) {
				super.onFailure(error);
				if(mPayListener != null){
					mPayListener.onFailure(error.getMessage());
				}
			}
		});
	}
	

}
