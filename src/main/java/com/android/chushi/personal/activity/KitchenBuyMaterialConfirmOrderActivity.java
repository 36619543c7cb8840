/*
 * Confirm-order screen for buying materials. It turns the selected materials from the launching
 * intent into item rows and a trimmed id-and-count list, then sends that list as JSON to the
 * presenter. The confirm info comes back through updateMaterialConfirmInfo, which fills in the
 * address, the three pay options and the total. The user picks a pay type into payTye, and the
 * settlement button then places the order with the server. The server's reply picks the WeChat,
 * Alipay or balance payment, and the pay listeners or the WeChat event open the order detail
 * screen and close this one, using the shared orderId and payTye.
 */
package com.android.chushi.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.code.imageloader.HImageLoaderSingleton;
import com.aaron.android.framework.code.imageloader.HImageView;
import com.aaron.android.framework.utils.PhoneUtils;
import com.aaron.android.framework.utils.PopupUtils;
import com.aaron.android.thirdparty.pay.alipay.AliPay;
import com.aaron.android.thirdparty.pay.alipay.OnAliPayListener;
import com.aaron.android.thirdparty.pay.weixin.WeixinPay;
import com.aaron.android.thirdparty.pay.weixin.WeixinPayListener;
import com.android.chushi.personal.R;
import com.android.chushi.personal.eventmessage.SetPasswordSuccessMessage;
import com.android.chushi.personal.eventmessage.WhechatMaterialOrderPayMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.BaseConfigResult;
import com.android.chushi.personal.http.result.MaterialConfirmOrderInfoResult;
import com.android.chushi.personal.http.result.MaterialOrderPayResult;
import com.android.chushi.personal.http.result.data.AddressInfo;
import com.android.chushi.personal.http.result.data.Balance;
import com.android.chushi.personal.http.result.data.Material;
import com.android.chushi.personal.http.result.data.PriceInfo;
import com.android.chushi.personal.http.upload.BalancePay;
import com.android.chushi.personal.http.upload.BalancePayListener;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.presenter.MaterialConfirmOrderPresenter;
import com.android.chushi.personal.mvp.view.MaterialConfirmOrderView;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;

public class KitchenBuyMaterialConfirmOrderActivity extends AppBarActivity implements View.OnClickListener, MaterialConfirmOrderView {

    /**
     * Intent extra key under which the launcher must put the parcelable list of selected
     * materials.
     */
    public static final String BUNDLE_KEY_ORDER_LIST = "selectOrderList";
    /**
     * These three codes are sent as the order's pay type and matched against the pay type the
     * server returns in handlePay.
     */
    private static final int WECHAT_PAY = 0;
    private static final int ALIPAY_PAY = 1;
    private static final int BALANCE_PAY = 2;
    private MaterialConfirmOrderPresenter mMaterialConfirmOrderPresenter;
    /**
     * The materials as received, with display fields such as image, name, price and selected
     * count; materialList is built from it.
     */
    private ArrayList<Material> BottomShopBuyList;
    /**
     * balance, addressInfo and priceInfo stay null until the confirm info arrives, and the pay
     * views and settlement checks depend on that.
     */
    private Balance balance;
    private AddressInfo addressInfo;
    private PriceInfo priceInfo;
    /**
     * Trimmed copies holding only material id and selected count, serialized to JSON for both the
     * confirm-info and new-order requests.
     */
    private ArrayList<Material> materialList = new ArrayList<>();
    /**
     * Set from the new-order response before payment starts, so each pay callback can pass it to
     * the detail screen.
     */
    private String orderId;

    private TextView mAddresseeNameTextView;
    private TextView mAddresseePhoneTextView;
    private TextView mAddresseeAddressTextView;
    private LinearLayout mMaterielListLayout;
    private TextView mMaterialTotalMoneyTextView;
    private TextView mSettlementButton;
    private LinearLayout mBalancePayLayout;
    private LinearLayout mWechatPayLayout;
    private LinearLayout mAlipayPayLayput;
    private TextView mServicePhoneTextView;

    /**
     * -1 means no pay type has been chosen yet, and the settlement button refuses to proceed while
     * it stays -1.
     */
    private int payTye = -1;
    private BalancePay mBalancePay;
    private AliPay mAliPay;
    private WeixinPay mWeixinPay;

    /**
     * Success and failure both lead to the order detail screen, so the outcome is shown there;
     * failure also toasts the message first.
     */
    private final OnAliPayListener mOnAliPayListener = new OnAliPayListener() {

        @Override
        public void onStart() {
            LogUtils.e(TAG, "alipay start");
        }

        @Override
        public void onSuccess() {
            startOrderDetailActivity(orderId, payTye);
        }

        @Override
        public void onFailure(String errorMessage) {
            LogUtils.e(TAG, "alipay fail");
            PopupUtils.showToast(errorMessage);
            startOrderDetailActivity(orderId, payTye);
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
        public void onFailure(String errorMessage) {

        }
    };

    /**
     * As with Alipay, both outcomes end on the order detail screen; a failure toasts its message
     * before leaving.
     */
    private BalancePayListener mBalancePayListener = new BalancePayListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            startOrderDetailActivity(orderId, payTye);
        }

        @Override
        public void onFailure(String errorMessage) {
            PopupUtils.showToast(errorMessage);
            startOrderDetailActivity(orderId, payTye);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_material_confirm_order);
        setTitle(getString(R.string.activity_title_confrim_order));
        initData();
    }

    /**
     * Order matters: the intent list must be read before the rows are built and the request is
     * sent, and initView must run before anything touches the views. Without config data the
     * service phone text keeps its layout default.
     */
    private void initData() {
        getIntentData();
        initView();
        setMaterialView();
        sendMaterialInfoRequest();
        setViewClickListener();
        initPayModule();
        BaseConfigResult.BaseConfigData configData = CookVerifyUtils.getBaseConfigResult(this).getBaseConfigData();
        if (configData != null) {
            mServicePhoneTextView.setText(configData.getCustomerPhone());
        }
    }

    /**
     * Each pay helper is bound to this activity and its listener once; handlePay later only feeds
     * it the server's pay parameters.
     */
    private void initPayModule() {
        mAliPay = new AliPay(KitchenBuyMaterialConfirmOrderActivity.this, mOnAliPayListener);
        mWeixinPay = new WeixinPay(KitchenBuyMaterialConfirmOrderActivity.this, mWeixinPayListener);
        mBalancePay = new BalancePay(KitchenBuyMaterialConfirmOrderActivity.this, mBalancePayListener);
    }

    /**
     * The launcher must supply the list under BUNDLE_KEY_ORDER_LIST, since the size log and the
     * loop dereference it. Clearing first keeps a repeated call from doubling the entries.
     */
    private void getIntentData() {
        BottomShopBuyList = getIntent().getExtras().getParcelableArrayList(BUNDLE_KEY_ORDER_LIST);
        Log.e("BottomShopBuyList", BottomShopBuyList.size() + "");
        materialList.clear();
        for (int i = 0; i < BottomShopBuyList.size(); i++) {
            Material mMaterial = new Material();
            mMaterial.setMaterialId(BottomShopBuyList.get(i).getMaterialId());
            mMaterial.setNum(BottomShopBuyList.get(i).getSelectedOrderNum());
            materialList.add(mMaterial);
        }
    }

    private void setMaterialView() {
        // Clearing first keeps a repeated call from stacking duplicate rows.
        mMaterielListLayout.removeAllViews();
        for (int i = 0; i < BottomShopBuyList.size(); i++) {

            //商品列表
            View materialItemView = LayoutInflater.from(this).inflate(R.layout.item_material_order_confirm, null);
            HImageView mMaterielImage = (HImageView) materialItemView.findViewById(R.id.materiel_confirm_image);
            TextView mMaterielName = (TextView) materialItemView.findViewById(R.id.materiel_name);
            TextView mMaterielNumber = (TextView) materialItemView.findViewById(R.id.materiel_number);
            TextView mMaterielMoney = (TextView) materialItemView.findViewById(R.id.materiel_money);
            String img = BottomShopBuyList.get(i).getImg();
            // An image is requested only when a URL is present; otherwise the row keeps its
            // layout's default image.
            if (!StringUtils.isEmpty(img)) {
                HImageLoaderSingleton.getInstance().requestImage(mMaterielImage, img);
            }
            mMaterielName.setText(BottomShopBuyList.get(i).getName());
            int num = BottomShopBuyList.get(i).getSelectedOrderNum();
            String originalPriceStr = BottomShopBuyList.get(i).getOriginalPrice();
            // The price must be a parseable number or this throws. Row amount = unit price ×
            // count, exact, for example "12.5" × 3 shows 37.5.
            float price = new BigDecimal(originalPriceStr).multiply(new BigDecimal(num)).floatValue();
            mMaterielNumber.setText("x" + String.valueOf(num));
            mMaterielMoney.setText(String.valueOf(price));
            mMaterielListLayout.addView(materialItemView);
        }
    }

    private void initView() {
        mAddresseeNameTextView = (TextView) findViewById(R.id.addressee_name);
        mAddresseePhoneTextView = (TextView) findViewById(R.id.addressee_phone);
        mAddresseeAddressTextView = (TextView) findViewById(R.id.addressee_address);
        mMaterielListLayout = (LinearLayout) findViewById(R.id.layout_material_list);
        mMaterialTotalMoneyTextView = (TextView) findViewById(R.id.material_total_money);
        mSettlementButton = (TextView) findViewById(R.id.settlement_button);
        mServicePhoneTextView = (TextView) findViewById(R.id.service_phone);
        mBalancePayLayout = (LinearLayout) findViewById(R.id.balance_pay_layout);
        mAlipayPayLayput = (LinearLayout) findViewById(R.id.alipay_pay_layout);
        mWechatPayLayout = (LinearLayout) findViewById(R.id.wechat_pay_layout);
    }

    private void setViewClickListener() {
        mSettlementButton.setOnClickListener(this);
        mBalancePayLayout.setOnClickListener(this);
        mAlipayPayLayput.setOnClickListener(this);
        mWechatPayLayout.setOnClickListener(this);
        mServicePhoneTextView.setOnClickListener(this);
    }

    /**
     * payIcon is a drawable resource id and payType a string resource id. The balance text is set
     * even when it is then hidden.
     */
    private void setPayLayout(View layout, int payIcon, int payType, String balanceText, boolean isShowblance, boolean isselect) {
        ImageView payIconView = (ImageView) layout.findViewById(R.id.pay_type_icon);
        TextView payTypeView = (TextView) layout.findViewById(R.id.tv_pay_type);
        TextView balanceTextView = (TextView) layout.findViewById(R.id.tv_balance_text);
        CheckBox checkBox = (CheckBox) layout.findViewById(R.id.pay_Type_checkBox);
        payIconView.setImageDrawable(getResources().getDrawable(payIcon));
        payTypeView.setText(payType);
        balanceTextView.setText(balanceText);
        if (isShowblance) {
            balanceTextView.setVisibility(View.VISIBLE);
        } else {
            balanceTextView.setVisibility(View.GONE);
        }
        if (isselect) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    /**
     * Each call creates a fresh presenter and passes this activity as the view. Nothing is
     * requested when the intent list is null.
     */
    private void sendMaterialInfoRequest() {
        mMaterialConfirmOrderPresenter = new MaterialConfirmOrderPresenter(KitchenBuyMaterialConfirmOrderActivity.this, this);
        if (BottomShopBuyList != null) {
            Gson gson = new Gson();
            String json = gson.toJson(materialList);
            mMaterialConfirmOrderPresenter.getMaterialConfirmOrderInfo(json);
        }
    }

    /**
     * Called with the server's confirm info; it redraws all three pay options, the picked one
     * checked, and shows the server's actual amount as the total.
     */
    @Override
    public void updateMaterialConfirmInfo(MaterialConfirmOrderInfoResult.MaterialConfirmOrderInfoData confirmInfoData) {
        // balance and priceInfo are dereferenced below, so the response must carry both; a missing
        // address only leaves the address fields unfilled.
        balance = confirmInfoData.getBalance();
        addressInfo = confirmInfoData.getAddrInfo();
        priceInfo = confirmInfoData.getPriceInfo();
        setAddressView();
        // setPayView unchecks all three options, and setSelectViewState then re-checks the stored
        // choice; with payTye still -1 all three stay unchecked.
        setPayView(balance);
        setSelectViewState(payTye, balance);
        mMaterialTotalMoneyTextView.setText("¥ " + priceInfo.getActualAmount());
    }

    /**
     * The address line joins city, district and street with no separator between them.
     */
    private void setAddressView() {
        if (addressInfo != null) {
            mAddresseeNameTextView.setText(addressInfo.getUserName());
            mAddresseeAddressTextView.setText(addressInfo.getCityName() + addressInfo.getDistrictName() + addressInfo.getAddress());
            mAddresseePhoneTextView.setText(addressInfo.getPhone());
        }
    }

    /**
     * Resets all three options to unchecked, with only the balance row showing the current balance
     * amount.
     */
    private void setPayView(Balance balance) {
        setPayLayout(mBalancePayLayout, R.drawable.pay_balance, R.string.pay_type_balance, "(¥ "
                + balance.getBalance() + " )", true, false);
        setPayLayout(mAlipayPayLayput, R.drawable.pay_alipay, R.string.pay_type_alipay, "", false, false);
        setPayLayout(mWechatPayLayout, R.drawable.pay_wechat, R.string.pay_type_wechat, "", false, false);
    }

    /**
     * type uses the pay constants: 0 checks WeChat, 1 Alipay, 2 balance. Any other value, or a
     * balance not loaded yet, leaves the views as they are (the confirm info redraws them).
     */
    private void setSelectViewState(int type, Balance balance) {
        if (balance == null) {
            return;
        }
        if (type == WECHAT_PAY) {
            setPayLayout(mBalancePayLayout, R.drawable.pay_balance, R.string.pay_type_balance, "(¥ "
                    + balance.getBalance() + " )", true, false);
            setPayLayout(mAlipayPayLayput, R.drawable.pay_alipay, R.string.pay_type_alipay, "", false, false);
            setPayLayout(mWechatPayLayout, R.drawable.pay_wechat, R.string.pay_type_wechat, "", false, true);
        } else if (type == ALIPAY_PAY) {
            setPayLayout(mBalancePayLayout, R.drawable.pay_balance, R.string.pay_type_balance, "(¥ "
                    + balance.getBalance() + " )", true, false);
            setPayLayout(mAlipayPayLayput, R.drawable.pay_alipay, R.string.pay_type_alipay, "", false, true);
            setPayLayout(mWechatPayLayout, R.drawable.pay_wechat, R.string.pay_type_wechat, "", false, false);
        } else if (type == BALANCE_PAY) {
            setPayLayout(mBalancePayLayout, R.drawable.pay_balance, R.string.pay_type_balance, "(¥ "
                    + balance.getBalance() + " )", true, true);
            setPayLayout(mAlipayPayLayput, R.drawable.pay_alipay, R.string.pay_type_alipay, "", false, false);
            setPayLayout(mWechatPayLayout, R.drawable.pay_wechat, R.string.pay_type_wechat, "", false, false);
        }
    }


    @Override
    public void onClick(View view) {
        // The view is updated before payTye so the checked box and the stored choice change
        // together; before confirm info has loaded, its redraw checks the stored choice.
        if (view == mBalancePayLayout) {
            setSelectViewState(BALANCE_PAY, balance);
            payTye = BALANCE_PAY;
        } else if (view == mAlipayPayLayput) {
            setSelectViewState(ALIPAY_PAY, balance);
            payTye = ALIPAY_PAY;
        } else if (view == mWechatPayLayout) {
            setSelectViewState(WECHAT_PAY, balance);
            payTye = WECHAT_PAY;
        } else if (view == mSettlementButton) {
            // The pay type is checked before the address, so a user missing both sees only the
            // pay-type prompt.
            if (payTye == -1) {
                PopupUtils.showToast("请选择支付方式");
            } else if (addressInfo == null) {
                PopupUtils.showToast("未获取到收货地址");
            } else {
                sendOrderRequest();
            }
        } else if (view == mServicePhoneTextView) {
            // The number dialed is the one shown, which came from the config data in initData.
            String phone = mServicePhoneTextView.getText().toString().trim();
            if (!StringUtils.isEmpty(phone)) {
                PhoneUtils.phoneCall(this, phone);
            }
        }
    }

    /**
     * Reads the delivery fields from addressInfo, so the settlement button calls it only once
     * confirm info has brought an address.
     */
    private void sendOrderRequest() {
        Gson gson = new Gson();
        String json = gson.toJson(materialList);
        // The pay type sent is payTye, but the payment path is chosen from the pay type in the
        // response.
        CookApi.materialNewOrder(Preference.getToken(), json,
                addressInfo.getUserName(), addressInfo.getPhone(), addressInfo.getAddress(), payTye,
                addressInfo.getCityId(), addressInfo.getCityName(), addressInfo.getDistrictId(),
                addressInfo.getDistrictName(), new RequestUiLoadingCallback<MaterialOrderPayResult>(this, R.string.loading) {

                    @Override
                    public void onSuccess(MaterialOrderPayResult result) {
                        super.onSuccess(result);
                        // orderId is stored before handlePay so that every later callback and
                        // event can reach it; an invalid result only shows the server message and
                        // no payment starts.
                        if (CookVerifyUtils.isValid(KitchenBuyMaterialConfirmOrderActivity.this, result)) {
                            MaterialOrderPayResult.MaterialPayParamData data = result.getData();
                            orderId = data.getOrderId();
                            handlePay(data);
                        } else {
                            PopupUtils.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Adds nothing beyond the base callback's handling.
                        super.onFailure(error);
                    }
                });
    }

    /**
     * The branch follows the server's pay type; a value other than 0, 1 or 2 starts no payment and
     * leaves the screen open.
     */
    private void handlePay(MaterialOrderPayResult.MaterialPayParamData data) {
        int payType = data.getPayType();
        switch (payType) {
            case WECHAT_PAY:
                // Static fields on the WeChat result activity are set before paying so that it has
                // the order id once WeChat returns.
                WXPayEntryActivity.payType = 1111;
                WXPayEntryActivity.orderId = data.getOrderId();
                mWeixinPay.setPrePayId(data.getPayParam());
                mWeixinPay.doPay();
                break;
            case ALIPAY_PAY:
                mAliPay.setPayOrderInfo(data.getPayParam());
                mAliPay.doPay();
                break;
            case BALANCE_PAY:
                // The balance is the one loaded with the confirm info. The amount is the server's
                // actual amount parsed as a float, so it must be a numeric string. The server's
                // pay param is passed as the salt.
                BalancePay.BalancePayEntity balancePayData = new BalancePay.BalancePayEntity("balancePayMaterielConfirm", balance);
                balancePayData.setPayPrice(Float.valueOf(priceInfo.getActualAmount()));
                balancePayData.setPayOrderId(data.getOrderId());
                balancePayData.setSalt(data.getPayParam());
                mBalancePay.setBalancePayData(balancePayData);
                mBalancePay.doPay();
                break;
        }
    }

    @Override
    protected boolean isEventTarget() {
        return true;
    }

    /**
     * Handles the WeChat result message by going to the order detail screen with the stored order
     * id and choice.
     */
    public void onEvent(WhechatMaterialOrderPayMessage whechatMaterialOrderPayMessage) {
        startOrderDetailActivity(orderId, payTye);
    }

    /**
     * After a password is set, the confirm info is requested again, which redraws the balance and
     * the pay options.
     */
    public void onEvent(SetPasswordSuccessMessage passwordSuccessMessage) {
        sendMaterialInfoRequest();
    }

    /**
     * finish() takes the confirm screen off the back stack, so the user cannot return to it and
     * pay a second time.
     */
    private void startOrderDetailActivity(String orderId, int payTyeType) {
        Intent intent = new Intent(this, KitchenBuyMaterielDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payType", payTyeType);
        startActivity(intent);
        finish();
    }
}
