/*
 * Shows the signed-in user's paged list of material orders and lets them pay, confirm receipt or
 * open an order's details. Each page load keeps the returned balance, gives each order its
 * remaining payment seconds (its creation time plus the configured limit, minus the
 * server-adjusted now), and starts one shared one-second countdown that decrements those seconds
 * and redraws the list. Paying runs in order: the pay button opens a type dialog,
 * sendNowPayRequest records orderId, orderPayType and actualAmountMoney, the presenter fetches pay
 * parameters, and updatePayToken hands them to handlePay. Alipay and balance success, and the
 * WeChat event message, then open the details screen using those recorded fields.
 */
package com.android.chushi.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.utils.DateUtils;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.aaron.android.framework.utils.PopupUtils;
import com.aaron.android.framework.utils.ResourceUtils;
import com.aaron.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.aaron.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.aaron.android.thirdparty.pay.alipay.AliPay;
import com.aaron.android.thirdparty.pay.alipay.OnAliPayListener;
import com.aaron.android.thirdparty.pay.weixin.WeixinPay;
import com.aaron.android.thirdparty.pay.weixin.WeixinPayListener;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.KitchenBuyMaterielDetailsActivity;
import com.android.chushi.personal.eventmessage.WhechatMetaielOrderListMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.MaterialOrderPayResult;
import com.android.chushi.personal.http.result.MaterielOrderListResult;
import com.android.chushi.personal.http.result.data.Balance;
import com.android.chushi.personal.http.result.data.Material;
import com.android.chushi.personal.http.upload.BalancePay;
import com.android.chushi.personal.http.upload.BalancePayListener;
import com.android.chushi.personal.http.upload.PayType;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.presenter.MaterielOrderListPresenter;
import com.android.chushi.personal.mvp.view.MaterielOrderListView;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.utils.StateViewUtils;
import com.android.chushi.personal.widget.dialog.SelectPayTypeCustomDialog;
import com.android.chushi.personal.wxapi.WXPayEntryActivity;

import java.util.Date;
import java.util.List;

/**
 * 物料订单列表界面
 */
public class MaterielOrderFragment extends NetworkPagerLoaderListViewFragment implements MaterielOrderListView {
    //订单状态
    private static final int LINE_STATUS_INIT = 0;              //待付款
    /**
     * Status codes from the server, the same as the details screen's. Any code not listed gets a
     * blank state label and no button.
     */
    private static final int LINE_STATUS_PAID = 1;              //已付款待发货
    private static final int LINE_STATUS_DELIVERY = 2;          //待收货(已发货)
    private static final int LINE_STATUS_COMPLETE =3;           //已收货(已完成)
    private static final int LINE_STATUS_CANCEL = 4;            //已取消
    //支付方式
    private AliPay mAliPay;
    private WeixinPay mWeixinPay;
    private BalancePay mBalancePay;

    /**
     * Guards against starting a second countdown chain; each page load calls
     * updateMaterielOrderData, and without this flag every load would add another runnable and the
     * numbers would drop faster than once a second.
     */
    private boolean mIsUpdateListTimeStarting= false;           //倒计时是否已启动

    private MaterielOrderListPresenter mMaterielOrderListPresenter;
    private MaterielOrderAdapter mMaterielOrderAdapter;
    /**
     * Price string of the order last sent to payment; only the balance branch of handlePay reads
     * it.
     */
    private String actualAmountMoney;

    //余额
    private Balance balance;
    private String orderId;//用于回调参数
    /**
     * Pay type chosen in the last payment flow, 0 until one is chosen; it is passed to the details
     * screen both after payment and on a plain item tap.
     */
    private int orderPayType;
    public static MaterielOrderFragment newInstance() {
        MaterielOrderFragment fragment = new MaterielOrderFragment();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter reports back through updatePayToken and updateConfirmReceipt, which this
        // fragment implements as MaterielOrderListView.
        mMaterielOrderListPresenter = new MaterielOrderListPresenter(getActivity(), this);

        // The three payers are built once here and reused for every order; their listeners read
        // the shared orderId and orderPayType fields.
        initPayModule();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, so a payment or receipt confirmation made
        // in the details screen shows up on return.
        loadHomePage();
    }
    private void initPayModule() {
        mAliPay = new AliPay(getActivity(), mOnAliPayListener);
        mWeixinPay = new WeixinPay(getActivity(), mWeixinPayListener);
        mBalancePay = new BalancePay(getActivity(), mBalancePayListener);
    }

    @Override
    protected void initViews() {
        mListView.getRefreshableView().setDivider(null);

        setPullType(PullMode.PULL_BOTH); //设置拉推模式可以上拉加载 可以下拉刷新
        getStateView().setNoLoginView(StateViewUtils.buildStateNoLoginSubView(getActivity()));

        // The custom empty view carries its own refresh text, which reloads the first page like a
        // pull-down would.
        View noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.view_common_no_data, null, false);
        ImageView noDataImageView = (ImageView) noDataView.findViewById(R.id.imageview_no_data);
        TextView noDataText = (TextView) noDataView.findViewById(R.id.textview_no_data);
        TextView refreshView = (TextView) noDataView.findViewById(R.id.textview_refresh);
        noDataImageView.setImageResource(R.drawable.no_order_data);
        noDataText.setText(R.string.no_order_text);
        refreshView.setText(R.string.refresh_btn_text);
        refreshView.setOnClickListener(refreshOnClickListener);
        getStateView().setNodataView(noDataView);

        // The adapter is created here, not in the constructor, so the countdown runnable must not
        // run before initViews.
        mMaterielOrderAdapter = new MaterielOrderAdapter(getActivity());
        setListAdapter(mMaterielOrderAdapter);
    }

    private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadHomePage();
        }
    };
    @Override
    protected void requestData(int page) {
        // The base pager calls this with the page number for both pull-down refresh and pull-up
        // loading.
        sendOrderListRequest(page);
    }

    private void sendOrderListRequest(int page) {
        // PagerRequestCallback's super calls keep the pager's paging and state views in step; the
        // extra work only runs after the result passes CookVerifyUtils.isValid.
        CookApi.materielOrderList(Preference.getToken(), page, new PagerRequestCallback<MaterielOrderListResult>(this) {
            @Override
            public void onSuccess(MaterielOrderListResult result) {
                super.onSuccess(result);
                if (CookVerifyUtils.isValid(getActivity(), result)) {
                    MaterielOrderListResult.MaterielOrderData data = result.getData();
                    if(data != null){
                        //获取余额
                        balance = data.getBalance();
                        // The balance is refreshed with every page, so the pay dialog always gets
                        // the one from the latest response.
                        List<MaterielOrderListResult.MaterielOrderData.MaterielOrder> orderList = data.getOrderList();
                        updateMaterielOrderData(orderList);
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }

    private void updateMaterielOrderData(List<MaterielOrderListResult.MaterielOrderData.MaterielOrder> orderList) {
        // A null or empty list skips the timing loop but still reaches updateListView below.
        if(orderList != null && orderList.size() > 0){
            for(int i = 0; i < orderList.size(); i++){
                //订单支付超时时间的逻辑
                long serviceTime = DateUtils.currentDataSeconds() + CookApi.sTimestampOffset;
                Log.e("serviceTime=",serviceTime+"");
                String orderTime = orderList.get(i).getCreateTime();
                Log.e("orderTime=",orderTime+"");
                Date oderDate = DateUtils.parseString("yyyy-MM-dd HH:mm:ss", orderTime);
                Log.e("oderDate=",oderDate+"");
                // Date.getTime() is milliseconds, divided by 1000 to match the seconds used for
                // serviceTime.
                long orderDateLong = oderDate.getTime() / 1000;
                Log.e("orderDateLong=",orderDateLong+"");
                // The configured payment window, added to a seconds value and so treated as
                // seconds.
                long limitTime = CookVerifyUtils.getBaseConfigResult(getActivity()).getBaseConfigData().getOrderCanPayTime();
                long orderOverdueTime = orderDateLong + limitTime;
                Log.e("orderOverdueTime=",orderOverdueTime+"");
                // Example: an order created at second 1000 with a limit of 1800 has a deadline of
                // 2800; at server second 1600 this is 1200 seconds left, at 3000 it is -200, which
                // becomes 0 below.
                long orderSurplusTime = orderOverdueTime - serviceTime ;
                Log.e("orderSurplusTime=",orderSurplusTime+"");
                // A deadline already passed leaves no time, not its overrun.
                long orderSurplusData = Math.max(orderSurplusTime, 0);
                if(orderSurplusData > 0){
                    orderList.get(i).setOrderSurplusTime(orderSurplusData);
                }else if(orderSurplusData <=0 ){
                    orderList.get(i).setOrderSurplusTime(0);
                }
            }
        }
        // Hands the list to the pager base, which fills the adapter the countdown runnable reads
        // from.
        updateListView(orderList);
        // Only the first successful load starts the countdown; onDestroy resets the flag.
        if (!mIsUpdateListTimeStarting) {
            mIsUpdateListTimeStarting=true;
            startUpdateListTime();
        }
    }

    /**
     * Posts one tick a second later; the runnable calls this again, making a repeating chain that
     * stops once onDestroy sets the runnable to null.
     */
    private void startUpdateListTime() {
        if (mUpdateListTimeRunnable != null) {
            handler.postDelayed(mUpdateListTimeRunnable, 1000);
        }
    }

    /**
     * Created on the thread that builds the fragment, so ticks run there and may touch the adapter
     * and views.
     */
    Handler handler = new Handler();
    /**
     * Each tick takes one second off every order in the adapter, floored at 0, then redraws;
     * rebinding rewrites the pay button's time text or hides it once an unpaid order reaches 0.
     */
    private Runnable mUpdateListTimeRunnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < mMaterielOrderAdapter.getDataList().size(); i++) {
                MaterielOrderListResult.MaterielOrderData.MaterielOrder order = mMaterielOrderAdapter.getDataList().get(i);
                // Math.abs turns any negative value into a positive count before the decrement.
                final long time = Math.abs(order.getOrderSurplusTime());
                if (time > 0) {
                    order.setOrderSurplusTime(time - 1);
                }else {
                    order.setOrderSurplusTime(0);
                }
            }
            // Redraws all rows every second, including orders whose status has no countdown.
            mMaterielOrderAdapter.notifyDataSetChanged();
            startUpdateListTime();
        }
    };

    @Override
    public void onDestroy() {
        // Removing pending posts and clearing the runnable both matter: a tick already running
        // would otherwise post the next one again through startUpdateListTime.
        if (handler != null) {
            handler.removeCallbacks(mUpdateListTimeRunnable);
            mUpdateListTimeRunnable = null;
            mIsUpdateListTimeStarting = false;
        }
        super.onDestroy();
    }



    private View.OnClickListener checkOrderDetailsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is set on this same layout, and View.findViewById returns the view
            // itself when its id matches, so this reads the order tagged in bindViews.
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout_item_materiel_order);
            if (layout != null) {
                MaterielOrderListResult.MaterielOrderData.MaterielOrder order = (MaterielOrderListResult.MaterielOrderData.MaterielOrder) layout.getTag();
                if (order != null) {
                    Intent intent = new Intent(getActivity(), KitchenBuyMaterielDetailsActivity.class);
                    // The order is tagged in bindViews, so after rows are recycled the tag always
                    // belongs to the row the user tapped.
                    intent.putExtra("orderId", order.getOrderId());
                    //界面回调
                    intent.putExtra("payType", orderPayType);
                    startActivity(intent);
                }
            }
        }
    };
    /**
     * 待收货 确认收货
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // v is the right button itself, so this returns it and its tag holds the order bound
            // to that row.
            TextView button = (TextView) v.findViewById(R.id.materiel_order_right_button);
            if(button != null){
                MaterielOrderListResult.MaterielOrderData.MaterielOrder order = (MaterielOrderListResult.MaterielOrderData.MaterielOrder) button.getTag();
                if(order != null){
                    // On success the presenter calls updateConfirmReceipt, which reloads the first
                    // page so the order shows its new status.
                    mMaterielOrderListPresenter.materielConfirmReceipt(order.getOrderId());
                }
            }
        }
    };

    /**
     * 并未付款的立即支付
     */
    private View.OnClickListener immediatelyPayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same lookup as in confirmClickListener; both listeners share the one right button,
            // and bindViews decides which one it gets.
            TextView button = (TextView) v.findViewById(R.id.materiel_order_right_button);
            if(button != null){
                MaterielOrderListResult.MaterielOrderData.MaterielOrder order = (MaterielOrderListResult.MaterielOrderData.MaterielOrder) button.getTag();
                if(order != null){
                    showPayDialog(order);
                }
            }
        }
    };
    @Override
    public void updatePayToken(MaterialOrderPayResult.MaterialPayParamData paramData) {
        if(paramData != null) {
            // The pay type and order id come from the fields recorded in sendNowPayRequest, so if
            // a second payment starts before the first reply, both replies use the newer values.
            paramData.setPayType(orderPayType);
            paramData.setOrderId(orderId);
            handlePay(paramData);
        }
    }

    @Override
    public void updateConfirmReceipt() {
        // Receipt confirmed: reloading the first page also resets every order's remaining time
        // from the new data.
        loadHomePage();
    }
    /**
     * 弹出支付弹出框
     */
    private void showPayDialog(final MaterielOrderListResult.MaterielOrderData.MaterielOrder order ) {
        // The dialog gets the order's pay type and the balance from the latest list response.
        final SelectPayTypeCustomDialog customDialog = new SelectPayTypeCustomDialog(getActivity(), order.getPayType(), balance);
        customDialog.setViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three options records the order and requests pay parameters, then
                // closes the dialog; taps on any other view leave it open.
                if(v.getId() == R.id.balance_pay_layout) {
                    //用户余额支付
                    sendNowPayRequest(PayType.PAY_TYPE_BALANCE, order);
                    customDialog.dismiss();
                }else if(v.getId() == R.id.alipay_pay_layout) {
                    //支付宝支付
                    sendNowPayRequest(PayType.PAY_TYPE_ALI, order);
                    customDialog.dismiss();
                }else if(v.getId() == R.id.wechat_pay_layout) {
                    //微信支付
                    sendNowPayRequest(PayType.PAY_TYPE_WECHAT, order);
                    customDialog.dismiss();
                }
            }
        });
    }
    /**
     * 记录支付回调要用的订单信息并请求支付参数
     */
    private void sendNowPayRequest(int payType, MaterielOrderListResult.MaterielOrderData.MaterielOrder order){
        // These fields must be set before the request, because updatePayToken and the pay
        // listeners read them later rather than taking them from the reply.
        orderPayType = payType;
        orderId = order.getOrderId();
        actualAmountMoney = order.getPrice();
        // The reply comes back through updatePayToken.
        mMaterielOrderListPresenter.materielOrderGetPayToken(payType, order.getOrderId());
    }
    /**
     * 处理支付
     */
    private void handlePay(MaterialOrderPayResult.MaterialPayParamData data) {
        // Dispatches on the type stamped in updatePayToken; a type outside the three cases does
        // nothing.
        int payType = data.getPayType();
        switch (payType) {
            case PayType.PAY_TYPE_ALI: {//支付1：alipay
                mAliPay.setPayOrderInfo(data.getPayParam());
                mAliPay.doPay();
                break;
            }
            case PayType.PAY_TYPE_WECHAT: {//支付0:微信
                //微信回调的标记
                WXPayEntryActivity.payType = 1111;
                WXPayEntryActivity.orderId = data.getOrderId();
                mWeixinPay.setPrePayId(data.getPayParam());
                mWeixinPay.doPay();
                break;
            }
            case PayType.PAY_TYPE_BALANCE:{//支付2:余额
                BalancePay.BalancePayEntity balancePayData = new BalancePay.BalancePayEntity(BalancePay.BALANCE_PAY_TYPE_MATERIEL_CONFIRM, balance);
                // actualAmountMoney is the order's price string; a string that is not a number
                // makes Float.valueOf throw NumberFormatException.
                balancePayData.setPayPrice(Float.valueOf(actualAmountMoney));
                balancePayData.setPayOrderId(data.getOrderId());
                // For balance payments, the pay parameter returned by the server is used as the
                // salt.
                balancePayData.setSalt(data.getPayParam());
                mBalancePay.setBalancePayData(balancePayData);
                mBalancePay.doPay();
                break;
            }
        }
    }
    /**
     * 支付宝支付回调
     */
    private final OnAliPayListener mOnAliPayListener = new OnAliPayListener() {
        @Override
        public void onStart() {
            LogUtils.e(TAG,"alipay start");
        }

        @Override
        public void onSuccess() {
            // Opens the details screen for the order recorded in sendNowPayRequest.
            startOrderDetailActivity(orderId, orderPayType);
        }

        @Override
        public void onFailure(String errorMessage) {
            // Failure and confirm are only logged; the list is not reloaded until the next resume.
            LogUtils.e(TAG,"alipay fail");
        }

        @Override
        public void confirm() {
            LogUtils.e(TAG,"alipay confirm");
        }
    };

    /**
     * 微信支付回调
     */
    private WeixinPayListener mWeixinPayListener = new WeixinPayListener() {
        // These callbacks do nothing; in this screen, a WeChat payment leads to the details screen
        // only through onEvent.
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
     * 余额支付
     */

    private BalancePayListener mBalancePayListener = new BalancePayListener() {
        @Override
        public void onStart() {

        }

        // Like Alipay success, this opens the details screen for the order recorded in
        // sendNowPayRequest.
        @Override
        public void onSuccess() {
            //支付结果跳转到详情界面
            startOrderDetailActivity(orderId, orderPayType);
        }

        @Override
        public void onFailure(String errorMessage) {
            // The payer's error message is shown to the user as is.
            PopupUtils.showToast(errorMessage);
        }
    };


    /**
     * Binds each order to one list row, with its state label, up to three item lines and one
     * action button.
     */
    class MaterielOrderAdapter extends HBaseAdapter<MaterielOrderListResult.MaterielOrderData.MaterielOrder> {
        protected MaterielOrderAdapter(Context context) {
            super(context);
        }

        @Override
        protected BaseViewHolder<MaterielOrderListResult.MaterielOrderData.MaterielOrder> createViewHolder() {
            return new MaterielOrderViewHolder();
        }
        /**
         * Holds one row's views; HBaseAdapter reuses the holder, so bindViews must reset every
         * view whose state depends on the order.
         */
        class MaterielOrderViewHolder extends BaseViewHolder<MaterielOrderListResult.MaterielOrderData.MaterielOrder> {
            View mRootView;
            LinearLayout mCheckDetailsLayout;
            TextView mOrderId;
            TextView mOrderState;
            TextView mOrderTotalMoney;
            TextView mOrderPlaceTime;
            LinearLayout mMaterielOrderChildLayout;

            RelativeLayout mButtonRootView;
            TextView mRightButton;
            TextView mEllipsisTextView;
            @Override
            public View inflateItemView() {
                // Inflated with no parent; the adapter base attaches the returned view.
                mRootView = LayoutInflater.from(getContext()).inflate(R.layout.item_materiel_order_list, null);

                //检查订单详情
                mCheckDetailsLayout = (LinearLayout) mRootView.findViewById(R.id.layout_item_materiel_order);
                //订单编号
                mOrderId = (TextView) mRootView.findViewById(R.id.materiel_orderId);
                //订单状态
                mOrderState = (TextView) mRootView.findViewById(R.id.materiel_order_state);
                //所订货物总价
                mOrderTotalMoney = (TextView) mRootView.findViewById(R.id.materiel_total_money);
                //订单下单时间
                mOrderPlaceTime = (TextView) mRootView.findViewById(R.id.materiel_order_time);
                //订单列表子类
                mMaterielOrderChildLayout = (LinearLayout) mRootView.findViewById(R.id.materiel_order_child_list);
                //订单支付按钮
                mButtonRootView = (RelativeLayout) mRootView.findViewById(R.id.layout_materiel_order_button);
                mRightButton = (TextView) mRootView.findViewById(R.id.materiel_order_right_button);
                //省略号
                mEllipsisTextView = (TextView) mRootView.findViewById(R.id.ellipsis_textView);
                return mRootView;
            }

            @Override
            public void bindViews(final MaterielOrderListResult.MaterielOrderData.MaterielOrder object) {
                // The status decides both the state label and which button, if any, is shown.
                final int orderStatus = object.getStatus();

                setStateView(orderStatus);
                mOrderId.setText("订单号：" + object.getOrderId());
                mOrderPlaceTime.setText("下单时间：" + object.getCreateTime());
                //总价
                mOrderTotalMoney.setText("\u00a5 " + object.getPrice());

                //订单列表最多显示三个,不够时显示那个数量
                List<Material> materialList = object.getMaterialList();
                setMaterial(materialList);


                // The remaining seconds are narrowed to int for formatting; the countdown keeps
                // the long value on the order.
                final int orderSurplusTime = (int) object.getOrderSurplusTime();
                setRootButtonView(orderStatus, orderSurplusTime);

                // Tagging on every bind keeps the tapped row's order correct after views are
                // recycled.
                mCheckDetailsLayout.setTag(object);
                mCheckDetailsLayout.setOnClickListener(checkOrderDetailsClickListener);

                // Both the pay and confirm listeners read the order from this tag.
                mRightButton.setTag(object);
            }

            private void setMaterial(List<Material> materialList) {
                // Clearing first stops item rows from piling up when a recycled row is bound to
                // another order.
                mMaterielOrderChildLayout.removeAllViews();
                int size = 0;
                // Three or more items show only the first three plus the ellipsis. A null or empty
                // list adds no rows and hides the ellipsis.
                if (materialList != null && materialList.size() >= 3) {
                    size = 3;
                    mEllipsisTextView.setVisibility(View.VISIBLE);
                }else {
                    size = materialList == null ? 0 : materialList.size();
                    mEllipsisTextView.setVisibility(View.GONE);
                }
                // Example: five items give size 3 and a visible ellipsis; two items give size 2
                // and a hidden one.
                for (int i = 0; i < size; i++) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_materiel_order_menu, null);
                    TextView newOrderMenuName = (TextView) view.findViewById(R.id.materiel_menu_name);
                    TextView newOrderMenuNumber = (TextView) view.findViewById(R.id.materiel_menu_number);
                    newOrderMenuName.setText(materialList.get(i).getName());
                    newOrderMenuNumber.setText("x " + materialList.get(i).getNum());
                    mMaterielOrderChildLayout.addView(view);
                }
            }

            /**
             * Colours follow the status: red for awaiting payment, grey for the other listed
             * states.
             */
            private void setStateView(int orderStatus) {
                // 待付款，已付款待发货，待收货，已收货，已取消
                if(orderStatus == LINE_STATUS_INIT){
                    //待付款
                    mOrderState.setText(R.string.wait_for_pay);
                    mOrderState.setTextColor(ResourceUtils.getColor(R.color.bg_red_text));
                }else if(orderStatus == LINE_STATUS_PAID){
                    //已付款待发货
                    mOrderState.setText(R.string.wait_for_deliver_goods);
                    mOrderState.setTextColor(ResourceUtils.getColor(R.color.bg_gray_text));
                }else if(orderStatus == LINE_STATUS_DELIVERY){
                    //待收货
                    mOrderState.setText(R.string.wait_for_goods_receipt);
                    mOrderState.setTextColor(ResourceUtils.getColor(R.color.bg_gray_text));
                }else if(orderStatus == LINE_STATUS_COMPLETE){
                    //已收货
                    mOrderState.setText(R.string.already_goods_receipt);
                    mOrderState.setTextColor(ResourceUtils.getColor(R.color.bg_gray_text));
                }else if(orderStatus == LINE_STATUS_CANCEL){
                    //已取消
                    mOrderState.setText(R.string.already_cancel);
                    mOrderState.setTextColor(ResourceUtils.getColor(R.color.bg_gray_text));
                }else {
                    // Unknown codes clear the label so a recycled row cannot keep another order's
                    // text.
                    mOrderState.setText("");
                }
            }

            /**
             * Only unpaid orders with time left and shipped orders show a button; every other
             * status hides the whole button row.
             */
            private void setRootButtonView(int orderStatus, int orderSurplusTime) {
                if(orderStatus == LINE_STATUS_INIT){
                    mButtonRootView.setVisibility(View.VISIBLE);
                    // Once the countdown reaches 0, the next tick rebinds the row and takes the
                    // second branch, hiding the pay button.
                    if(orderSurplusTime > 0){
                        // Seconds are turned to milliseconds with a long multiply, so large values
                        // do not overflow int.
                        String str = DateUtils.formatTime(orderSurplusTime * 1000L);
                        LogUtils.i(TAG, "orderSurplusTime: " + orderSurplusTime + " str: " + str);
                        setButtonView(mRightButton, "立即支付" + str, immediatelyPayClickListener);
                    } else if(orderSurplusTime == 0){
                        mButtonRootView.setVisibility(View.GONE);
                    }
                }else if(orderStatus == LINE_STATUS_PAID){
                    //订单状态：已付款待发货
                    mButtonRootView.setVisibility(View.GONE);
                }else if(orderStatus == LINE_STATUS_DELIVERY){
                    //订单状态：待收货
                    mButtonRootView.setVisibility(View.VISIBLE);
                    setButtonView(mRightButton, "确认收货", confirmClickListener);
                }else if(orderStatus == LINE_STATUS_COMPLETE){
                    //订单状态:已收货
                    mButtonRootView.setVisibility(View.GONE);
                }else if(orderStatus == LINE_STATUS_CANCEL){
                    //订单状态：已取消
                    mButtonRootView.setVisibility(View.GONE);
                }else {
                    mButtonRootView.setVisibility(View.GONE);
                }
            }
            /**
             * Setting text and listener together on every bind switches the shared button between
             * paying and confirming receipt.
             */
            private void setButtonView(TextView textView, String string, View.OnClickListener monClickListener) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(string);
                textView.setOnClickListener(monClickListener);
            }
        }
    }

    @Override
    protected boolean isEventTarget() {
        return true;
    }

    /**
     * The message content is not read; the details screen gets the order id and pay type recorded
     * by the last sendNowPayRequest.
     */
    public void onEvent(WhechatMetaielOrderListMessage whechatMetaielOrderListMessage) {
        startOrderDetailActivity(orderId, orderPayType);
    }
    /**
     * 跳到界面详情
     */
    private void startOrderDetailActivity(String orderId, int payType){
        // The details screen gets the order id and pay type as the "orderId" and "payType" extras,
        // the same keys the item-tap listener uses.
        Intent intent = new Intent(getActivity(), KitchenBuyMaterielDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payType", payType);
        startActivity(intent);
    }
}
