/*
 * Shows a paged, pull-to-refresh list of meal delivery orders for one delivery date and lets the
 * user act on each order. The pager base class calls requestData for a page, which works out the
 * date from server-adjusted time, asks CookApi for the orders and passes them to updateListView.
 * Each row's view holder tags its clickable views with the bound DeliveryOrder and picks its
 * buttons and courier details from the order's delivery status and delivery type. The click
 * listeners read the order back from those tags and call the matching CookApi action, and a valid
 * reply reloads the first page; the two event handlers at the end reload the same way.
 */
package com.android.chushi.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.DateUtils;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.aaron.android.framework.utils.PhoneUtils;
import com.aaron.android.framework.utils.PopupUtils;
import com.aaron.android.framework.utils.ResourceUtils;
import com.aaron.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.OrderDetailsActivity;
import com.android.chushi.personal.eventmessage.AgainThrowOrderMessage;
import com.android.chushi.personal.eventmessage.CompleteOrderDeliveryMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.DeliveryOrderResult;
import com.android.chushi.personal.http.result.DeliveryOrderResult.DeliveryOrderData;
import com.android.chushi.personal.http.result.DeliveryOrderResult.DeliveryOrderData.DeliveryOrder;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.utils.StateViewUtils;

import java.util.Date;
import java.util.List;

/**
 * 配送餐食
 */
public class SendMealFragment extends NetworkPagerLoaderListViewFragment {

    private SendMealAdapter mSendMealAdapter;
    /**
     * Chooses the date sent with each request: "today" and "tomorrow" give that date, and any
     * other value, including this empty default, sends a null date. The one-argument constructor
     * sets it, and initViews reads it back from the arguments.
     */
    public String dateType = "";
    /**
     * Status codes arrive as strings and are compared with equals against these constants, so a
     * null status matches none of the three.
     */
    public static final String DELIVERY_STATUS_WAIT_ACCEPT = "0";
    public static final String DELIVERY_STATUS_WAIT_PICKUP = "1";
    public static final String DELIVERY_STATUS_DELIVERING = "2";
    /**
     * Type codes are compared as ints with getDeliveryType(): 0 is self delivery, and 1 and 2
     * select the dada and quality team labels in a row.
     */
    public static final int DELIVERY_TYPE_SELF = 0;
    public static final int DELIVERY_TYPE_DADA = 1;
    public static final int DELIVERY_TYPE_QUALITY = 2;

    /**
     * This constructor leaves no arguments bundle, and initViews reads getArguments(), so a
     * fragment that is shown needs to come from newInstance or the one-argument constructor.
     */
    public SendMealFragment() {
    }

    /**
     * Stores the date type twice, in the field and in the arguments bundle under "dateType";
     * initViews reads it back from the bundle.
     */
    public SendMealFragment(String dateType) {
        this.dateType = dateType;
        Bundle args = new Bundle();
        args.putString("dateType", dateType);
        setArguments(args);
    }

    /**
     * Only forwards to the one-argument constructor, so the date type ends up in the arguments
     * bundle.
     */
    public static SendMealFragment newInstance(String dateType) {
        SendMealFragment fragment = new SendMealFragment(dateType);
        return fragment;
    }

    @Override
    protected void initViews() {
        // kept in the arguments, so a fragment the system rebuilds has it too
        dateType = getArguments().getString("dateType");
        // Removes the ListView divider between rows.
        mListView.getRefreshableView().setDivider(null);
        // Both pull directions are enabled, so the list can reload the first page and load further
        // pages.
        setPullType(PullMode.PULL_BOTH);
        getStateView().setNoLoginView(StateViewUtils.buildStateNoLoginSubView(getActivity()));
        // The empty-list view reuses the shared no-data layout with the order icon and texts
        // swapped in, and its refresh text reloads the first page.
        View noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.view_common_no_data, null, false);
        ImageView noDataImageView = (ImageView) noDataView.findViewById(R.id.imageview_no_data);
        TextView noDataText = (TextView) noDataView.findViewById(R.id.textview_no_data);
        TextView refreshView = (TextView) noDataView.findViewById(R.id.textview_refresh);
        noDataImageView.setImageResource(R.drawable.no_order_data);
        noDataText.setText(R.string.no_order_text);
        refreshView.setText(R.string.refresh_btn_text);
        refreshView.setOnClickListener(refreshOnClickListener);
        getStateView().setNodataView(noDataView);
        // The adapter is created once here and kept for the life of the fragment.
        mSendMealAdapter = new SendMealAdapter(getActivity());
        setListAdapter(mSendMealAdapter);
    }

    @Override
    protected void requestData(int page) {
        // The pager base class passes in the page to load, and the number goes unchanged into the
        // delivery order request.
        sendDeliveryMealRequest(page);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs when the refresh text in the empty-list view is tapped and reloads from the first page.
     */
    private OnClickListener refreshOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            loadHomePage();
        }
    };

    /**
     * bindViews attaches this to each row's order details layout. findViewById on a view returns
     * the view itself when the id matches, so the tag read here is the DeliveryOrder bound to that
     * row. If the tag is null nothing opens; otherwise the order id is passed to
     * OrderDetailsActivity under "orderId".
     */
    private OnClickListener checkOrderDetailsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout_send_meal_order_details);
            if (layout != null) {
                DeliveryOrder deliveryOrder = (DeliveryOrder) layout.getTag();
                if (deliveryOrder != null) {
                    Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                    intent.putExtra("orderId",deliveryOrder.getOrderId());
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * 再次派单
     */
    private OnClickListener againOrderClickListener = new OnClickListener() {
        // bindViews puts this on the right button while an order waits for a courier to accept or
        // pick it up. It reads the row's order from the button's tag and asks the server to
        // dispatch it again. A reply that passes CookVerifyUtils.isValid reloads the first page;
        // any other reply shows its message as a toast.
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v.findViewById(R.id.send_meal_item_right_btn);
            if (tv != null) {
                DeliveryOrder deliveryOrder = (DeliveryOrder) tv.getTag();
                if (deliveryOrder != null) {

                    // The loading callback is given the parent of the hosting activity and a
                    // loading text. Failures only run the callback's base handling.
                    CookApi.againSingleThrow(Preference.getToken(), deliveryOrder.getOrderId(), new RequestUiLoadingCallback<BaseResult>(
                            getActivity().getParent(), R.string.loading) {
                        @Override
                        public void onSuccess(BaseResult result) {
                            super.onSuccess(result);
                            if (CookVerifyUtils.isValid(getActivity(), result)) {
                                loadHomePage();
                            }else{
                                PopupUtils.showToast(result.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            super.onFailure(error);
                        }
                    });
                }
            }
        }
    };

    /**
     * Sits on the middle button in the same two states. It switches the order to self delivery
     * through CookApi.selfDelivery and handles the reply like the dispatch-again action: a valid
     * one reloads the list, and any other one shows a toast.
     */
    private OnClickListener changeAdditionalSendClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v.findViewById(R.id.send_meal_item_middle_btn);
            if (tv != null) {
                DeliveryOrder deliveryOrder = (DeliveryOrder) tv.getTag();
                if (deliveryOrder != null) {

                    //请求自行送餐接口
                    CookApi.selfDelivery(Preference.getToken(), deliveryOrder.getOrderId(), new RequestUiLoadingCallback<BaseResult>(
                            getActivity().getParent(), R.string.loading) {
                        @Override
                        public void onSuccess(BaseResult result) {
                            super.onSuccess(result);
                            if (CookVerifyUtils.isValid(getActivity(), result)) {
                                loadHomePage();
                            }else{
                                PopupUtils.showToast(result.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            super.onFailure(error);
                        }
                    });
                }
            }
        }
    };

    /**
     * Goes on the call icon whenever courier details are shown. An empty or null courier phone
     * does nothing; any other number is handed to PhoneUtils.phoneCall.
     */
    private OnClickListener contactDeliveryStaffClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageView iv = (ImageView) v.findViewById(R.id.send_meal_call_phone);
            if (iv != null) {
                DeliveryOrder deliveryOrder = (DeliveryOrder) iv.getTag();
                if (deliveryOrder != null) {

                    String phone = deliveryOrder.getCourierPhone();
                    if (!StringUtils.isEmpty(phone)) {
                        Log.e(TAG, phone);
                        PhoneUtils.phoneCall(getActivity(), phone);
                    }
                }
            }
        }
    };


    /**
     * bindViews sets this on the right button only for self-delivered orders that are being
     * delivered. It finishes the tagged order through completeOrderDelivery.
     */
    private OnClickListener completeDeliveryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v.findViewById(R.id.send_meal_item_right_btn);
            if (tv != null) {
                DeliveryOrder deliveryOrder = (DeliveryOrder) tv.getTag();
                if (deliveryOrder != null) {
                    completeOrderDelivery(deliveryOrder.getOrderId());
                }
            }
        }
    };


    /**
     * Server time is the local clock in seconds plus CookApi.sTimestampOffset. For example, a
     * local reading of 1,000,000 s with an offset of 30 gives 1,000,030 s. That is multiplied by
     * 1000 to make the millisecond Date, which is then formatted as yyyyMMdd.
     */
    private void sendDeliveryMealRequest(final int page) {
        long serviceTime = DateUtils.currentDataSeconds() + CookApi.sTimestampOffset;
        String mealDate = null;
        if (!StringUtils.isEmpty(dateType) && dateType.equals("today")) { //送达日期(今天)
            mealDate = DateUtils.formatDate("yyyyMMdd", new Date(serviceTime * 1000));
        } else if (!StringUtils.isEmpty(dateType) && dateType.equals("tomorrow")) { //送达日期(明天)
            // The "tomorrow" date is the day after the server date, taken through
            // DateUtils.nextDate before formatting.
            mealDate = DateUtils.formatDate("yyyyMMdd", DateUtils.nextDate(new Date(serviceTime * 1000)));
        }

        // Each callback method calls its super first and only then runs this fragment's handling
        // of the reply.
        CookApi.getDeliveryOrder(Preference.getToken(), mealDate, page, new PagerRequestCallback<DeliveryOrderResult>(this) {
            @Override
            public void onSuccess(DeliveryOrderResult result) {
                super.onSuccess(result);
                if (CookVerifyUtils.isValid(getActivity(), result)) {
                    DeliveryOrderData data = result.getDeliveryOrderData();
                    // A valid reply without an order data section leaves the list as it is; any
                    // order list it does carry is passed to updateListView.
                    if (data != null) {
                        List<DeliveryOrder> deliveryOrderList = data.getOrderList();
                        updateListView(deliveryOrderList);
                    }
                } else {
                    PopupUtils.showToast(result.getMessage());
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });

    }

    /**
     * 完成配送
     */
    public void completeOrderDelivery(String orderId) {
        // Backs the complete-delivery button. A valid reply reloads the first page so the order's
        // new state is fetched; any other reply shows the server message as a toast.
        CookApi.completeOrderDelivery(Preference.getToken(), orderId, new RequestUiLoadingCallback<BaseResult>(
                getActivity().getParent(), R.string.loading) {
            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                if (CookVerifyUtils.isValid(getActivity(), result)) {
                    loadHomePage();
                } else {
                    PopupUtils.showToast(result.getMessage());
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }


    /**
     * Adapter for DeliveryOrder rows, each drawn by a CommentViewHolder.
     */
    class SendMealAdapter extends HBaseAdapter<DeliveryOrder> {


        protected SendMealAdapter(Context context) {
            super(context);
        }

        @Override
        protected BaseViewHolder<DeliveryOrder> createViewHolder() {
            return new CommentViewHolder();
        }


        /**
         * Shows or hides a TextView used as a button or label. When shown, its text comes from a
         * string resource and the given listener is set, or cleared if the listener is null. When
         * hidden, the listener is cleared. Either way, a view last bound to another order keeps no
         * old click handler.
         */
        private void setButtonView(TextView view, boolean visibility, int resid, OnClickListener listener) {
            if (visibility) {
                view.setVisibility(View.VISIBLE);
                view.setText(resid);
                if (listener != null) {
                    view.setOnClickListener(listener);
                } else {
                    view.setOnClickListener(null);
                }
            } else {
                view.setVisibility(View.GONE);
                view.setOnClickListener(null);
            }
        }

        /**
         * Works like the resource overload but takes the text as a string; the courier name
         * reaches a row through it.
         */
        private void setButtonView(TextView view, boolean visibility, String text, OnClickListener listener) {
            if (visibility) {
                view.setVisibility(View.VISIBLE);
                view.setText(text);
                if (listener != null) {
                    view.setOnClickListener(listener);
                } else {
                    view.setOnClickListener(null);
                }
            } else {
                view.setVisibility(View.GONE);
                view.setOnClickListener(null);
            }
        }

        /**
         * Holds the views of one item_send_meal row: inflateItemView looks each one up once, and
         * bindViews fills them for a DeliveryOrder.
         */
        class CommentViewHolder extends BaseViewHolder<DeliveryOrder> {

            View mRootView;
            TextView mOrderNumber;
            TextView mOrderState;
            TextView mOrderSendToTime;
            TextView mOrderId;
            TextView mOrderUserName;
            TextView mOrderAddress;
            TextView mOrderPlaceTime;
            TextView mDeliveryStaff;
            TextView mDeliveryStaffName;
            ImageView mCallImageView;
            TextView mRightButton;
            TextView mMiddleButton;
            LinearLayout mButtonViewLayout;
            LinearLayout mSendViewLayout;
            LinearLayout mSendMealOrderDetailsLayout;

            @Override
            public View inflateItemView() {
                mRootView = LayoutInflater.from(getContext()).inflate(R.layout.item_send_meal, null);
                mOrderNumber = (TextView) mRootView.findViewById(R.id.send_meal_order_number);
                mOrderState = (TextView) mRootView.findViewById(R.id.send_meal_order_state);
                mOrderSendToTime = (TextView) mRootView.findViewById(R.id.send_meal_order_send_to_time);
                mOrderId = (TextView) mRootView.findViewById(R.id.send_meal_order_id);
                mOrderUserName = (TextView) mRootView.findViewById(R.id.send_meal_order_user_name);
                mOrderAddress = (TextView) mRootView.findViewById(R.id.send_meal_order_address);
                mOrderPlaceTime = (TextView) mRootView.findViewById(R.id.send_meal_order_place_time);
                mDeliveryStaff = (TextView) mRootView.findViewById(R.id.send_meal_delivery_staff);
                mCallImageView = (ImageView) mRootView.findViewById(R.id.send_meal_call_phone);
                mRightButton = (TextView) mRootView.findViewById(R.id.send_meal_item_right_btn);
                mMiddleButton = (TextView) mRootView.findViewById(R.id.send_meal_item_middle_btn);
                mDeliveryStaffName = (TextView) mRootView.findViewById(R.id.send_meal_delivery_staff_name);
                mButtonViewLayout = (LinearLayout) mRootView.findViewById(R.id.layout_button_view);
                mSendViewLayout = (LinearLayout) mRootView.findViewById(R.id.layout_send_view);
                mSendMealOrderDetailsLayout = (LinearLayout) mRootView.findViewById(R.id.layout_send_meal_order_details);
                return mRootView;
            }

            @Override
            public void bindViews(DeliveryOrder object) {
                mOrderNumber.setText(object.getSerialNumber() + "号");
                mOrderSendToTime.setText("期望送达：" + object.getPreArriveTime());
                mOrderId.setText("订单号：" + object.getOrderId());
                mOrderUserName.setText(object.getUserName() + "：" + object.getUserPhone());
                mOrderAddress.setText("地址：" + object.getAddress());
                mOrderPlaceTime.setText("下单时间：" + object.getOrderTime());
                // Status, type and courier name decide which buttons and courier details the row
                // shows, through setOrderStateView.
                String orderState = object.getDeliveryStatus();
                int deliveryType = object.getDeliveryType();
                String courierName = object.getCourierName();
                Log.e("ttt", orderState + "---" + deliveryType + "---" + courierName);
                setOrderState(orderState);
                setOrderStateView(orderState, deliveryType, courierName);
                // Every clickable view is tagged with the order on each bind, and the listeners
                // read the order back from these tags rather than from list positions.
                mCallImageView.setTag(object);
                mRightButton.setTag(object);
                mMiddleButton.setTag(object);
                mSendMealOrderDetailsLayout.setTag(object);
                mSendMealOrderDetailsLayout.setOnClickListener(checkOrderDetailsClickListener);

            }

            /**
             * Sets the label text and colour for the three known statuses; only the
             * wait-for-pickup status is red. Any other value changes neither, so the view keeps
             * what it showed before.
             */
            private void setOrderState(String orderState) {
                if (DELIVERY_STATUS_WAIT_ACCEPT.equals(orderState)) {
                    mOrderState.setText("待配送员接单");
                    mOrderState.setTextColor(ResourceUtils.getColor(R.color.bg_gray_text));
                } else if (DELIVERY_STATUS_WAIT_PICKUP.equals(orderState)) {
                    mOrderState.setText("待配送员取货");
                    mOrderState.setTextColor(ResourceUtils.getColor(R.color.bg_red_text));
                } else if (DELIVERY_STATUS_DELIVERING.equals(orderState)) {
                    mOrderState.setText("配送中");
                    mOrderState.setTextColor(ResourceUtils.getColor(R.color.bg_gray_text));
                }
            }

            /**
             * Picks the row's controls from status and type. A status outside the three constants,
             * or a delivering order of an unknown type, changes no layout, and the row keeps
             * whatever an earlier bind set.
             */
            private void setOrderStateView(String orderState, int deliveryType, String courierName) {

                if (DELIVERY_STATUS_WAIT_ACCEPT.equals(orderState)) {
                    mButtonViewLayout.setVisibility(View.VISIBLE);
                    mSendViewLayout.setVisibility(View.GONE);
                    setButtonView(mRightButton, true, R.string.again_plan_an_order, againOrderClickListener);
                    setButtonView(mMiddleButton, true, R.string.change_additional_delivery, changeAdditionalSendClickListener);
                    //状态：待配送员接单，按钮：再次派单、改为自行配送，不显示配送员信息

                } else if (DELIVERY_STATUS_WAIT_PICKUP.equals(orderState)) {
                    //状态：待配送员取货，按钮：再次派单、改为自行配送，显示配送团队、人员、电话

                    mButtonViewLayout.setVisibility(View.VISIBLE);
                    mSendViewLayout.setVisibility(View.VISIBLE);
                    setButtonView(mRightButton, true, R.string.again_plan_an_order, againOrderClickListener);
                    setButtonView(mMiddleButton, true, R.string.change_additional_delivery, changeAdditionalSendClickListener);

                    // The label resource differs per type, while the courier name and call handler
                    // are set the same way for each; an unknown type leaves the label, name and
                    // icon handler as they were.
                    if (deliveryType == DELIVERY_TYPE_SELF) {
                        setButtonView(mDeliveryStaff, true, R.string.self_delivery, null);
                        setButtonView(mDeliveryStaffName, true, courierName, null);
                        mCallImageView.setOnClickListener(contactDeliveryStaffClickListener);
                    } else if (DELIVERY_TYPE_DADA == deliveryType) {
                        //配送团队 哒哒配送
                        setButtonView(mDeliveryStaff, true, R.string.dada_delivery, null);
                        setButtonView(mDeliveryStaffName, true, courierName, null);
                        mCallImageView.setOnClickListener(contactDeliveryStaffClickListener);

                    } else if (DELIVERY_TYPE_QUALITY == deliveryType) {
                        //配送团队 优质团队
                        setButtonView(mDeliveryStaff, true, R.string.quality_distribution, null);
                        setButtonView(mDeliveryStaffName, true, courierName, null);
                        mCallImageView.setOnClickListener(contactDeliveryStaffClickListener);
                    }
                    //状态：配送中，自行配送：按钮：完成配送；团队配送：显示团队、人员、电话（哒哒配送、优质配送）
                } else if (DELIVERY_STATUS_DELIVERING.equals(orderState)) {
                    if (deliveryType == DELIVERY_TYPE_SELF) {
                        mButtonViewLayout.setVisibility(View.VISIBLE);
                        mSendViewLayout.setVisibility(View.GONE);
                        setButtonView(mRightButton, true, R.string.complete_delivery, completeDeliveryClickListener);
                        // Hides the middle button; the resource id 0 is never used, since
                        // setButtonView sets no text when hiding.
                        setButtonView(mMiddleButton, false, 0, null);
                        //配送团队 自行配送
                    } else if (DELIVERY_TYPE_DADA == deliveryType) {
                        //配送团队 哒哒配送
                        mButtonViewLayout.setVisibility(View.GONE);
                        mSendViewLayout.setVisibility(View.VISIBLE);
                        setButtonView(mDeliveryStaff, true, R.string.dada_delivery, null);
                        setButtonView(mDeliveryStaffName, true, courierName, null);
                        mCallImageView.setOnClickListener(contactDeliveryStaffClickListener);

                    } else if (DELIVERY_TYPE_QUALITY == deliveryType) {
                        //配送团队 优质团队
                        mButtonViewLayout.setVisibility(View.GONE);
                        mSendViewLayout.setVisibility(View.VISIBLE);
                        setButtonView(mDeliveryStaff, true, R.string.quality_distribution, null);
                        setButtonView(mDeliveryStaffName, true, courierName, null);
                        mCallImageView.setOnClickListener(contactDeliveryStaffClickListener);
                    }
                }
            }
        }
    }

    /**
     * Returning true marks the fragment as an event target; the onEvent methods below handle the
     * completed-delivery and dispatch-again messages.
     */
    @Override
    protected boolean isEventTarget() {
        return true;
    }

    /**
     * Both messages reload the first page so the list picks up the order's changed state.
     */
    public void onEvent(CompleteOrderDeliveryMessage message) {
        loadHomePage();
    }

    public void onEvent(AgainThrowOrderMessage message) {
        loadHomePage();
    }
}
