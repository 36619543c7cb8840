/*
 * Shows one order for bought materials. It requests the order's details by id through a presenter,
 * then fills in the address, a read-only pay-method row, one inflated row per material and the
 * total, and sets a bottom button from the order status. While the order awaits payment and the
 * configured pay window is still open, a countdown timer relabels that button each second and
 * hides it when time runs out. Pressing pay opens a dialog whose pick is stored in mChosenPayType,
 * a pay token is requested, and updatePayToken passes it to the WeChat, Alipay or balance module.
 * Alipay or balance success, and two bus events, reload the details so the shown status is
 * updated.
 */
package com.android.chushi.personal.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aaron.android.codelibrary.utils.DateUtils;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.code.imageloader.HImageLoaderSingleton;
import com.aaron.android.framework.code.imageloader.HImageView;
import com.aaron.android.thirdparty.pay.alipay.AliPay;
import com.aaron.android.thirdparty.pay.alipay.OnAliPayListener;
import com.aaron.android.thirdparty.pay.weixin.WeixinPay;
import com.aaron.android.thirdparty.pay.weixin.WeixinPayListener;
import com.android.chushi.personal.R;
import com.android.chushi.personal.eventmessage.SetPasswordSuccessMessage;
import com.android.chushi.personal.eventmessage.WhechatMetailsOrderDetialsMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.MaterialOrderPayResult;
import com.android.chushi.personal.http.result.MaterielOrderDetailsResult;
import com.android.chushi.personal.http.result.MaterielOrderListResult;
import com.android.chushi.personal.http.result.data.AddressInfo;
import com.android.chushi.personal.http.result.data.Balance;
import com.android.chushi.personal.http.result.data.Material;
import com.android.chushi.personal.http.result.data.PriceInfo;
import com.android.chushi.personal.http.upload.BalancePay;
import com.android.chushi.personal.http.upload.BalancePayListener;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.presenter.MaterielOrderDetailsPresenter;
import com.android.chushi.personal.mvp.presenter.MaterielOrderListPresenter;
import com.android.chushi.personal.mvp.view.MaterielOrderDetailsView;
import com.android.chushi.personal.mvp.view.MaterielOrderListView;
import com.android.chushi.personal.widget.dialog.SelectPayTypeCustomDialog;
import com.android.chushi.personal.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Implements both view interfaces so both presenters report back here: the details presenter calls
 * updateOrderDetailsView, and the list presenter calls updatePayToken and updateConfirmReceipt.
 */
public class KitchenBuyMaterielDetailsActivity extends AppBarActivity implements View.OnClickListener, MaterielOrderDetailsView, MaterielOrderListView {

    /**
     * The order id from the intent is used for every request in this screen; the pay type falls
     * back to ALIPAY_PAY when the extra is absent.
     */
    public static final String INTENT_KEY_ORDER_ID = "orderId";
    public static final String INTENT_KEY_PAY_TYPE = "payType";

    /**
     * These codes go to the presenter as the chosen pay method and are compared with the server's
     * pay type; handlePay switches on the chosen one.
     */
    private final static int WECHAT_PAY = 0;
    private final static int ALIPAY_PAY = 1;
    private final static int BALANCE_PAY = 2;

    /**
     * Compared with orderInfo.getStatus(); each value selects one bottom-button state in
     * setRootButtonView.
     */
    private static final int LINE_STATUS_INIT = 0;//初始化，等待支付
    private static final int LINE_STATUS_PAID = 1;//付款完成待发货
    private static final int LINE_STATUS_DELIVERY = 2;//发货中
    private static final int LINE_STATUS_COMPLETE = 3;//收货完成
    private static final int LINE_STATUS_CANCEL = 4;

    /**
     * intentPayType starts from the intent but is overwritten by the server's value on each
     * details response.
     */
    private String intentOrderId;
    private int intentPayType;
    /**
     * Kept from the last details response for the dialog, the balance row text and the
     * BalancePayEntity.
     */
    private Balance balance;

    /**
     * Created in initPayModule; their listener fields are initialized when the activity is
     * constructed, so they exist before the modules are built.
     */
    private AliPay mAliPay;
    private BalancePay mBalancePay;
    private WeixinPay mWeixinPay;

    private TextView mAddresseeNameTextView;
    private TextView mAddresseePhoneTextView;
    private TextView mAddresseeAddressTextView;
    private TextView mMaterialTotalMoneyTextView;

    private LinearLayout mMaterielListLayout;
    private LinearLayout mPayLayout;
    private TextView mBottomButton;

    /**
     * Parts of the last details response; handlePay later reads priceInfo's actual amount for a
     * balance payment.
     */
    private AddressInfo addressInfo;
    private PriceInfo priceInfo;
    private MaterielOrderListResult.MaterielOrderData.MaterielOrder orderInfo;

    private MaterielOrderDetailsPresenter mMaterielOrderDetailsPresenter;
    private MaterielOrderListPresenter mMaterielOrderListPresenter;

    /**
     * Only one timer is referenced; cancelCountDownTime stops it before a new one replaces it, and
     * onDestroy stops it as well.
     */
    private OrderSurplusCountDownTimer mCountDownTimer;
    /** The pay method picked in the dialog; the pay token is handed to its module. */
    private int mChosenPayType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_materiel_order_details);
        setTitle(R.string.activity_title_materiel_details);
        initData();
    }

    /**
     * Order matters: the intent is read before the request uses intentOrderId, views are found
     * before any callback fills them, and the presenters exist before sendOrderDetailsRequest
     * calls one.
     */
    private void initData() {
        getIntentData();
        initView();
        mMaterielOrderDetailsPresenter = new MaterielOrderDetailsPresenter(this, this);
        mMaterielOrderListPresenter = new MaterielOrderListPresenter(this, this);
        sendOrderDetailsRequest();
        initPayModule();
    }

    private void initPayModule() {
        mAliPay = new AliPay(this, mOnAliPayListener);
        mWeixinPay = new WeixinPay(this, mWeixinPayListener);
        mBalancePay = new BalancePay(this, mBalancePayListener);
    }

    private void getIntentData() {
        intentOrderId = getIntent().getStringExtra(INTENT_KEY_ORDER_ID);
        intentPayType = getIntent().getIntExtra(INTENT_KEY_PAY_TYPE, ALIPAY_PAY);
    }

    private void initView() {
        mAddresseeNameTextView = (TextView) findViewById(R.id.addressee_name);
        mAddresseePhoneTextView = (TextView) findViewById(R.id.addressee_phone);
        mAddresseeAddressTextView = (TextView) findViewById(R.id.addressee_address);
        mMaterielListLayout = (LinearLayout) findViewById(R.id.layout_material_list);
        mMaterialTotalMoneyTextView = (TextView) findViewById(R.id.material_total_money);
        mBottomButton = (TextView) findViewById(R.id.materiel_order_details_button);
        mPayLayout = (LinearLayout) findViewById(R.id.pay_layout);
    }

    /**
     * The result comes back in updateOrderDetailsView; this is also the refresh path after a
     * successful payment and after the bus events.
     */
    private void sendOrderDetailsRequest() {mMaterielOrderDetailsPresenter.getMaterielOrderDetails(intentOrderId);}


    /**
     * Fills the included pay-row layout with icon, name, balance text and checkbox state; the
     * balance text is shown only when its flag is set, and every caller here passes isChecked
     * true.
     */
    private void setPayLayout(View PayLayoutView, int iconId, int payTypeStringId, String blance, boolean isBlanceVisibility, boolean isChecked) {
        ImageView icon = (ImageView) PayLayoutView.findViewById(R.id.pay_type_icon);
        TextView payType = (TextView) PayLayoutView.findViewById(R.id.tv_pay_type);
        TextView balanceText = (TextView) PayLayoutView.findViewById(R.id.tv_balance_text);
        CheckBox checkBox = (CheckBox) PayLayoutView.findViewById(R.id.pay_Type_checkBox);

        icon.setImageDrawable(getResources().getDrawable(iconId));
        payType.setText(payTypeStringId);
        balanceText.setText(blance); //余额参数

        if (isBlanceVisibility) {
            balanceText.setVisibility(View.VISIBLE); //余额可见性
        } else {
            balanceText.setVisibility(View.GONE);
        }
        if (isChecked) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void updateOrderDetailsView(MaterielOrderDetailsResult.MaterielOrderDetailsData materielOrderDetailsData) {
        // orderInfo and priceInfo are dereferenced below without a null check, so the response
        // must carry them; addressInfo may be null and is checked in setAddressView.
        balance = materielOrderDetailsData.getBalance();
        addressInfo = materielOrderDetailsData.getAddrInfo();
        priceInfo = materielOrderDetailsData.getPriceInfo();
        orderInfo = materielOrderDetailsData.getOrderInfo();

        setAddressView();
        // The server's pay type replaces the one from the intent. The read-only pay row and the
        // dialog's preselection use this value from here on.
        intentPayType = orderInfo.getPayType();
        setSelectViewState(intentPayType, balance);

        List<Material> materialList = orderInfo.getMaterialList();
        // A null or empty list skips setMaterial, so the list layout keeps whatever rows it
        // already had.
        if (materialList != null && materialList.size() > 0) {
            setMaterial(materialList);
        }
        mMaterialTotalMoneyTextView.setText("¥ " + priceInfo.getActualAmount());

        int orderStatus = orderInfo.getStatus();

        // Estimated server time in seconds: local seconds plus the offset held in
        // CookApi.sTimestampOffset.
        long serviceTime = DateUtils.currentDataSeconds() + CookApi.sTimestampOffset;
        String orderTime = orderInfo.getCreateTime();
        // createTime must match the pattern exactly; the parsed time is converted from
        // milliseconds to seconds to compare with serviceTime.
        Date oderDate = DateUtils.parseString("yyyy-MM-dd HH:mm:ss", orderTime);
        long orderDateLong = oderDate.getTime() / 1000;
        // Number of seconds an order may still be paid after it was created, taken from the base
        // config.
        long limitTime = CookVerifyUtils.getBaseConfigResult(this).getBaseConfigData().getOrderCanPayTime();
        long orderOverdueTime = orderDateLong + limitTime;

        // For example, an order created at second C with a limit of 1800 and a server time of
        // C+600 leaves 1800 - 600 = 1200 seconds.
        long orderSurplusTime = orderOverdueTime - serviceTime;

        long orderSurplusData = Math.abs(orderSurplusTime);

        // Because orderSurplusData is an absolute value, an expired order, for example -300, gives
        // 300 and passes -300 through the first branch; setRootButtonView treats that like zero
        // and hides the button. Only an exact 0 reaches the second branch.
        if (orderStatus == LINE_STATUS_INIT) {
            if (orderSurplusData > 0) {
                setRootButtonView(orderStatus, (int) orderSurplusTime);
            } else if (orderSurplusData <= 0) {
                setRootButtonView(orderStatus, 0);
            }
        } else {
            setRootButtonView(orderStatus, 0);
        }

    }

    /**
     * Maps a status to the bottom button: a pay button with a countdown while unpaid, a
     * confirm-receipt button while in delivery, and a hidden button otherwise.
     */
    private void setRootButtonView(int orderStatus, int orderSurplusTime) {
        if (orderStatus == LINE_STATUS_INIT) {   // 未付款
            setButtonView(mBottomButton, "立即支付", immediatelyPayClickListener);
            if (orderSurplusTime > 0) {
                // A reload replaces the running timer rather than adding a second one.
                cancelCountDownTime();
                // Seconds become milliseconds with one tick per second; 1200 remaining seconds
                // gives a 1,200,000 ms timer.
                mCountDownTimer = new OrderSurplusCountDownTimer(orderSurplusTime * 1000, 1000);
                mCountDownTimer.start();
            } else {
                // The label and listener were set just above, but with no time left the button is
                // hidden again.
                mBottomButton.setVisibility(View.GONE);
            }
        } else if (orderStatus == LINE_STATUS_PAID){ //支付完成
            cancelCountDownTime();
            mBottomButton.setVisibility(View.GONE);
        } else if (orderStatus == LINE_STATUS_DELIVERY){  //发货中
            cancelCountDownTime();
            setButtonView(mBottomButton, "确认收货", confirmClickListener);
        } else if (orderStatus == LINE_STATUS_COMPLETE) {  //  收货完成
            cancelCountDownTime();
            mBottomButton.setVisibility(View.GONE);
        } else if (orderStatus == LINE_STATUS_CANCEL) {  // 取消订单
            cancelCountDownTime();
            mBottomButton.setVisibility(View.GONE);
        } else {
            // An unknown status hides the button but leaves any running timer in place.
            mBottomButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the button and sets its label and click handler together, so a status change replaces
     * all three.
     */
    private void setButtonView(TextView binding, String string, View.OnClickListener listener) {
        binding.setVisibility(View.VISIBLE);
        binding.setText(string);
        binding.setOnClickListener(listener);
    }

    private View.OnClickListener immediatelyPayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPayDialog();
        }
    };

    /**
     * On success the list presenter calls updateConfirmReceipt, which closes the screen.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMaterielOrderListPresenter.materielConfirmReceipt(intentOrderId);
        }
    };

    /**
     * The dialog preselects intentPayType and gets the balance for display. Each of the three rows
     * records mChosenPayType before requesting the token, because updatePayToken reads that field.
     * A click on any other view does nothing and leaves the dialog open.
     */
    private void showPayDialog() {
        final SelectPayTypeCustomDialog customDialog = new SelectPayTypeCustomDialog(this, intentPayType, balance);
        customDialog.setViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.balance_pay_layout) {
                    mChosenPayType = BALANCE_PAY;
                    mMaterielOrderListPresenter.materielOrderGetPayToken(BALANCE_PAY, intentOrderId);
                    customDialog.dismiss();
                } else if (v.getId() == R.id.alipay_pay_layout) {
                    mChosenPayType = ALIPAY_PAY;
                    mMaterielOrderListPresenter.materielOrderGetPayToken(ALIPAY_PAY, intentOrderId);
                    customDialog.dismiss();
                } else if (v.getId() == R.id.wechat_pay_layout) {
                    mChosenPayType = WECHAT_PAY;
                    mMaterielOrderListPresenter.materielOrderGetPayToken(WECHAT_PAY, intentOrderId);
                    customDialog.dismiss();
                }
            }
        });
    }

    private void setAddressView() {
        if (addressInfo != null) {
            mAddresseeNameTextView.setText(addressInfo.getUserName());
            mAddresseeAddressTextView.setText(addressInfo.getAddress());
            mAddresseePhoneTextView.setText(addressInfo.getPhone());
        }
    }

    /**
     * A code other than 0, 1 or 2 leaves the row as it was inflated; for BALANCE_PAY, balance must
     * be non-null.
     */
    private void setSelectViewState(int payType, Balance balance) {
        if (payType == WECHAT_PAY) {   // 微信支付
            setPayLayout(mPayLayout, R.drawable.pay_wechat, R.string.pay_type_wechat, "", false, true);
        } else if (payType == ALIPAY_PAY) {   //支付宝
            setPayLayout(mPayLayout, R.drawable.pay_alipay, R.string.pay_type_alipay, "", false, true);
        } else if (payType == BALANCE_PAY) {  //余额支付
            setPayLayout(mPayLayout, R.drawable.pay_balance, R.string.pay_type_balance, "(¥ " + balance.getBalance() + " )", true, true);
        }
    }

    /**
     * Clears the layout, then inflates one row per material. Because the parent is null, the item
     * layout's own root layout params are not applied.
     */
    private void setMaterial(List<Material> list) {
        mMaterielListLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View materielConfirm = LayoutInflater.from(this).inflate(R.layout.item_material_order_confirm, null);
            HImageView confirmImage = (HImageView) materielConfirm.findViewById(R.id.materiel_confirm_image);
            TextView materielName = (TextView) materielConfirm.findViewById(R.id.materiel_name);
            TextView materielNumber = (TextView) materielConfirm.findViewById(R.id.materiel_number);
            TextView materielMoney = (TextView) materielConfirm.findViewById(R.id.materiel_money);

            String imageUrl = list.get(i).getImg();
            // With an empty URL no load is requested, and the image view keeps its layout default.
            if (!StringUtils.isEmpty(imageUrl)) {
                HImageLoaderSingleton.getInstance().requestImage(confirmImage, imageUrl);
            }
            materielName.setText(list.get(i).getName());
            int num = list.get(i).getNum();
            String price = list.get(i).getPrice();
            // The line total is price times quantity, exact. For example, "2.5" x 3 shows 7.5. A
            // price that is null or non-numeric throws here.
            float total = new BigDecimal(price).multiply(new BigDecimal(num)).floatValue();
            materielNumber.setText("x" + String.valueOf(num));
            // The float total is shown as is, for example 7.5, with no currency sign or fixed
            // decimals.
            materielMoney.setText(String.valueOf(total));
            mMaterielListLayout.addView(materielConfirm);
        }
    }

    /**
     * A null result is ignored. The token response does not carry the chosen method or the order
     * id, so both are set here before handlePay switches on them.
     */
    @Override
    public void updatePayToken(MaterialOrderPayResult.MaterialPayParamData payParamData) {
        if (payParamData != null) {
            payParamData.setPayType(mChosenPayType);
            payParamData.setOrderId(intentOrderId);
            handlePay(payParamData);
        }
    }

    @Override
    public void updateConfirmReceipt() {
        finish();
    }


    /**
     * Dispatches on the stored pay type; any other value falls through the switch and starts no
     * payment.
     */
    private void handlePay(MaterialOrderPayResult.MaterialPayParamData payParamData) {
        int payType = payParamData.getPayType();
        switch (payType) {
            case WECHAT_PAY:
                // These static fields are set before doPay so that the WeChat result activity can
                // read them; this activity's own WeChat listener does nothing, so a refresh after
                // WeChat payment comes only through the onEvent handlers.
                WXPayEntryActivity.payType = 1111;
                WXPayEntryActivity.orderId = payParamData.getOrderId();
                mWeixinPay.setPrePayId(payParamData.getPayParam());
                mWeixinPay.doPay();
                break;
            case ALIPAY_PAY:
                mAliPay.setPayOrderInfo(payParamData.getPayParam());
                mAliPay.doPay();
                break;
            case BALANCE_PAY:
                // The amount is parsed from priceInfo's actual amount string, and Float.valueOf
                // throws if that string is not numeric. The pay token is passed as the salt.
                BalancePay.BalancePayEntity balancePayData = new BalancePay.BalancePayEntity("balancePayMaterielConfirm", balance);
                balancePayData.setPayPrice(Float.valueOf(priceInfo.getActualAmount()));
                balancePayData.setPayOrderId(payParamData.getOrderId());
                balancePayData.setSalt(payParamData.getPayParam());
                mBalancePay.setBalancePayData(balancePayData);
                mBalancePay.doPay();
                break;
        }
    }

    /**
     * Only success reloads the order; start, failure and confirm are only logged.
     */
    private final OnAliPayListener mOnAliPayListener = new OnAliPayListener() {
        @Override
        public void onStart() {
            LogUtils.e(TAG, "alipay start");
        }

        @Override
        public void onSuccess() {
            sendOrderDetailsRequest();
        }

        @Override
        public void onFailure(String failureInfo) {
            LogUtils.e(TAG, "alipay fail");

        }

        @Override
        public void confirm() {
            LogUtils.e(TAG, "alipay confirm");

        }
    };

    private WeixinPayListener mWeixinPayListener = new WeixinPayListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(String failureInfo) {
        }
    };

    /**
     * Success reloads the order so the new status changes the button; a failure shows the module's
     * message as a long toast.
     */
    private BalancePayListener mBalancePayListener = new BalancePayListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            sendOrderDetailsRequest();
        }

        @Override
        public void onFailure(String failureInfo) {
            Toast.makeText(KitchenBuyMaterielDetailsActivity.this, failureInfo, Toast.LENGTH_LONG).show();
        }
    };


    @Override
    protected boolean isEventTarget() {
        // Returning true marks this activity as an event target for the base class, which the two
        // onEvent handlers below depend on.
        return true;
    }

    /**
     * Both messages trigger the same details reload, so the status and button are refreshed from
     * the server.
     */
    @SuppressWarnings("unused")
    public void onEvent(WhechatMetailsOrderDetialsMessage message) {
        sendOrderDetailsRequest();
    }

    @SuppressWarnings("unused")
    public void onEvent(SetPasswordSuccessMessage message) {
        sendOrderDetailsRequest();
    }

    /**
     * An inner, non-static class, so it can relabel mBottomButton and call setRootButtonView on
     * this activity.
     */
    class OrderSurplusCountDownTimer extends CountDownTimer {

        public OrderSurplusCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining milliseconds are formatted by DateUtils and appended to the pay label
            // each second.
            String time = DateUtils.formatTime(millisUntilFinished);
            if (mBottomButton != null) {
                mBottomButton.setText("立即支付: " + time);
            }
        }

        @Override
        public void onFinish() {
            // At zero the PAID branch is reused only to cancel the timer and hide the button; the
            // order's status on the server stays the same until the next reload.
            setRootButtonView(LINE_STATUS_PAID, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the base class tears down, so no tick touches the button after
        // destruction.
        cancelCountDownTime();
        super.onDestroy();
    }

    /**
     * The reference is kept after cancelling; a later setRootButtonView simply cancels it again
     * before creating a new timer.
     */
    private void cancelCountDownTime() {
        Log.e("cancel", "销毁倒计时");
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
