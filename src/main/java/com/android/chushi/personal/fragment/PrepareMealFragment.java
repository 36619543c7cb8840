/*
 * Shows a paged, pull-to-refresh list of orders being prepared for one meal date and runs
 * per-order actions: Bluetooth printing, self delivery, an extra courier, delivery notice and
 * order details. requestData goes through sendPrepareOrderRequest to CookApi.getPrepareOrder,
 * whose order list is handed to updateListView and drawn by PrepareMealAdapter. Each row's action
 * views carry their Order as a tag, so one shared click listener per action reads the tag and
 * calls the presenter or the printer helper. The presenter reports back through the
 * PrePareMealView callbacks, and each of those reloads the first page, except
 * updateAdditionalPersonList, which opens a dialog. The extra-courier flow is spread over three
 * calls that share state: the row's button sets orderId, the person-list callback fills
 * mAdditionalPersonList, and a tap in the dialog sets mAdditionalPerson before confirm sends both.
 */
package com.android.chushi.personal.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.utils.DateUtils;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.base.widget.dialog.HBaseDialog;
import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.aaron.android.framework.utils.PopupUtils;
import com.aaron.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.aaron.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.BlueBoothActivity;
import com.android.chushi.personal.activity.OrderDetailsActivity;
import com.android.chushi.personal.adapter.AdditionalPersonAdapter;
import com.android.chushi.personal.eventmessage.BluetoothContactSuccessMessage;
import com.android.chushi.personal.eventmessage.NoticeDeliveryMessage;
import com.android.chushi.personal.eventmessage.OrderAdditionalMessage;
import com.android.chushi.personal.eventmessage.OrderPushDadaMessage;
import com.android.chushi.personal.eventmessage.RefuseOrderSlideMessage;
import com.android.chushi.personal.eventmessage.SelfSuccessDeliveryMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.AdditionalPersonResult;
import com.android.chushi.personal.http.result.NewOrderResult;
import com.android.chushi.personal.http.result.data.Order;
import com.android.chushi.personal.http.result.data.OrderCuisine;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.presenter.PrePareMealPresenter;
import com.android.chushi.personal.mvp.view.PrePareMealView;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.utils.PrintDataUtil;
import com.android.chushi.personal.utils.StateViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrepareMealFragment extends NetworkPagerLoaderListViewFragment implements PrePareMealView {
    private PrepareMealAdapter mPrepareMealAdapter;
    private PrePareMealPresenter mPrePareMealPresenter;
    /**
     * "today" selects the server's current date and "tomorrow" the next day. Any other value,
     * including empty, sends a null meal date.
     */
    public String dateType = "";
    /**
     * Read once when the fragment is built. It is null on a device without Bluetooth, and
     * isOpenBluetooth treats that as switched off.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Stays null until a printer address has been saved. While it is null, a print tap opens
     * BlueBoothActivity instead of printing.
     */
    private PrintDataUtil mPrint;
    /**
     * Order whose extra-courier button was tapped last. The dialog's confirm button reads it
     * later, after the person list has arrived.
     */
    private String orderId;

    /**
     * Used when the system rebuilds the fragment, which restores the saved arguments that onCreate
     * then reads dateType from.
     */
    public PrepareMealFragment() {
    }

    /**
     * Copies dateType into the arguments as well as the field, so the value survives when the
     * fragment is re-created.
     */
    public PrepareMealFragment(String dateType) {
        this.dateType = dateType;
        Bundle args = new Bundle();
        args.putString("dateType", dateType);
        setArguments(args);
    }

    /**
     * Creates a new instance of this fragment for the given date type.
     *
     * @return A new instance of fragment PrepareMealFragment.
     */
    public static PrepareMealFragment newInstance(String dateType) {
        PrepareMealFragment fragment = new PrepareMealFragment(dateType);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // kept in the arguments, so a fragment the system rebuilds has it too
        dateType = getArguments().getString("dateType");
        // The presenter and printer are given the parent activity as their context (getParent),
        // not the fragment's own activity; the dialogs below use the same context.
        mPrePareMealPresenter = new PrePareMealPresenter(getActivity().getParent(), this);
        //连接蓝牙设备
        String address = Preference.getBlueboothAddress();
        // The printer helper is built only when a Bluetooth address was saved earlier; otherwise
        // mPrint keeps its previous value.
        if (!StringUtils.isEmpty(address)) {
            mPrint = new PrintDataUtil(getActivity().getParent(), address);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume, so coming back from order details or Bluetooth
        // setup shows current orders.
        loadHomePage();
    }

    @Override
    protected void requestData(int page) {
        // The pager base calls this with the page to fetch, both for refresh and for loading more.
        sendPrepareOrderRequest(page);
    }

    @Override
    protected void initViews() {
        mListView.getRefreshableView().setDivider(null);
        // Pull down reloads the first page; pull up asks for the next page.
        setPullType(BasePagerLoaderViewFragment.PullMode.PULL_BOTH);
        getStateView().setNoLoginView(StateViewUtils.buildStateNoLoginSubView(getActivity()));
        View noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.view_common_no_data, null, false);
        ImageView noDataImageView = (ImageView) noDataView.findViewById(R.id.imageview_no_data);
        TextView noDataText = (TextView) noDataView.findViewById(R.id.textview_no_data);
        TextView refreshView = (TextView) noDataView.findViewById(R.id.textview_refresh);
        noDataImageView.setImageResource(R.drawable.no_order_data);
        noDataText.setText(R.string.no_order_text);
        refreshView.setText(R.string.refresh_btn_text);
        // The refresh link in the empty-state view reloads the first page.
        refreshView.setOnClickListener(refreshOnClickListener);
        getStateView().setNodataView(noDataView);
        mPrepareMealAdapter = new PrepareMealAdapter(getActivity());
        setListAdapter(mPrepareMealAdapter);
    }

    @Override
    protected boolean isEventTarget() {
        // Marks this fragment as an event target for the base class, which the onEvent handlers
        // below depend on.
        return true;
    }

    /**
     * This message and the next three only reload the first page, so the list is refetched after a
     * delivery-related change.
     */
    public void onEvent(SelfSuccessDeliveryMessage selfSuccessDeliveryMessage) {
        loadHomePage();
    }

    public void onEvent(OrderPushDadaMessage orderPushDadaMessage) {
        loadHomePage();
    }

    public void onEvent(OrderAdditionalMessage orderAdditionalMessage) {
        loadHomePage();
    }

    public void onEvent(NoticeDeliveryMessage noticeDeliveryMessage) {
        loadHomePage();
    }

    /**
     * An order accepted on the new-order page joins this list.
     */
    public void onEvent(RefuseOrderSlideMessage refuseOrderSlideMessage) {
        loadHomePage();
    }

    /**
     * After a Bluetooth connection succeeds, rebuilds the printer helper with the newly saved
     * address so later print taps use that device.
     */
    public void onEvent(BluetoothContactSuccessMessage bluetoothContactSuccessMessage) {
        String address = Preference.getBlueboothAddress();
        if (!StringUtils.isEmpty(address)) {
            mPrint = new PrintDataUtil(getActivity().getParent(), address);
        }
    }

    private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadHomePage();
        }
    };

    private void sendPrepareOrderRequest(int page) {
        // Seconds from the device clock plus CookApi.sTimestampOffset, which moves it onto the
        // server's clock. For example, 1000 s plus an offset of 30 gives 1030, and times 1000
        // gives the milliseconds Date expects.
        long serviceTime = DateUtils.currentDataSeconds() + CookApi.sTimestampOffset;
        String mealDate = null;
        // Both checks go through StringUtils.isEmpty first. A dateType matching neither branch
        // leaves mealDate null.
        if (!StringUtils.isEmpty(dateType) && dateType.equals("today")) {
            mealDate = DateUtils.formatDate("yyyyMMdd", new Date(serviceTime * 1000));
        } else if (!StringUtils.isEmpty(dateType) && dateType.equals("tomorrow")) {
            mealDate = DateUtils.formatDate("yyyyMMdd", DateUtils.nextDate(new Date(serviceTime * 1000)));

        }
        // PagerRequestCallback is bound to this fragment. Its super methods run before the list is
        // touched.
        CookApi.getPrepareOrder(Preference.getToken(), mealDate, page, new PagerRequestCallback<NewOrderResult>(this) {
            @Override
            public void onSuccess(NewOrderResult result) {
                super.onSuccess(result);
                // An invalid result only shows the server's message as a toast. A valid result
                // with null data leaves the list as it was.
                if (CookVerifyUtils.isValid(getActivity(), result)) {
                    NewOrderResult.NewOrderData newOrderData = result.getNewOrderData();
                    if (newOrderData != null) {
                        List<Order> prepareList = newOrderData.getOrderList();
                        updateListView(prepareList);
                    }
                } else {
                    PopupUtils.showToast(result.getMessage());
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // Failure handling is left entirely to the base pager callback.
                super.onFailure(error);
            }
        });
    }

    /**
     * Called by the presenter after self delivery succeeds; reloads so the list shows the order's
     * new state.
     */
    @Override
    public void updateSelfDelivery() {
        loadHomePage();
    }

    @Override
    public void updateOrderPushDada() {
        loadHomePage();
    }

    @Override
    public void updateAdditionalPersonList(AdditionalPersonResult.AdditionalPersonData additionalPersonData) {
        // Null data does nothing. A null or empty person list shows the no-courier notice;
        // otherwise the selection dialog opens.
        if (additionalPersonData != null) {
            mAdditionalPersonList = additionalPersonData.getAdditionalPersonList();
            if (mAdditionalPersonList == null || mAdditionalPersonList.size() == 0) {
                // Swapping null for an empty list keeps mAdditionalPersonList non-null for code
                // that loops over it.
                mAdditionalPersonList = new ArrayList<AdditionalPersonResult.AdditionalPersonData.AdditionalPerson>();
                showNoAdditionalPersonDialog();
            } else {
                showAdditionalPersonDialog();
            }
        }
    }

    private void showNoAdditionalPersonDialog() {
        // Information dialog with a single button that only dismisses it.
        HBaseDialog.Builder builder = new HBaseDialog.Builder(getActivity().getParent());
        builder.setMessage("暂无追加配送人员");
        builder.setPositiveButton(R.string.dialog_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shared between showAdditionalPersonDialog, its adapter and additionItemClick. It is replaced
     * on each person-list response.
     */
    private List<AdditionalPersonResult.AdditionalPersonData.AdditionalPerson> mAdditionalPersonList;
    private AdditionalPersonAdapter additionalPersonAdapter;

    private void showAdditionalPersonDialog() {
        // Each person's id is reset to its list index and its selection cleared. Ids are therefore
        // unique for the matching in additionItemClick even if the server repeats values.
        for (int i = 0; i < mAdditionalPersonList.size(); i++) {
            mAdditionalPersonList.get(i).setAdditionalPersonId(i);
            mAdditionalPersonList.get(i).setIsSelect(false);
        }
        // Clearing the previous choice means confirming without tapping a row sends nothing.
        mAdditionalPerson = null;

        HBaseDialog.Builder builder = new HBaseDialog.Builder(getActivity().getParent());
        builder.setMessage("追加配送员");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_listview, null);
        ListView listView = (ListView) view.findViewById(R.id.dialog_listView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        // With more than four people the list height is fixed at 200 pixels, since
        // LayoutParams.height is in px. Four or fewer keep the layout's own height.
        if (mAdditionalPersonList.size() > 4) {
            layoutParams.height = 200;
        }
        // The adapter gets additionItemClick, so row taps update the shared selection.
        additionalPersonAdapter = new AdditionalPersonAdapter(getActivity().getParent(), additionItemClick);
        additionalPersonAdapter.setData(mAdditionalPersonList);
        listView.setAdapter(additionalPersonAdapter);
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
                // Sends the orderId set by the row's button together with the chosen person's name
                // and phone. With no selection the dialog just closes.
                if (mAdditionalPerson != null) {
                    mPrePareMealPresenter.orderAdditional(orderId, mAdditionalPerson.getName(),
                            mAdditionalPerson.getPhone());
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Single selection: only the entry whose id matches the tapped person is marked. For example,
     * tapping id 2 among 0..3 leaves only index 2 selected. findViewById also matches the clicked
     * view itself, so taps from any view that is not or does not contain the item layout are
     * ignored.
     */
    private View.OnClickListener additionItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.addition_item_layout);
            if (layout != null) {
                mAdditionalPerson = (AdditionalPersonResult.AdditionalPersonData.AdditionalPerson) layout.getTag();
                for (int i = 0; i < mAdditionalPersonList.size(); i++) {
                    if (mAdditionalPersonList.get(i).getAdditionalPersonId() == mAdditionalPerson.getAdditionalPersonId()) {
                        mAdditionalPersonList.get(i).setIsSelect(true);
                    } else {
                        mAdditionalPersonList.get(i).setIsSelect(false);
                    }
                }
                additionalPersonAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Null until a row is tapped in the current dialog; showAdditionalPersonDialog resets it each
     * time.
     */
    private AdditionalPersonResult.AdditionalPersonData.AdditionalPerson mAdditionalPerson;

    @Override
    public void updateOrderAdditional() {
        loadHomePage();
    }

    @Override
    public void updateNoticeDelivery() {
        loadHomePage();
    }

    /**
     * Draws one order per row. HBaseAdapter reuses holders, so bindViews must overwrite everything
     * a previous order set.
     */
    class PrepareMealAdapter extends HBaseAdapter<Order> {

        protected PrepareMealAdapter(Context context) {
            super(context);
        }

        @Override
        protected BaseViewHolder<Order> createViewHolder() {
            return new CommentViewHolder();
        }

        class CommentViewHolder extends BaseViewHolder<Order> {
            // 订单序号
            TextView mOrderNumber;
            // 订单状态
            TextView mOrderState;
            // 送达时间
            TextView mOrderSendToTime;
            // 订单号
            TextView mOrderId;
            // 用户名
            TextView mOrderUserName;
            // 收货地址
            TextView mOrderAddress;
            // 下单时间
            TextView mOrderPlaceTime;
            // 备注信息
            TextView mOrderRemark;
            // 订单总价
            TextView mOrderTotalMoney;
            // 根布局
            View mRootView;
            // 新用户图标
            ImageView mNewUserImageView;
            // 菜单列表
            LinearLayout mMenuLayout;
            /**
             * Action buttons and tap areas. bindViews tags each one with the row's Order for the
             * fragment's shared listeners.
             */
            TextView mSelfDistributionBtn;
            TextView mAdditionalDistributionBtn;
            TextView mNoticeDistributionBtn;
            LinearLayout mPrinterLayout;
            RelativeLayout mCheckDetailsLayout;

            @Override
            public View inflateItemView() {
                mRootView = LayoutInflater.from(getContext()).inflate(R.layout.item_prepare_meal, null);
                // 订单序号
                mOrderNumber = (TextView) mRootView.findViewById(R.id.prepare_meal_order_number);
                //  订单状态
                mOrderState = (TextView) mRootView.findViewById(R.id.prepare_meal_order_state);
                // 送达时间
                mOrderSendToTime = (TextView) mRootView.findViewById(R.id.prepare_meal_order_send_to_time);
                // 订单号
                mOrderId = (TextView) mRootView.findViewById(R.id.prepare_meal_order_id);
                // 用户名
                mOrderUserName = (TextView) mRootView.findViewById(R.id.prepare_meal_order_user_name);
                // 用户地址
                mOrderAddress = (TextView) mRootView.findViewById(R.id.prepare_meal_order_address);
                // 下单时间
                mOrderPlaceTime = (TextView) mRootView.findViewById(R.id.prepare_meal_order_place_time);
                // 备注信息
                mOrderRemark = (TextView) mRootView.findViewById(R.id.prepare_meal_order_remark);
                // 订单总计
                mOrderTotalMoney = (TextView) mRootView.findViewById(R.id.prepare_meal_order_total_money);
                // 新用户图标
                mNewUserImageView = (ImageView) mRootView.findViewById(R.id.prepare_meal_order_user_image_tag);
                // 自行配送
                mSelfDistributionBtn = (TextView) mRootView.findViewById(R.id.self_distribution_btn);
                // 追加配送
                mAdditionalDistributionBtn = (TextView) mRootView.findViewById(R.id.additional_distribution_btn);
                // 通知配送
                mNoticeDistributionBtn = (TextView) mRootView.findViewById(R.id.notice_distribution_btn);
                // 菜单列表
                mMenuLayout = (LinearLayout) mRootView.findViewById(R.id.layout_menu_prepare_meal);
                // 打印布局
                mPrinterLayout = (LinearLayout) mRootView.findViewById(R.id.layout_printer_button);
                // 查看详情布局
                mCheckDetailsLayout = (RelativeLayout) mRootView.findViewById(R.id.layout_prepare_menu_details);
                return mRootView;
            }

            @Override
            public void bindViews(Order object) {
                // The serial number is shown with a "号" suffix, for example 12 as "12号".
                mOrderNumber.setText(object.getSerialNumber() + "号");
                // The state text is fixed, not read from the order.
                mOrderState.setText("订单备餐中");
                mOrderSendToTime.setText("期望送达：" + object.getPreArriveTime());
                mOrderId.setText("订单号：" + object.getOrderId());
                mOrderUserName.setText(object.getUserName() + ":" + object.getUserPhone());
                mOrderAddress.setText("地址：" + object.getAddress());
                mOrderPlaceTime.setText("下单时间：" + object.getOrderTime());
                String remark = object.getRemark();
                // An empty or null remark shows "无" instead of a blank.
                if (StringUtils.isEmpty(remark)) {
                    mOrderRemark.setText("备注：无");
                } else {
                    mOrderRemark.setText("备注：" + remark);
                }
                mOrderTotalMoney.setText("总计：¥" + object.getTotalPrice());
                List<OrderCuisine> cuisineList = object.getOrderCuisine();
                boolean isNewUser = object.isNewCustomer();
                if (isNewUser) {
                    mNewUserImageView.setVisibility(View.VISIBLE);
                } else {
                    mNewUserImageView.setVisibility(View.GONE);
                }
                if (cuisineList != null) {
                    setCuisine(cuisineList);
                }
                // Tags are reset on every bind because the row views are reused; the listeners
                // find their order only through these tags.
                mPrinterLayout.setTag(object);
                mCheckDetailsLayout.setTag(object);
                mSelfDistributionBtn.setTag(object);
                mAdditionalDistributionBtn.setTag(object);
                mNoticeDistributionBtn.setTag(object);
                mPrinterLayout.setOnClickListener(printerClickListener);
                mSelfDistributionBtn.setOnClickListener(selfDistributionClickListener);
                mAdditionalDistributionBtn.setOnClickListener(additionalDistributionClickListener);
                mNoticeDistributionBtn.setOnClickListener(noticeDistributionClickListener);
                mCheckDetailsLayout.setOnClickListener(checkDetailsClickListener);
            }

            private void setCuisine(List<OrderCuisine> cuisineList) {
                // Old dish rows are removed first because the layout may still hold another
                // order's dishes from a reused view.
                mMenuLayout.removeAllViews();
                for (int i = 0; i < cuisineList.size(); i++) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_new_order_menu, null);
                    TextView newOrderMenuName = (TextView) view.findViewById(R.id.new_order_menu_name);
                    TextView newOrderMenuNumber = (TextView) view.findViewById(R.id.new_order_menu_number);
                    TextView newOrderMenuMoney = (TextView) view.findViewById(R.id.new_order_menu_money);
                    newOrderMenuName.setText(cuisineList.get(i).getName());
                    // Quantity and price are shown with prefixes, for example 2 becomes "X 2".
                    newOrderMenuNumber.setText("X " + cuisineList.get(i).getNum());
                    newOrderMenuMoney.setText("¥ " + cuisineList.get(i).getTotalPrice());
                    mMenuLayout.addView(view);
                }
            }
        }
    }

    private View.OnClickListener checkDetailsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // findViewById returns the clicked view itself when its id matches. That makes the
            // null check a test that the tap came from the details area.
            RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout_prepare_menu_details);
            if (layout != null) {
                Order order = (Order) layout.getTag();
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                intent.putExtra("orderId", order.getOrderId());
                startActivity(intent);
            }
        }
    };

    /**
     * Bluetooth off: ask to turn it on. No printer helper: open BlueBoothActivity. No Bluetooth
     * support: toast. Saved as connected: print now. Otherwise connect first, then print, or open
     * BlueBoothActivity if connecting fails.
     */
    private View.OnClickListener printerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout_printer_button);
            if (layout != null) {
                // When Bluetooth is off, the tap only asks to enable it; the user has to tap print
                // again.
                if (!isOpenBluetooth()) {
                    openBluetooth();
                } else {
                    final Order order = (Order) layout.getTag();
                    if (mPrint != null) {
                        boolean isSupport = mPrint.isSupportBlueTooth();
                        if (isSupport) {
                            // Connection state comes from the saved Preference flag, not from
                            // asking the printer.
                            boolean isConnect = Preference.getBlueBoothConnect();
                            if (isConnect) {
                                mPrint.printOrder(order);
                            } else {
                                // order is final so that this callback can print it once the
                                // connection finishes.
                                mPrint.connect(getActivity().getParent(), new PrintDataUtil.BlueBoothConnectCallback() {
                                    @Override
                                    public void onComplete(boolean isSuccess) {
                                        if (isSuccess) {
                                            mPrint.printOrder(order);
                                        } else {
                                            Intent intent = new Intent(getActivity(), BlueBoothActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        } else {
                            PopupUtils.showToast("该设备不支持蓝牙");
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), BlueBoothActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    private View.OnClickListener selfDistributionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v.findViewById(R.id.self_distribution_btn);
            if (textView != null) {
                Order order = (Order) textView.getTag();
                if (order != null) {
                    // The presenter sends the request; on success updateSelfDelivery reloads the
                    // list.
                    mPrePareMealPresenter.selfDelivery(order.getOrderId());
                }
            }
        }
    };

    private View.OnClickListener additionalDistributionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v.findViewById(R.id.additional_distribution_btn);
            if (textView != null) {
                Order order = (Order) textView.getTag();
                if (order != null) {
                    // orderId is recorded so the dialog opened by updateAdditionalPersonList knows
                    // which order to send with the chosen courier.
                    mPrePareMealPresenter.getOrderAdditionalPersonList();
                    orderId = order.getOrderId();
                }
            }
        }
    };

    private View.OnClickListener noticeDistributionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v.findViewById(R.id.notice_distribution_btn);
            if (textView != null) {
                Order order = (Order) textView.getTag();
                if (order != null) {
                    // On success the presenter calls updateNoticeDelivery, which reloads the list.
                    mPrePareMealPresenter.noticeDelivery(order.getOrderId());
                }
            }
        }
    };

    public boolean isOpenBluetooth() {
        // False when the device has no adapter or Bluetooth is switched off.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void openBluetooth() {
        // Looks the adapter up again; null means the device has no Bluetooth.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            PopupUtils.showToast("该设备不支持蓝牙!");
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Asks the system to turn Bluetooth on, using request code 1.
            startActivityForResult(enableBtIntent, 1);
        }
    }
}
