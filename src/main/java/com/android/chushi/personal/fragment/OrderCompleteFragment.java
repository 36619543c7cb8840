/*
 * Shows a paged, pull-to-refresh list of finished orders (completed, cancelled by the user, or
 * refused), optionally limited to today's or tomorrow's meal date. The pager base calls
 * requestData with a page number. sendCompleteOrderRequest then works out a date on the server
 * clock, calls CookApi.getCompleteOrder and passes the returned order list to updateListView,
 * which fills CompleteAdapter. Each row's view holder binds one CompleteOrder and also stores it
 * as a view tag. The two shared click listeners read the order back from the tapped view to open
 * either the comment dialog or the order details screen.
 */
package com.android.chushi.personal.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.utils.DateUtils;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.base.widget.dialog.HBaseDialog;
import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.aaron.android.framework.code.imageloader.HImageLoaderSingleton;
import com.aaron.android.framework.code.imageloader.HImageView;
import com.aaron.android.framework.utils.PopupUtils;
import com.aaron.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.aaron.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.OrderDetailsActivity;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.CompleteOrderResult;
import com.android.chushi.personal.http.result.CompleteOrderResult.CompleteOrderData;
import com.android.chushi.personal.http.result.CompleteOrderResult.CompleteOrderData.CompleteOrder;
import com.android.chushi.personal.http.result.data.Comment;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.utils.StateViewUtils;

import java.util.Date;
import java.util.List;

public class OrderCompleteFragment extends NetworkPagerLoaderListViewFragment {
    /**
     * Only "today" and "tomorrow" pick a meal date filter; any other value, including the empty
     * default, leaves mealDate null in the request.
     */
    public String dateType = "";

    /**
     * Delivery type codes are compared with CompleteOrder.getDeliveryType in setDeliveryType; a
     * code outside 0 to 2 leaves the delivery label's text unchanged.
     */
    private static final int DELIVERY_TYPE_SELF = 0;

    private static final int DELIVERY_TYPE_DADA = 1;

    private static final int DELIVERY_TYPE_QUALITY = 2;

    /**
     * Status codes are checked in bindViews; any other status leaves the state text, the comment
     * area and the delivery label as they were.
     */
    private static final int ORDER_STATE_COMPLETE = 6;

    private static final int ORDER_STATE_CANCEL = 7;

    private static final int ORDER_STATE_REFUSE = 8;

    private CompleteAdapter mCompleteAdapter;

    /**
     * The empty constructor lets the framework re-create the fragment, and the saved arguments
     * then supply dateType.
     */
    public OrderCompleteFragment() {
    }

    /**
     * dateType is stored both in the field and in the arguments bundle under "dateType", the key
     * initViews reads back.
     */
    public OrderCompleteFragment(String dateType) {
        super();
        this.dateType = dateType;
        Bundle args = new Bundle();
        args.putString("dateType", dateType);
        setArguments(args);
    }

    public static OrderCompleteFragment newInstance(String dateType) {
        OrderCompleteFragment orderComplete = new OrderCompleteFragment(dateType);
        return orderComplete;
    }

    @Override
    protected void initViews() {
        // kept in the arguments, so a fragment the system rebuilds has it too
        dateType = getArguments().getString("dateType");
        // Setting the divider to null removes the list's default separator lines, so only the item
        // layout's own spacing shows.
        mListView.getRefreshableView().setDivider(null);
        // Pulling is enabled at both ends of the list.
        setPullType(BasePagerLoaderViewFragment.PullMode.PULL_BOTH);
        getStateView().setNoLoginView(StateViewUtils.buildStateNoLoginSubView(getActivity()));
        // The custom empty-state view gets its own image and text, plus a refresh button wired to
        // refreshOnClickListener.
        View noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.view_common_no_data,
                null, false);
        ImageView noDataImageView = (ImageView)noDataView.findViewById(R.id.imageview_no_data);
        TextView noDataText = (TextView)noDataView.findViewById(R.id.textview_no_data);
        TextView refreshView = (TextView)noDataView.findViewById(R.id.textview_refresh);
        noDataImageView.setImageResource(R.drawable.no_order_data);
        noDataText.setText(R.string.no_order_text);
        refreshView.setText(R.string.refresh_btn_text);
        refreshView.setOnClickListener(refreshOnClickListener);
        getStateView().setNodataView(noDataView);
        mCompleteAdapter = new CompleteAdapter(getActivity());
        setListAdapter(mCompleteAdapter);
    }

    /**
     * requestData
     */
    @Override
    protected void requestData(int page) {
        // The page number from the pager is passed through unchanged.
        sendCompleteOrderRequest(page);
    }

    /**
     * send completeOrderRequest
     */
    private void sendCompleteOrderRequest(int page) {
        // Local seconds plus CookApi.sTimestampOffset give the server's current time. For example,
        // with an offset of 120, a local 23:59 counts as 00:01, so "today" already names the next
        // calendar day.
        long serviceTime = DateUtils.currentDataSeconds() + CookApi.sTimestampOffset;
        String mealDate = null;
        // The isEmpty check comes first, so a null dateType falls through to a null mealDate
        // instead of calling equals on null.
        if (!StringUtils.isEmpty(dateType) && dateType.equals("today")) {
            // Seconds are multiplied by 1000 because Date takes milliseconds; the date is
            // formatted as eight digits, year then month then day.
            mealDate = DateUtils.formatDate("yyyyMMdd", new Date(serviceTime * 1000L));
        } else if (!StringUtils.isEmpty(dateType) && dateType.equals("tomorrow")) {
            Date date = new Date(serviceTime * 1000L);
            // nextDate moves the server-time date forward by one day before it is formatted the
            // same way.
            date = DateUtils.nextDate(date);
            mealDate = DateUtils.formatDate("yyyyMMdd", date);
        }
        // The callback is built with this fragment, so the pager base class gets the result of the
        // page it asked for.
        CookApi.getCompleteOrder(Preference.getToken(), mealDate, page,
                new BasePagerLoaderViewFragment.PagerRequestCallback<CompleteOrderResult>(this) {
                    @Override
                    public void onSuccess(CompleteOrderResult result) {
                        // The base callback runs first; the list is then filled only if
                        // CookVerifyUtils accepts the result.
                        super.onSuccess(result);
                        if (CookVerifyUtils.isValid(getActivity(), result)) {
                            CompleteOrderData completeOrderData = result.getCompleteOrderData();
                            // If the result has no data object, the list is left as it is and no
                            // message is shown.
                            if (completeOrderData != null) {
                                List<CompleteOrder> completeOrderList = completeOrderData
                                        .getOrderList();
                                updateListView(completeOrderList);
                            }
                        } else {
                            // For a result that fails verification, the server's message is shown
                            // as a toast.
                            PopupUtils.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Failures are left entirely to the base pager callback.
                        super.onFailure(error);
                    }
                });
    }

    private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadHomePage();
        }
    };

    /**
     * This one listener is shared by every row. View.findViewById returns the view itself when the
     * ids match, so the clicked button is found and its tag holds the order.
     */
    private View.OnClickListener checkCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView textView = (TextView)v.findViewById(R.id.check_comment_button);
            if (null != textView) {
                CompleteOrder object = (CompleteOrder)textView.getTag();
                if (null != object) {
                    List<Comment> commentList = object.getComments();
                    // Only the first comment is shown; a null or empty list does nothing.
                    if ((null != commentList) && (commentList.size() > 0)) {
                        Comment comment = commentList.get(0);
                        if (null != comment) {
                            showCommentDialog(comment);
                        }
                    }
                }
            }
        }
    };

    private View.OnClickListener checkDetailsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view is the row's root layout, which bindViews tagged with its order.
            LinearLayout linearLayout = (LinearLayout)v.findViewById(R.id.order_complete_rootView);
            if (null != linearLayout) {
                CompleteOrder object = (CompleteOrder)linearLayout.getTag();
                if (null != object) {
                    Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                    // The order id goes to OrderDetailsActivity as the "orderId" extra.
                    intent.putExtra("orderId", object.getOrderId());
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * 显示点评详情
     */
    private void showCommentDialog(Comment comment) {
        // The dialog builder takes the hosting parent activity, while the content view below is
        // inflated with the fragment's own activity.
        HBaseDialog.Builder builder = new HBaseDialog.Builder(getActivity().getParent());
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_complete_order_comment, null);
        HImageView imageView = (HImageView)view.findViewById(R.id.head_image);
        TextView userName = (TextView)view.findViewById(R.id.comment_user_name);
        RatingBar ratingBar = (RatingBar)view.findViewById(R.id.order_rating);
        TextView commentTime = (TextView)view.findViewById(R.id.comment_time);
        TextView commentContent = (TextView)view.findViewById(R.id.comment_content);
        String headUrl = comment.getUserImg();
        // The avatar is requested only when the URL is non-empty; otherwise the image view keeps
        // whatever the layout sets.
        if ((!StringUtils.isEmpty(headUrl))) {
            HImageLoaderSingleton.getInstance().requestImage(imageView, headUrl);
        }
        userName.setText(comment.getName());
        // The comment's rank is passed directly as the star rating.
        ratingBar.setRating(comment.getRank());
        commentTime.setText(comment.getCreateTime());
        commentContent.setText(comment.getContent());
        builder.setCustomView(view);
        // The single button only closes the dialog.
        builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 已完成订单适配器
     */
    class CompleteAdapter extends HBaseAdapter<CompleteOrder> {

        /**
         * The adapter holds CompleteOrder items and builds one CommentViewHolder per row view.
         */
        protected CompleteAdapter(Context context) {
            super(context);
        }

        @Override
        protected BaseViewHolder<CompleteOrder> createViewHolder() {
            return new CommentViewHolder();
        }

        /**
         * inflateItemView looks up a row's child views once, and bindViews fills them for each
         * order bound to that row.
         */
        class CommentViewHolder extends BaseViewHolder<CompleteOrder> {
            TextView mOrderNumber;

            TextView mOrderState;

            TextView mOrderDistributionName;

            TextView mOrderId;

            TextView mOrderUserName;

            TextView mOrderAddress;

            TextView mOrderMoney;

            TextView mHaveMealsTime;

            TextView mCommentButton;

            LinearLayout mRootLayout;

            View mRootView;

            RelativeLayout mMealCommentLayout;

            @Override
            public View inflateItemView() {
                // The item layout is inflated without a parent.
                mRootView = LayoutInflater.from(CompleteAdapter.this.getContext()).inflate(
                        R.layout.item_order_complete, null);
                mOrderNumber = (TextView)mRootView.findViewById(R.id.complete_order_number);
                mOrderState = (TextView)mRootView.findViewById(R.id.complete_order_state);
                mOrderDistributionName = (TextView)mRootView
                        .findViewById(R.id.complete_order_distribution_name);
                mOrderId = (TextView)mRootView.findViewById(R.id.complete_order_id);
                mOrderUserName = (TextView)mRootView.findViewById(R.id.complete_order_user_name);
                mOrderAddress = (TextView)mRootView.findViewById(R.id.complete_order_address);
                mOrderMoney = (TextView)mRootView.findViewById(R.id.complete_order_money);
                mHaveMealsTime = (TextView)mRootView.findViewById(R.id.have_meals_time);
                mCommentButton = (TextView)mRootView.findViewById(R.id.check_comment_button);
                mRootLayout = (LinearLayout)mRootView.findViewById(R.id.order_complete_rootView);
                mMealCommentLayout = (RelativeLayout)mRootView
                        .findViewById(R.id.layout_order_meal_comment);
                return mRootView;
            }

            @Override
            public void bindViews(CompleteOrder object) {
                // The serial number is shown with the suffix "号" appended.
                mOrderNumber.setText(object.getSerialNumber() + "号");
                int orderState = object.getStatus();
                int deliveryType = object.getDeliveryType();
                // Only completed orders show the comment area, the meal time and the delivery
                // label; cancelled and refused orders hide the comment area and the label.
                if (orderState == ORDER_STATE_COMPLETE) {
                    mOrderState.setText(R.string.order_complete);
                    mMealCommentLayout.setVisibility(View.VISIBLE);
                    mHaveMealsTime.setText("用餐时间：" + object.getArriveTime());
                    setDeliveryType(true, deliveryType);
                } else if (orderState == ORDER_STATE_CANCEL) {
                    mOrderState.setText(R.string.order_user_cancel);
                    mMealCommentLayout.setVisibility(View.GONE);
                    setDeliveryType(false, deliveryType);
                } else if (orderState == ORDER_STATE_REFUSE) {
                    mOrderState.setText(R.string.order_refused);
                    mMealCommentLayout.setVisibility(View.GONE);
                    setDeliveryType(false, deliveryType);
                }
                mOrderId.setText("订单号：" + object.getOrderId());
                mOrderUserName.setText(object.getUserName() + ":" + object.getUserPhone());
                mOrderAddress.setText("地址：" + object.getAddress());
                mOrderMoney.setText("¥ " + object.getTotalPrice());
                // A value of "0" hides the comment button and clears its listener; any other
                // string shows the button and wires it to the comment dialog.
                String hasComment = object.getHasComment();
                if (hasComment.equals("0")) {
                    mCommentButton.setVisibility(View.GONE);
                    mCommentButton.setOnClickListener(null);
                } else {
                    mCommentButton.setVisibility(View.VISIBLE);
                    // The whole order is stored as the tag so checkCommentClickListener can reach
                    // its comments.
                    mCommentButton.setTag(object);
                    mCommentButton.setOnClickListener(checkCommentClickListener);
                }
                // Every row root is tagged and clickable, whatever the order's status, so any
                // listed order can open its details.
                mRootLayout.setTag(object);
                mRootLayout.setOnClickListener(checkDetailsClickListener);
            }

            /**
             * When isShow is false the label is hidden whatever the delivery type is; when true it
             * is made visible and its text is picked from the three delivery codes.
             */
            private void setDeliveryType(boolean isShow, int deliveryType) {
                if (isShow) {
                    mOrderDistributionName.setVisibility(View.VISIBLE);
                    if (deliveryType == DELIVERY_TYPE_SELF) {
                        mOrderDistributionName.setText(R.string.self_distributioned);
                    } else if (deliveryType == DELIVERY_TYPE_DADA) {
                        mOrderDistributionName.setText(R.string.dada_distribution);
                    } else if (deliveryType == DELIVERY_TYPE_QUALITY) {
                        mOrderDistributionName.setText(R.string.quality_distribution);
                    }
                } else {
                    mOrderDistributionName.setVisibility(View.GONE);
                }
            }
        }
    }
}
