/*
 * Shows one order's details, loaded by the order id passed in the launching intent, and offers the
 * chef the actions that fit the order's status and delivery type. onCreate binds the views and
 * asks OrderDetailsPresenter for the details. The presenter answers through
 * updateOrderDetailsView, which fills in the status, comment, customer info, delivery info,
 * dishes, total and footer buttons. Footer listeners send requests either straight through CookApi
 * or through PrePareMealPresenter. After each successful request the screen reloads the details
 * and posts an event message. While an order is paid, a countdown to the refuse deadline labels
 * the fourth button and, when it ends, switches the screen to the preparing layout.
 */
package com.android.chushi.personal.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.DateUtils;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.base.widget.dialog.HBaseDialog;
import com.aaron.android.framework.code.imageloader.HImageLoaderSingleton;
import com.aaron.android.framework.code.imageloader.HImageView;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.adapter.AdditionalPersonAdapter;
import com.android.chushi.personal.eventmessage.AgainThrowOrderMessage;
import com.android.chushi.personal.eventmessage.CompleteOrderDeliveryMessage;
import com.android.chushi.personal.eventmessage.NoticeDeliveryMessage;
import com.android.chushi.personal.eventmessage.OrderAdditionalMessage;
import com.android.chushi.personal.eventmessage.OrderPushDadaMessage;
import com.android.chushi.personal.eventmessage.RefuseOrderSuccessMessage;
import com.android.chushi.personal.eventmessage.SelfSuccessDeliveryMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.AdditionalPersonResult;
import com.android.chushi.personal.http.result.OrderDetailsResult;
import com.android.chushi.personal.http.result.data.Comment;
import com.android.chushi.personal.http.result.data.DeliveryInfo;
import com.android.chushi.personal.http.result.data.OrderCuisine;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.presenter.OrderDetailsPresenter;
import com.android.chushi.personal.mvp.presenter.PrePareMealPresenter;
import com.android.chushi.personal.mvp.view.OrderDetailsView;
import com.android.chushi.personal.mvp.view.PrePareMealView;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.widget.dialog.RefuseOrderDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Order details screen.
 **/
public class OrderDetailsActivity extends AppBarActivity implements OrderDetailsView, PrePareMealView {
    /**
     * Intent extra key for the order id, read by getIntentData; a caller must put the id under
     * this key before starting the activity.
     */
    public static final String INTENT_KEY_ORDER_ID = "orderId";


    /** Order status: initial */
    public static int ORDER_STATUS_INIT = 0;
    /** Order status: paid */
    public static int ORDER_STATUS_PAID = 1;
    /** Order status: preparing the meal */
    public static int ORDER_STATUS_PREPARE = 2;
    /** Order status: pushed to a third party */
    public static int ORDER_STATUS_PUSH_THIRD = 3;
    /** Order status: courier has taken the order */
    public static int ORDER_STATUS_THIRD_TAKED = 4;
    /** Order status: being delivered */
    public static int ORDER_STATUS_DELIVERY = 5;
    /** Order status: completed */
    public static int ORDER_STATUS_COMPLETE = 6;
    /** Order status: cancelled */
    public static int ORDER_STATUS_CANCEL = 7;
    /** Order status: refused by the chef (payment returned to the user) */
    public static int ORDER_STATUS_REJECT = 8;

    /** Delivery type: self delivery */
    public static int DELIVERY_TYPE_SELF = 0;
    /** Delivery type: Dada delivery */
    public static int DELIVERY_TYPE_DADA = 1;
    /** Delivery type: quality-guaranteed delivery */
    public static int DELIVERY_TYPE_PINGZHI = 2;

    /** Order id **/
    private String orderId = "";
    //  Presenter for the order details request
    private OrderDetailsPresenter mOrderDetailsPresenter;
    //  Presenter for meal preparation and delivery
    private PrePareMealPresenter mPrePareMealPresenter;
    /**  Order serial number **/
    private TextView mOrderDetailsNumber;
    /**  Order status **/
    private TextView mOrderDetailsState;
    /** Expected delivery time **/
    private TextView mOrderDetailsDistributionTime;
    /**  Actual delivery time **/
    private TextView mTheActualDeliveryTime;
    /** Comment layout  **/
    private LinearLayout mCommentLayout;
    /** User avatar  **/
    private HImageView mUserHeadImage;
    /** Name of the commenting user **/
    private TextView mCommentUserName;
    /** Star rating  **/
    private RatingBar mOrderRatingBar;
    /** Comment time  **/
    private TextView mCommentTime;
    /** Comment content  **/
    private TextView mCommentContent;
    /**  Order id **/
    private TextView mOrderIdTextView;
    /**  User name **/
    private TextView mOrderUserName;
    /**  User phone number **/
    private TextView mOrderUserPhone;
    /**  Order time **/
    private TextView mOrderTime;
    /**  Remark **/
    private TextView mOrderRemark;
    /**   Delivery type layout  **/
    private LinearLayout mDistributionTypeLayout;
    /**   Delivery type  **/
    private TextView mDeliveryMode;
    /**   Courier  **/
    private TextView mDeliveryUser;
    /**   Dish list **/
    private LinearLayout mOrderDetailsMenuDetailsLayout;
    /**   Total price of the dishes **/
    private TextView mMenuTotalMoney;
    /**  Footer first button **/
    private TextView mFootViewFirstButton;
    /**  Footer second button **/
    private TextView mFootViewSecondButton;
    /**  Footer third button **/
    private TextView mFootViewThirdButton;
    /**  Footer fourth button **/
    private TextView mFootViewFourthButton;
    /**  Footer button layout **/
    private LinearLayout mFootViewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        setTitle(R.string.activity_title_order_details);
        // Must run after setContentView, because initView looks up every widget in the layout
        // inflated there and would get nulls before it.
        initData();
    }

    /**
     * Order matters: the id must be read before the request uses it, and the views must be bound
     * before the details callback fills them. PrePareMealPresenter can be created after the
     * request is sent, because its only users are footer listeners, which setFootView attaches
     * once the details have arrived.
     */
    private void initData() {
        getIntentData();
        initView();
        sendOrderDetailsRequest();

        mPrePareMealPresenter = new PrePareMealPresenter(this, this);
    }

    private void getIntentData() {
        // Android returns null when the extra is missing, so orderId may be null here and is then
        // passed on unchanged to every request.
        orderId = getIntent().getStringExtra(INTENT_KEY_ORDER_ID);
    }

    /**
     * Binds every field widget by id; the casts assume the layout declares each id with the
     * matching widget type.
     */
    private void initView() {
        mOrderDetailsNumber = (TextView) findViewById(R.id.order_details_number);
        mOrderDetailsState = (TextView) findViewById(R.id.order_details_state);
        mOrderDetailsDistributionTime = (TextView) findViewById(R.id.order_details_distribution_time);
        mTheActualDeliveryTime = (TextView) findViewById(R.id.the_actual_delivery_time);
        mCommentLayout = (LinearLayout) findViewById(R.id.layout_order_details_comment);
        mUserHeadImage = (HImageView) findViewById(R.id.user_head_image);
        mCommentUserName = (TextView) findViewById(R.id.comment_user_name);
        mOrderRatingBar = (RatingBar) findViewById(R.id.order_rating);
        mCommentTime = (TextView) findViewById(R.id.comment_time);
        mCommentContent = (TextView) findViewById(R.id.comment_content);
        mOrderIdTextView = (TextView) findViewById(R.id.order_detail_orderId);
        mOrderUserName = (TextView) findViewById(R.id.order_details_user_name);
        mOrderUserPhone = (TextView) findViewById(R.id.order_details_user_phone);
        mOrderTime = (TextView) findViewById(R.id.order_details_orderTime);
        mOrderRemark = (TextView) findViewById(R.id.order_details_remark);
        mDistributionTypeLayout = (LinearLayout) findViewById(R.id.layout_distribution_type);
        mDeliveryMode = (TextView) findViewById(R.id.order_details_delivery_mode);
        mDeliveryUser = (TextView) findViewById(R.id.delivery_user_name_phone);
        mOrderDetailsMenuDetailsLayout = (LinearLayout) findViewById(R.id.order_details_menu_details);
        mMenuTotalMoney = (TextView) findViewById(R.id.menu_total_money);
        mFootViewLayout = (LinearLayout) findViewById(R.id.order_details_footView);
        mFootViewFirstButton = (TextView) findViewById(R.id.order_details_footView_first_btn);
        mFootViewSecondButton = (TextView) findViewById(R.id.order_details_footView_second_btn);
        mFootViewThirdButton = (TextView) findViewById(R.id.order_details_footView_Third_btn);
        mFootViewFourthButton = (TextView) findViewById(R.id.order_details_footView_Fourth_btn);
    }

    /** Sends the order details request **/
    private void sendOrderDetailsRequest() {
        // A new presenter is created on every call, and every successful action calls this method
        // again to reload the screen, so the field always holds the presenter of the latest load.
        mOrderDetailsPresenter = new OrderDetailsPresenter(this, this);
        // The answer arrives asynchronously through updateOrderDetailsView; nothing on screen
        // changes until then.
        mOrderDetailsPresenter.getOrderDetails(orderId);
    }

    /**
     *  Updates the order details view
     * @param orderDetailsData result.data
     */
    @Override
    public void updateOrderDetailsView(OrderDetailsResult.OrderDetailsData orderDetailsData) {
        // If the data or its order info is null, the screen keeps whatever it showed before, which
        // on the first load is the bare layout.
        if (orderDetailsData != null) {
            OrderDetailsResult.OrderDetailsData.OrderInfo orderInfo = orderDetailsData.getOrderInfo();
            if (orderInfo != null) {
                setOrderDetailsView(orderInfo);
            }
        }
    }

    /**
     * Kept as a field so that OrderSurplusCountDownTimer.onFinish can rebuild the footer with the
     * same delivery type that the last details load used.
     */
    private int deliveryType;

    /**
     *  Fills the order details view
     * @param orderInfo order details
     */
    private void setOrderDetailsView(OrderDetailsResult.OrderDetailsData.OrderInfo orderInfo) {
        // The status drives both the header text and, further down, which footer buttons appear.
        int state = orderInfo.getStatus();
        String ArriveTime = orderInfo.getArriveTime();
        // Order status
        setOrderState(state, ArriveTime);

        // Serial number shown with a suffix; the expected arrival time below is shown with a
        // prefix.
        mOrderDetailsNumber.setText(orderInfo.getSerialNumber() + "号");
        mOrderDetailsDistributionTime.setText("期望送达：" + orderInfo.getPreArriveTime());

        //  Comment
        List<Comment> commentList = orderInfo.getComment();
        // Shows or hides the comment block depending on whether the list has any entries.
        setComment(commentList);
        // Order information
        OrderDetailsResult.OrderDetailsData.OrderInfo.BaseInfo baseInfo = orderInfo.getBaseInfo();
        // Without base info the customer fields keep their previous text, and the countdown below
        // is skipped.
        if (baseInfo != null) {
            setOrderBaseInfo(baseInfo);
        }
        // Delivery information
        DeliveryInfo deliveryInfo = orderInfo.getDeliveryInfo();
        // A missing delivery info counts as self delivery for the footer, although setDeliveryInfo
        // then leaves the delivery texts untouched.
        deliveryType = deliveryInfo != null ? deliveryInfo.getType() : DELIVERY_TYPE_SELF;
        setDeliveryInfo(deliveryInfo);

        // Dishes of the order
        List<OrderCuisine> cuisineList = orderInfo.getCuisineInfo();
        // Rebuilds the dish rows; the total is written separately from the order info.
        SetOrderCuisineInfo(cuisineList);
        mMenuTotalMoney.setText("总计：¥" + orderInfo.getTotalPrice());

        // Countdown timer; none without the base info, which holds the order time
        long orderSurplusTime = 0;
        // The countdown needs the order time from the base info, so without it orderSurplusTime
        // stays 0 and no timer starts.
        if (baseInfo != null) {
            // Current time in seconds, moved by the offset held in CookApi so that it is on the
            // same clock as the order time.
            long serviceTime = DateUtils.currentDataSeconds() + CookApi.sTimestampOffset;
            String orderTime = baseInfo.getOrderTime();
            // The order time must have this exact pattern for parsing to give a date.
            Date oderDate = DateUtils.parseString("yyyy-MM-dd HH:mm:ss", orderTime);
            // Date.getTime is in milliseconds; dividing by 1000 puts it in seconds like
            // serviceTime and the limit.
            long orderDateLong = oderDate.getTime() / 1000;
            // Refuse window length in seconds, taken from the stored base configuration.
            long limitTime = CookVerifyUtils.getBaseConfigResult(this).getBaseConfigData().getOrderRefuseTime();
            long orderOverdueTime = orderDateLong + limitTime;
            //  Countdown time in seconds
            orderSurplusTime = orderOverdueTime - serviceTime;
        }
        // Footer
        setFootView(state, deliveryType, (int) orderSurplusTime);
    }

    /*** Sets the order status **/
    private void setOrderState(int state, String ArriveTime) {
        // Each status sets its own label. Only a completed order shows the actual delivery time
        // row, and only the courier-taken, delivering and completed statuses show the delivery
        // type row. A status outside 0–8 leaves all three views as they were.
        if (state == ORDER_STATUS_INIT) {
            /** Order status: initial */
            mOrderDetailsState.setText(R.string.order_wait_handle);
            mTheActualDeliveryTime.setVisibility(View.GONE);
            mDistributionTypeLayout.setVisibility(View.GONE);
        } else if (state == ORDER_STATUS_PAID) {
            /** Order status: paid */
            mOrderDetailsState.setText(R.string.order_paid);
            mTheActualDeliveryTime.setVisibility(View.GONE);
            mDistributionTypeLayout.setVisibility(View.GONE);
        } else if (state == ORDER_STATUS_PREPARE) {
            /** Order status: preparing the meal */
            mOrderDetailsState.setText(R.string.order_meal_preparation);
            mTheActualDeliveryTime.setVisibility(View.GONE);
            mDistributionTypeLayout.setVisibility(View.GONE);
        } else if (state == ORDER_STATUS_PUSH_THIRD) {
            /** Order status: pushed to a third party */
            mOrderDetailsState.setText(R.string.order_wait_for);
            mTheActualDeliveryTime.setVisibility(View.GONE);
            mDistributionTypeLayout.setVisibility(View.GONE);
        } else if (state == ORDER_STATUS_THIRD_TAKED) {
            /** Order status: courier has taken the order */
            mOrderDetailsState.setText(R.string.wait_for_take);
            mTheActualDeliveryTime.setVisibility(View.GONE);
            mDistributionTypeLayout.setVisibility(View.VISIBLE);
        } else if (state == ORDER_STATUS_DELIVERY) {
            /** Order status: being delivered */
            mOrderDetailsState.setText(R.string.order_on_distribution);
            mTheActualDeliveryTime.setVisibility(View.GONE);
            mDistributionTypeLayout.setVisibility(View.VISIBLE);
        } else if (state == ORDER_STATUS_COMPLETE) {
            /** Order status: completed */
            mOrderDetailsState.setText(R.string.order_complete);
            mTheActualDeliveryTime.setVisibility(View.VISIBLE);
            // With an empty arrive time the row is still made visible but keeps its earlier text.
            if (!StringUtils.isEmpty(ArriveTime)) {
                mTheActualDeliveryTime.setText("实际送达：" + ArriveTime);
            }
            mDistributionTypeLayout.setVisibility(View.VISIBLE);
        } else if (state == ORDER_STATUS_CANCEL) {
            /** Order status: cancelled */
            mOrderDetailsState.setText(R.string.order_cancel);
            mTheActualDeliveryTime.setVisibility(View.GONE);
            mDistributionTypeLayout.setVisibility(View.GONE);
        } else if (state == ORDER_STATUS_REJECT) {
            /** Order status: refused by the chef (payment returned to the user) */
            mOrderDetailsState.setText(R.string.order_refuse);
            mTheActualDeliveryTime.setVisibility(View.GONE);
            mDistributionTypeLayout.setVisibility(View.GONE);
        }
    }

    /** Sets the comment information **/
    private void setComment(List<Comment> commentList) {
        // Only the first comment in the list is displayed; a null or empty list hides the whole
        // block.
        if (commentList != null && commentList.size() > 0) {
            mCommentLayout.setVisibility(View.VISIBLE);
            Comment commentData = commentList.get(0);
            mCommentUserName.setText(commentData.getName());
            String headImg = commentData.getUserImg();
            // The avatar is requested only for a non-empty address; otherwise the image view keeps
            // whatever it showed before.
            if (!StringUtils.isEmpty(headImg)) {
                HImageLoaderSingleton.getInstance().requestImage(mUserHeadImage, headImg);
            }
            // The rank is passed to the RatingBar as a float star count.
            float star = commentData.getRank();
            mOrderRatingBar.setRating(star);
            mCommentTime.setText(commentData.getCreateTime());
            mCommentContent.setText(commentData.getContent());
        } else {
            mCommentLayout.setVisibility(View.GONE);
        }

    }

    /**
     *  Sets the order information
     * @param baseInfo
     */
    private void setOrderBaseInfo(OrderDetailsResult.OrderDetailsData.OrderInfo.BaseInfo baseInfo) {
        // Copies the customer fields straight from the base info; only the remark gets special
        // handling.
        mOrderIdTextView.setText(baseInfo.getOrderId());
        mOrderUserName.setText(baseInfo.getUserName());
        mOrderUserPhone.setText(baseInfo.getUserPhone());
        mOrderTime.setText(baseInfo.getOrderTime());
        String remark = baseInfo.getRemark();
        // An empty remark shows a fixed placeholder rather than a blank field.
        if (StringUtils.isEmpty(remark)) {
            mOrderRemark.setText("无");
        } else {
            mOrderRemark.setText(remark);
        }
    }

    /**
     *  Sets the delivery information
     * @param deliveryInfo
     */
    private void setDeliveryInfo(DeliveryInfo deliveryInfo) {
        // A null delivery info leaves both the mode and the courier text unchanged. A type other
        // than 0, 1 or 2 leaves the mode text unchanged but still sets the courier line.
        if (deliveryInfo != null) {
            int type = deliveryInfo.getType();
            if (type == DELIVERY_TYPE_SELF) { //  0: self delivery; 1: third party (Dada); 2: quality-guaranteed delivery
                mDeliveryMode.setText(R.string.self_distribution);
            } else if (type == DELIVERY_TYPE_DADA) {
                mDeliveryMode.setText(R.string.dada_distribution);
            } else if (type == DELIVERY_TYPE_PINGZHI) {
                mDeliveryMode.setText(R.string.quality_distribution);
            }
            // Courier name and phone are joined as "name: phone" on one line.
            mDeliveryUser.setText(deliveryInfo.getCourierName() + ": " + deliveryInfo.getCourierPhone());
        }
    }

    private void SetOrderCuisineInfo(List<OrderCuisine> cuisineList) {
        // A null or empty list keeps the rows from any earlier load, because the clearing step
        // sits inside this check.
        if (cuisineList != null && cuisineList.size() > 0) {
            // Old rows are removed first, so a reload after an action doesn't duplicate the
            // dishes.
            mOrderDetailsMenuDetailsLayout.removeAllViews();
            for (int i = 0; i < cuisineList.size(); i++) {
                // Each dish gets its own inflated row, filled with name, quantity and line total,
                // then appended in list order.
                View view = LayoutInflater.from(this).inflate(R.layout.item_new_order_menu, null);
                TextView newOrderMenuName = (TextView) view.findViewById(R.id.new_order_menu_name);
                TextView newOrderMenuNumber = (TextView) view.findViewById(R.id.new_order_menu_number);
                TextView newOrderMenuMoney = (TextView) view.findViewById(R.id.new_order_menu_money);
                newOrderMenuName.setText(cuisineList.get(i).getName());
                // Quantity with a multiplication prefix; for example, 2 becomes "X 2".
                newOrderMenuNumber.setText("X " + cuisineList.get(i).getNum());
                newOrderMenuMoney.setText("¥ " + cuisineList.get(i).getTotalPrice());
                mOrderDetailsMenuDetailsLayout.addView(view);
            }
        }
    }


    /**
     * Created only in the paid branch of setFootView; it stays null for every other status, which
     * is why cancelCountDownTime checks it.
     */
    private OrderSurplusCountDownTimer mCountDownTimer;

    /**
     *  Sets the footer view: button states
     * @param state order status
     * @param deliveryType delivery type
     * @param orderSurplusTime seconds left for refusing the order
     */
    private void setFootView(int state, int deliveryType, int orderSurplusTime) {
        // Shows the footer buttons for the status, wires their listeners and, in every branch
        // except initial and paid, stops any running refuse countdown. A status outside the known
        // values changes nothing.
        if (state == ORDER_STATUS_INIT) {
            /** Order status: initial */
            mFootViewLayout.setVisibility(View.GONE);
        } else if (state == ORDER_STATUS_PAID) {
            /** Order status: paid */
            mFootViewLayout.setVisibility(View.VISIBLE);
            // The first button becomes the refuse action, and the fourth button is shown so the
            // countdown has a place for its label.
            mFootViewFirstButton.setText(R.string.refuse_order);
            mFootViewSecondButton.setVisibility(View.GONE);
            mFootViewThirdButton.setVisibility(View.GONE);
            mFootViewFourthButton.setVisibility(View.VISIBLE);
            // A timer runs only while time is left. The seconds become milliseconds with one tick
            // per second; for example, 600 seconds gives 600000 ms and about 600 ticks.
            if (orderSurplusTime > 0) {
                mCountDownTimer = new OrderSurplusCountDownTimer(orderSurplusTime * 1000, 1000L);
                mCountDownTimer.start();
            }
            mFootViewFirstButton.setOnClickListener(refuseOrderClickListener);
        } else if (state == ORDER_STATUS_PREPARE) {
            /** Order status: preparing the meal */
            cancelCountDownTime();
            mFootViewLayout.setVisibility(View.VISIBLE);
            // Preparing offers notify delivery on the first button, additional delivery staff on
            // the second and self delivery on the third; the fourth, countdown button is hidden.
            mFootViewFirstButton.setText(R.string.notice_distribution);
            mFootViewSecondButton.setVisibility(View.VISIBLE);
            mFootViewThirdButton.setVisibility(View.VISIBLE);
            mFootViewFourthButton.setVisibility(View.GONE);
            mFootViewSecondButton.setText(R.string.additional_distribution);
            mFootViewThirdButton.setText(R.string.self_distribution);
            mFootViewFirstButton.setOnClickListener(noticeDistributionClickListener);
            mFootViewSecondButton.setOnClickListener(additionalDistributionClickListener);
            mFootViewThirdButton.setOnClickListener(selfDistributionClickListener);
        } else if (state == ORDER_STATUS_PUSH_THIRD) {
            /** Order status: pushed to a third party */
            cancelCountDownTime();
            // For a self-delivered order that was pushed out, the first button throws the order
            // again and the second sends a self delivery request.
            if (deliveryType == DELIVERY_TYPE_SELF) { //  self delivery
                mFootViewLayout.setVisibility(View.VISIBLE);
                mFootViewFirstButton.setVisibility(View.VISIBLE);
                mFootViewSecondButton.setVisibility(View.VISIBLE);
                mFootViewThirdButton.setVisibility(View.GONE);
                mFootViewFirstButton.setText(R.string.again_plan_an_order);
                mFootViewSecondButton.setText(R.string.change_additional_delivery);
                mFootViewFirstButton.setOnClickListener(againThrowOrderClickListener);
                mFootViewSecondButton.setOnClickListener(selfDistributionClickListener);
            } else if (deliveryType == DELIVERY_TYPE_DADA) { //  Dada platform delivery
                // For platform delivery types the whole footer is hidden, because the platform
                // handles the order.
                mFootViewLayout.setVisibility(View.GONE);
                mFootViewSecondButton.setVisibility(View.GONE);
                mFootViewThirdButton.setVisibility(View.GONE);
                mFootViewFourthButton.setVisibility(View.GONE);
            } else if (deliveryType == DELIVERY_TYPE_PINGZHI) { //  quality-guaranteed delivery
                mFootViewLayout.setVisibility(View.GONE);
                mFootViewSecondButton.setVisibility(View.GONE);
                mFootViewThirdButton.setVisibility(View.GONE);
                mFootViewFourthButton.setVisibility(View.GONE);
            }
        } else if (state == ORDER_STATUS_THIRD_TAKED) {
            /** Order status: courier has taken the order */
            cancelCountDownTime();
            // Once a courier has taken the order, the same throw-again and self-delivery buttons
            // appear for every delivery type.
            mFootViewLayout.setVisibility(View.VISIBLE);
            mFootViewFirstButton.setText(R.string.again_plan_an_order);
            mFootViewSecondButton.setVisibility(View.VISIBLE);
            mFootViewThirdButton.setVisibility(View.GONE);
            mFootViewFourthButton.setVisibility(View.GONE);
            mFootViewSecondButton.setText(R.string.change_additional_delivery);
            mFootViewFirstButton.setOnClickListener(againThrowOrderClickListener);
            mFootViewSecondButton.setOnClickListener(selfDistributionClickListener);
        } else if (state == ORDER_STATUS_DELIVERY) {
            /** Order status: being delivered */
            cancelCountDownTime();
            // Only self delivery lets the chef mark the delivery complete; platform deliveries
            // hide the footer.
            if (deliveryType == DELIVERY_TYPE_SELF) { //  self delivery
                mFootViewLayout.setVisibility(View.VISIBLE);
                mFootViewFirstButton.setText(R.string.complete_delivery);
                mFootViewFirstButton.setOnClickListener(completeClickListener);
            } else if (deliveryType == DELIVERY_TYPE_DADA) { //  Dada platform delivery
                mFootViewLayout.setVisibility(View.GONE);
            } else if (deliveryType == DELIVERY_TYPE_PINGZHI) { //  quality-guaranteed delivery
                mFootViewLayout.setVisibility(View.GONE);
            }
            // These buttons are hidden for every delivery type in this status, so only the first
            // button can remain.
            mFootViewSecondButton.setVisibility(View.GONE);
            mFootViewThirdButton.setVisibility(View.GONE);
            mFootViewFourthButton.setVisibility(View.GONE);
        } else if (state == ORDER_STATUS_COMPLETE) {
            /** Order status: completed */
            cancelCountDownTime();
            // Completed, cancelled and refused orders offer no action.
            mFootViewLayout.setVisibility(View.GONE);
        } else if (state == ORDER_STATUS_CANCEL) {
            /** Order status: cancelled */
            cancelCountDownTime();
            mFootViewLayout.setVisibility(View.GONE);
        } else if (state == ORDER_STATUS_REJECT) {
            /** Order status: refused by the chef (payment returned to the user) */
            cancelCountDownTime();
            mFootViewLayout.setVisibility(View.GONE);
        }
    }

    // Refuse the order
    private LinearLayout.OnClickListener refuseOrderClickListener = new LinearLayout.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the activity's orderId field, so the dialog acts on the order currently shown.
            showRefuseOrderDialog(orderId);
        }
    };

    /**
     *  Refuse order dialog
     */
    private void showRefuseOrderDialog(final String orderId) {
        // Builds the dialog and routes both of its buttons through one listener that tells them
        // apart by view id.
        final RefuseOrderDialog dialog = new RefuseOrderDialog(this);
        dialog.setViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel just closes the dialog. Confirm requires a non-empty reason after
                // trimming; otherwise it shows a toast and leaves the dialog open.
                switch (v.getId()) {
                    case R.id.refuse_dialog_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.refuse_dialog_confirm:
                        EditText mReasonEdit = dialog.getReasonEdit();
                        String reasonStr = mReasonEdit.getText().toString().trim();
                        if (StringUtils.isEmpty(reasonStr)) {
                            PopupUtils.showToast("请填写原因");
                        } else {
                            // The request is sent before dismissing, and the dialog closes without
                            // waiting for the server's answer.
                            sendRefuseRequest(orderId, reasonStr);
                            dialog.dismiss();
                        }
                        break;
                }
            }
        });
    }

    private void sendRefuseRequest(final String orderId, String reason) {
        // Every request carries the token stored in Preference.
        String token = Preference.getToken();
        CookApi.chefRefuseOrder(token, orderId, reason, new RequestCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // The hint text comes from result.getMessage()
                if (CookVerifyUtils.isValid(OrderDetailsActivity.this, result)) {
                    sendOrderDetailsRequest();
                    postEvent(new RefuseOrderSuccessMessage());
                } else {
                    PopupUtils.showToast(result.getMessage());
                }
            }
            @Override
            public void onFailure(RequestError error) {
                // Any request failure is reported with the same no-connection message, whatever
                // its cause.
                PopupUtils.showToast(R.string.network_no_connection);
            }
        });
    }

    //  Complete the delivery
    private LinearLayout.OnClickListener completeClickListener = new LinearLayout.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shown only for a self-delivered order in the delivering status.
            completeOrderDelivery(orderId);
        }
    };

    /**
     * Completes the order delivery
     * @param orderId order id
     */
    public void completeOrderDelivery(String orderId) {
        // Same flow as the refuse request: validate the result, reload, post an event, or show the
        // server message.
        String token = Preference.getToken();
        CookApi.completeOrderDelivery(token, orderId, new RequestCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // After a valid result the reload takes the screen to the completed layout, which
                // hides the footer.
                if (CookVerifyUtils.isValid(OrderDetailsActivity.this, result)) {
                    sendOrderDetailsRequest();
                    postEvent(new CompleteOrderDeliveryMessage());
                } else {
                    PopupUtils.showToast(result.getMessage());
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // Failures of any kind show the network message.
                PopupUtils.showToast(R.string.network_no_connection);
            }
        });
    }

    /**
     * Meal preparation: self delivery chosen
     */
    private LinearLayout.OnClickListener selfDistributionClickListener = new LinearLayout.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Send the self delivery request
            mPrePareMealPresenter.selfDelivery(orderId);
        }
    };

    /** Meal preparation: additional delivery staff chosen */
    private LinearLayout.OnClickListener additionalDistributionClickListener = new LinearLayout.OnClickListener() {
        @Override
        public void onClick(View view) {
            //  Request the list of additional delivery staff
            mPrePareMealPresenter.getOrderAdditionalPersonList();
        }
    };

    //   Meal preparation: notify delivery chosen
    private LinearLayout.OnClickListener noticeDistributionClickListener = new LinearLayout.OnClickListener() {
        @Override
        public void onClick(View view) {
            //  Send the notify delivery request
            mPrePareMealPresenter.noticeDelivery(orderId);
        }
    };

    /**
     * Reloads the order and posts the matching event so other screens can refresh.
     */
    @Override
    public void updateSelfDelivery() {
        // Self delivery succeeded
        sendOrderDetailsRequest();
        postEvent(new SelfSuccessDeliveryMessage());
    }

    /**
     * Same reload-and-notify pattern, used when the order has been pushed to the delivery
     * platform.
     */
    @Override
    public void updateOrderPushDada() {
        /**
         *  Order pushed to Dada, courier assigned by the platform
         */
        sendOrderDetailsRequest();
        postEvent(new OrderPushDadaMessage());
    }

    /**
     * Kept in a field so that the item click listener can change the selection flags of the same
     * objects the adapter shows.
     */
    private List<AdditionalPersonResult.AdditionalPersonData.AdditionalPerson> mAdditionalPersonList;
    /**
     *  Result of the additional delivery staff list request
     * @param additionalPersonData
     */
    @Override
    public void updateAdditionalPersonList(AdditionalPersonResult.AdditionalPersonData additionalPersonData) {
        // Null data does nothing. A null or empty list is replaced by an empty one and the "no
        // staff" dialog is shown instead of the picker.
        if (additionalPersonData != null) {
            mAdditionalPersonList = additionalPersonData.getAdditionalPersonList();
            if (mAdditionalPersonList == null || mAdditionalPersonList.size() == 0) {
                mAdditionalPersonList = new ArrayList<>();
                showNoAdditionalPersonDialog();
            } else {
                showAdditionalPersonDialog();
            }
        }
    }

    /**
     * Called after an additional delivery request succeeds; it reloads the order and posts the
     * event.
     */
    @Override
    public void updateOrderAdditional() {
        //  Additional delivery staff request succeeded
        sendOrderDetailsRequest();
        postEvent(new OrderAdditionalMessage());
    }

    /**
     * Called after notify delivery succeeds; it reloads the order and posts the event.
     */
    @Override
    public void updateNoticeDelivery() {
        // Notify delivery succeeded
        sendOrderDetailsRequest();
        postEvent(new NoticeDeliveryMessage());
    }

    /** Tells the user that there is no additional delivery staff **/
    private void showNoAdditionalPersonDialog() {
        // An information dialog with a single button that only closes it.
        HBaseDialog.Builder builder = new HBaseDialog.Builder(this);
        builder.setMessage("暂无追加配送人员");
        builder.setPositiveButton(R.string.dialog_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private AdditionalPersonAdapter additionalPersonAdapter;
    private AdditionalPersonResult.AdditionalPersonData.AdditionalPerson mAdditionalPerson;
    /**
     * Builds a dialog with a ListView of the loaded staff; confirming sends an additional delivery
     * request for the person picked.
     */
    private void showAdditionalPersonDialog() {
        //  Number the staff by position and clear any selection
        for (int i = 0; i < mAdditionalPersonList.size(); i++) {
            // Ids are set from list positions, so they are unique within the list and the click
            // handler can match on them; for example, three people get ids 0, 1 and 2.
            mAdditionalPersonList.get(i).setAdditionalPersonId(i);
            mAdditionalPersonList.get(i).setIsSelect(false);
        }
        // Clears any pick from an earlier dialog, so confirming without tapping a row sends
        // nothing.
        mAdditionalPerson = null;

        HBaseDialog.Builder builder = new HBaseDialog.Builder(OrderDetailsActivity.this);
        builder.setMessage("追加配送员");
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_listview, null);
        final ListView mListView = (ListView) view.findViewById(R.id.dialog_listView);
        // Hands additionItemClick to the adapter together with the same list objects, so changing
        // a flag here and notifying the adapter changes the rows.
        additionalPersonAdapter = new AdditionalPersonAdapter(this, additionItemClick);
        additionalPersonAdapter.setData(mAdditionalPersonList);
        mListView.setAdapter(additionalPersonAdapter);
        builder.setCustomView(view);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a selection the confirm button only closes the dialog.
                if (mAdditionalPerson != null) {
                    //  Send the additional delivery request
                    mPrePareMealPresenter.orderAdditional(orderId, mAdditionalPerson.getName(), mAdditionalPerson.getPhone());
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private View.OnClickListener additionItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the person from the tag of the row's inner layout, so the adapter must tag
            // that layout with its AdditionalPerson.
            LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.addition_item_layout);
            if (itemLayout != null) {
                mAdditionalPerson = (AdditionalPersonResult.AdditionalPersonData.AdditionalPerson) itemLayout.getTag();
                //  Select only the clicked person
                for (int i = 0; i < mAdditionalPersonList.size(); i++) {
                    // Single selection by id: if the person with id 1 is clicked in a list of
                    // three, ids 0 and 2 become unselected and id 1 selected.
                    if (mAdditionalPersonList.get(i).getAdditionalPersonId() == mAdditionalPerson.getAdditionalPersonId()) {
                        mAdditionalPersonList.get(i).setIsSelect(true);
                    } else {
                        mAdditionalPersonList.get(i).setIsSelect(false);
                    }
                }

                // Redraws the rows so the new selection shows.
                additionalPersonAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the refuse countdown so it does not keep ticking and updating views of a destroyed
        // activity.
        cancelCountDownTime();
    }

    /** Cancels the countdown **/
    private void cancelCountDownTime() {
        // The timer exists only if a paid order started one, so it may still be null here.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    //   Throw the order again
    private View.OnClickListener againThrowOrderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String token = Preference.getToken();
            // Asks for the order to be thrown out again for delivery; it uses the same validate,
            // reload and event flow as the other direct requests.
            CookApi.againSingleThrow(token, orderId, new RequestCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult result) {
                    // On success the reload shows whatever status the server now reports, and the
                    // event lets other screens refresh.
                    if (CookVerifyUtils.isValid(OrderDetailsActivity.this, result)) {
                        sendOrderDetailsRequest();
                        postEvent(new AgainThrowOrderMessage());
                    } else {
                        PopupUtils.showToast(result.getMessage());
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                    // Failures of any kind show the network message.
                    PopupUtils.showToast(R.string.network_no_connection);
                }
            });
        }
    };


    /**
     * Inner, non-static class, so its callbacks can reach the activity's footer buttons,
     * deliveryType and layout methods.
     */
    class OrderSurplusCountDownTimer extends CountDownTimer {
        public OrderSurplusCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Formats the remaining milliseconds and writes them into the fourth button each tick,
            // about once a second.
            String str = DateUtils.formatTime(millisUntilFinished);
            mFootViewFourthButton.setText("拒单: " + str);
        }

        @Override
        public void onFinish() {
            // Clears the countdown label once time is up.
            if (mFootViewFourthButton != null) {
                mFootViewFourthButton.setText("");
            }
            // Set the order status to "preparing the meal" and rebuild the buttons
            setOrderState(ORDER_STATUS_PREPARE, "");
            setFootView(ORDER_STATUS_PREPARE, deliveryType, 0);
        }

    }

}
