/*
 * Lists one day's new orders in pages and lets the chef act on each one. requestData fetches a
 * page for a meal date worked out from server time, and also refreshes the count badge. A click on
 * an item opens the order details. The accept and refuse buttons carry their Order as a view tag,
 * so two shared listeners can send the matching request. Accepting, refusing, a refusal made on
 * the details screen, a pushed order, resuming and the empty-view button each reload the list from
 * its first page.
 */
package com.android.chushi.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.DateUtils;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.aaron.android.framework.utils.PopupUtils;
import com.aaron.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.aaron.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.OrderDetailsActivity;
import com.android.chushi.personal.eventmessage.JPushNewOrderMessage;
import com.android.chushi.personal.eventmessage.RefuseOrderSlideMessage;
import com.android.chushi.personal.eventmessage.RefuseOrderSuccessMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.NewOrderResult;
import com.android.chushi.personal.http.result.OrderCountResult;
import com.android.chushi.personal.http.result.data.Order;
import com.android.chushi.personal.http.result.data.OrderCuisine;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.utils.StateViewUtils;
import com.android.chushi.personal.widget.dialog.RefuseOrderDialog;

import java.util.Date;
import java.util.List;

/**
 * 新订单: paid orders waiting for the chef, who accepts them (they move to "preparing") or refuses
 * them with a reason while the refuse time lasts. The count of new orders is shown on the prompt
 * view of the hosting activity.
 */
public class NewOrderFragment extends NetworkPagerLoaderListViewFragment {
    private NewOrderAdapter mNewOrderAdapter;
    /**
     * Set by the constructor, then read again from the arguments in initViews. getMealDate handles
     * only "today" and "tomorrow"; any other value gives a null meal date.
     */
    public String dateType = "";
    /**
     * Held only in memory, so after the fragment is rebuilt it is null until initViews finds it
     * again by id.
     */
    private TextView mNewOrderNumberPrompt;

    /**
     * The constructor used when the system rebuilds the fragment. dateType and the prompt are then
     * restored in initViews.
     */
    public NewOrderFragment() {
    }

    public NewOrderFragment(String dateType, TextView newOrderNumberPrompt) {
        this.dateType = dateType;
        this.mNewOrderNumberPrompt = newOrderNumberPrompt;
        // The arguments bundle is what survives recreation, unlike the two fields set above.
        Bundle args = new Bundle();
        args.putString("dateType", dateType);
        setArguments(args);
    }

    /**
     * @param dateType "today" or "tomorrow"
     * @param newOrderNumberPrompt the view that shows the number of new orders, may be null
     */
    public static NewOrderFragment newInstance(String dateType, TextView newOrderNumberPrompt) {
        return new NewOrderFragment(dateType, newOrderNumberPrompt);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page each time the fragment returns, so orders accepted or refused on
        // other screens drop out of the list.
        loadHomePage();
    }

    @Override
    protected void initViews() {
        // kept in the arguments, so a fragment the system rebuilds has it too; the prompt is then
        // the one on its new screen
        dateType = getArguments().getString("dateType");
        // The lookup works only when the activity holds new_order_number_text. If it does not, the
        // prompt stays null and count updates are skipped.
        if (mNewOrderNumberPrompt == null) {
            mNewOrderNumberPrompt = (TextView) getActivity().findViewById(R.id.new_order_number_text);
        }
        mListView.getRefreshableView().setDivider(null);
        setPullType(BasePagerLoaderViewFragment.PullMode.PULL_BOTH);
        getStateView().setNoLoginView(StateViewUtils.buildStateNoLoginSubView(getActivity()));
        getStateView().setNodataView(StateViewUtils.buildStateCommonSubView(getActivity(), R.drawable.no_order_data,
                getString(R.string.no_order_text), getString(R.string.refresh_btn_text), refreshOnClickListener));
        mNewOrderAdapter = new NewOrderAdapter(getActivity());
        setListAdapter(mNewOrderAdapter);
        setListItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row index comes from the id, not the position, and a negative id is ignored.
                // The index is then read from the adapter's data list, so it has to follow that
                // list's order.
                int index = (int) id;
                if (index >= 0) {
                    Order order = mNewOrderAdapter.getDataList().get(index);
                    Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                    intent.putExtra(OrderDetailsActivity.INTENT_KEY_ORDER_ID, order.getOrderId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected boolean isEventTarget() {
        return true;
    }

    /**
     * An order refused on the details screen leaves this list.
     */
    public void onEvent(RefuseOrderSuccessMessage message) {
        loadHomePage();
    }

    /**
     * A pushed order reloads the first page so the new order appears. The badge is refreshed too,
     * because requestData also asks for the count.
     */
    public void onEvent(JPushNewOrderMessage message) {
        loadHomePage();
    }

    private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadHomePage();
        }
    };

    @Override
    protected void requestData(int page) {
        // Computed once, so the page request and the count request both ask about the same day.
        String mealDate = getMealDate();
        // The base callback's onSuccess runs first through super. Rows are added only when the
        // result passes CookVerifyUtils.isValid and carries data; otherwise the server's message
        // is shown as a toast.
        CookApi.getNewOrder(Preference.getToken(), mealDate, page, new PagerRequestCallback<NewOrderResult>(this) {
            @Override
            public void onSuccess(NewOrderResult result) {
                super.onSuccess(result);
                if (CookVerifyUtils.isValid(getActivity(), result)) {
                    NewOrderResult.NewOrderData newOrderData = result.getNewOrderData();
                    if (newOrderData != null) {
                        updateListView(newOrderData.getOrderList());
                    }
                } else {
                    PopupUtils.showToast(result.getMessage());
                }
            }
        });
        // Sent with every page request, later pages included, so loading more rows also refreshes
        // the badge.
        requestNewOrderCount(mealDate);
    }

    /**
     * The meal date from server time, as in PrepareMealFragment: yyyyMMdd of today, or of the next
     * day for "tomorrow".
     */
    private String getMealDate() {
        // Device seconds plus the offset in CookApi.sTimestampOffset give server time, which is
        // then multiplied by 1000 for Date. Example: 1000 device seconds and an offset of 60 give
        // 1060, so the Date is built from 1060000 ms.
        long serviceTime = DateUtils.currentDataSeconds() + CookApi.sTimestampOffset;
        String mealDate = null;
        if ("today".equals(dateType)) {
            mealDate = DateUtils.formatDate("yyyyMMdd", new Date(serviceTime * 1000));
        } else if ("tomorrow".equals(dateType)) {
            mealDate = DateUtils.formatDate("yyyyMMdd", DateUtils.nextDate(new Date(serviceTime * 1000)));
        }
        // Null when dateType is neither value, and that null is passed on to both requests.
        return mealDate;
    }

    /**
     * Shows the number of new orders on the prompt view, hidden when there are none.
     */
    private void requestNewOrderCount(String mealDate) {
        // Failures are ignored, so the badge keeps its last count.
        CookApi.getOrderCount(Preference.getToken(), mealDate, new RequestCallback<OrderCountResult>() {
            @Override
            public void onSuccess(OrderCountResult result) {
                if (CookVerifyUtils.isValid(getActivity(), result) && result.getData() != null
                        && mNewOrderNumberPrompt != null) {
                    int newCount = result.getData().getNewX();
                    mNewOrderNumberPrompt.setText(String.valueOf(newCount));
                    // For example, a count of 3 shows "3", while 0 hides the badge instead of
                    // showing zero.
                    mNewOrderNumberPrompt.setVisibility(newCount > 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    /**
     * 接单: the order moves to "preparing", and the activity shows that page.
     */
    private void sendAcceptOrderRequest(String orderId) {
        // The loading UI is tied to the parent of the fragment's activity, so this screen is
        // expected to run inside a host activity.
        CookApi.orderChefPrepare(Preference.getToken(), orderId, new RequestUiLoadingCallback<BaseResult>(
                getActivity().getParent(), R.string.loading) {
            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                if (CookVerifyUtils.isValid(getActivity(), result)) {
                    // Reloading drops the accepted order from this list, which holds only new
                    // orders.
                    loadHomePage();
                    // Only today's orders screen slides to its preparing page.
                    if ("today".equals(dateType)) {
                        postEvent(new RefuseOrderSlideMessage());
                    }
                } else {
                    PopupUtils.showToast(result.getMessage());
                }
            }
        });
    }

    private void showRefuseOrderDialog(final String orderId) {
        // Built on the parent activity, as the accept request is.
        final RefuseOrderDialog dialog = new RefuseOrderDialog(getActivity().getParent());
        dialog.setViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.refuse_dialog_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.refuse_dialog_confirm:
                        EditText reasonEdit = dialog.getReasonEdit();
                        // The text is trimmed, so a reason made only of spaces counts as empty.
                        // Then the toast asks for a reason and the dialog stays open.
                        String reasonStr = reasonEdit.getText().toString().trim();
                        if (StringUtils.isEmpty(reasonStr)) {
                            PopupUtils.showToast("请填写原因");
                        } else {
                            // The dialog is dismissed after the request is sent; the response does
                            // not need it.
                            sendRefuseRequest(orderId, reasonStr);
                            dialog.dismiss();
                        }
                        break;
                }
            }
        });
    }

    private void sendRefuseRequest(String orderId, String reason) {
        // Unlike accepting, this request has no loading UI. A failure is silent and leaves the
        // list unchanged.
        CookApi.chefRefuseOrder(Preference.getToken(), orderId, reason, new RequestCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (CookVerifyUtils.isValid(getActivity(), result)) {
                    loadHomePage();
                } else {
                    PopupUtils.showToast(result.getMessage());
                }
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    /**
     * An inner class, so its view holders can reach the fragment's shared accept and refuse
     * listeners.
     */
    class NewOrderAdapter extends HBaseAdapter<Order> {

        protected NewOrderAdapter(Context context) {
            super(context);
        }

        @Override
        protected BaseViewHolder<Order> createViewHolder() {
            return new NewOrderViewHolder();
        }

        class NewOrderViewHolder extends BaseViewHolder<Order> {
            TextView mOrderNumber;
            TextView mOrderState;
            TextView mOrderSendToTime;
            TextView mOrderId;
            TextView mOrderUserName;
            TextView mOrderAddress;
            TextView mOrderPlaceTime;
            TextView mOrderRemark;
            TextView mOrderTotalMoney;
            TextView mNewUserTag;
            LinearLayout mMenuLayout;
            TextView mRefuseButton;
            TextView mAcceptButton;

            @Override
            public View inflateItemView() {
                // With a null parent, the layout attributes on the item's root are not applied
                // from the XML.
                View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_new_order, null);
                mOrderNumber = (TextView) rootView.findViewById(R.id.new_order_item_number);
                mOrderState = (TextView) rootView.findViewById(R.id.new_order_item_state);
                mOrderSendToTime = (TextView) rootView.findViewById(R.id.new_order_item_send_to_time);
                mOrderId = (TextView) rootView.findViewById(R.id.new_order_item_id);
                mOrderUserName = (TextView) rootView.findViewById(R.id.new_order_item_user_name);
                mOrderAddress = (TextView) rootView.findViewById(R.id.new_order_item_address);
                mOrderPlaceTime = (TextView) rootView.findViewById(R.id.new_order_item_place_time);
                mOrderRemark = (TextView) rootView.findViewById(R.id.new_order_item_remark);
                mOrderTotalMoney = (TextView) rootView.findViewById(R.id.new_order_item_total_money);
                mNewUserTag = (TextView) rootView.findViewById(R.id.new_order_item_new_user_tag);
                mMenuLayout = (LinearLayout) rootView.findViewById(R.id.new_order_item_menu_layout);
                mRefuseButton = (TextView) rootView.findViewById(R.id.new_order_item_refuse_btn);
                mAcceptButton = (TextView) rootView.findViewById(R.id.new_order_item_accept_btn);
                return rootView;
            }

            @Override
            public void bindViews(Order object) {
                // For example, serial number 12 is shown as "12号".
                mOrderNumber.setText(object.getSerialNumber() + "号");
                mOrderState.setText(R.string.new_order);
                mOrderSendToTime.setText("期望送达：" + object.getPreArriveTime());
                mOrderId.setText("订单号：" + object.getOrderId());
                // Name and phone are joined by a colon on one line.
                mOrderUserName.setText(object.getUserName() + ":" + object.getUserPhone());
                mOrderAddress.setText("地址：" + object.getAddress());
                mOrderPlaceTime.setText("下单时间：" + object.getOrderTime());
                String remark = object.getRemark();
                // An empty or null remark shows "无" instead of a blank.
                mOrderRemark.setText(StringUtils.isEmpty(remark) ? "备注：无" : "备注：" + remark);
                mOrderTotalMoney.setText("总计：¥" + object.getTotalPrice());
                mNewUserTag.setVisibility(object.isNewCustomer() ? View.VISIBLE : View.GONE);
                setCuisine(object.getOrderCuisine());
                // The tags tell the shared listeners which order a button belongs to.
                mRefuseButton.setTag(object);
                mAcceptButton.setTag(object);
                mRefuseButton.setOnClickListener(refuseClickListener);
                mAcceptButton.setOnClickListener(acceptClickListener);
            }

            private void setCuisine(List<OrderCuisine> cuisineList) {
                // Cleared first because a reused item view still holds the previous order's
                // dishes. A null list leaves the section empty.
                mMenuLayout.removeAllViews();
                if (cuisineList == null) {
                    return;
                }
                for (int i = 0; i < cuisineList.size(); i++) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_new_order_menu, null);
                    TextView newOrderMenuName = (TextView) view.findViewById(R.id.new_order_menu_name);
                    TextView newOrderMenuNumber = (TextView) view.findViewById(R.id.new_order_menu_number);
                    TextView newOrderMenuMoney = (TextView) view.findViewById(R.id.new_order_menu_money);
                    newOrderMenuName.setText(cuisineList.get(i).getName());
                    // For example, a quantity of 2 is shown as "X 2".
                    newOrderMenuNumber.setText("X " + cuisineList.get(i).getNum());
                    newOrderMenuMoney.setText("¥ " + cuisineList.get(i).getTotalPrice());
                    mMenuLayout.addView(view);
                }
            }
        }
    }

    private View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Order bound last to this row, so a reused row acts on the order it
            // now shows. A null tag is ignored.
            Order order = (Order) v.getTag();
            if (order != null) {
                sendAcceptOrderRequest(order.getOrderId());
            }
        }
    };

    private View.OnClickListener refuseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the tag the same way as the accept listener, then asks for a reason before
            // anything is sent.
            Order order = (Order) v.getTag();
            if (order != null) {
                showRefuseOrderDialog(order.getOrderId());
            }
        }
    };
}
