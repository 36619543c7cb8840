/*
 * Shows a paged list of orders that match a search condition, with pulling enabled at both ends.
 * Each page request sends the stored token, the search text and a yyyyMMdd service date taken from
 * the device clock plus CookApi.sTimestampOffset. Each page of orders that passes CookVerifyUtils
 * is handed to updateListView. OrderQueryAdapter then builds one row per Order, showing its date,
 * state, delivery type, customer and total. The search condition is kept in the fragment arguments
 * and read back in initViews, so it must be set through newInstance or the one-argument
 * constructor before the view is built. Tapping a row opens OrderDetailsActivity, and tapping the
 * comment button shows the order's first comment in a dialog.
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
import com.aaron.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.aaron.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.OrderDetailsActivity;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.NewOrderResult;
import com.android.chushi.personal.http.result.data.Comment;
import com.android.chushi.personal.http.result.data.Order;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.utils.StateViewUtils;

import java.util.Date;
import java.util.List;

/**
 * 
 * Title: OrderQueryFragment.java
 * Description: 订单查询
 */
public class OrderQueryFragment extends NetworkPagerLoaderListViewFragment{

	/**
	 * setOrderState compares Order.getStatus() against these codes with ==. A status outside 0–8
	 * matches no branch, so the state text and visibilities stay as the holder last set them.
	 */
	public static int ORDER_STATUS_INIT 			= 0; 	// 新订单
	public static int ORDER_STATUS_PAID 			= 1; 	// 已付款
	public static int ORDER_STATUS_PREPARE 			= 2; 	// 备餐中
	public static int ORDER_STATUS_PUSH_THIRD 		= 3; 	// 等待骑手接单
	public static int ORDER_STATUS_THIRD_TAKED 		= 4; 	// 骑手待取货
	public static int ORDER_STATUS_DELIVERY 		= 5; 	// 配送中
	public static int ORDER_STATUS_COMPLETE 		= 6; 	// 已完成
	public static int ORDER_STATUS_CANCEL 			= 7; 	// 已取消
	public static int ORDER_STATUS_REJECT 			= 8; 	// 已拒绝
	
	/**
	 * Read only by setDeliveryType, which runs only for states 4, 5 and 6. Any other value leaves
	 * the delivery text unchanged.
	 */
	public static int DELIVERY_TYPE_SELF 			= 0; 	// 自行配送
	public static int DELIVERY_TYPE_DADA 			= 1; 	// 达达配送
	public static int DELIVERY_TYPE_PINGZHI 		= 2; 	// 品质配送
	
	/**
	 * Created in initViews and given to the list there; the view holders bind through it.
	 */
	private OrderQueryAdapter mOrderQueryAdapter;
	
	/**
	 * Sent unchanged as the search text on every page request. The one-argument constructor sets
	 * it, and initViews sets it again from the arguments.
	 */
	private String searchCondition;		// 搜索条件
	
	/**
	 * Goes through the one-argument constructor, so the condition lands in the arguments bundle as
	 * well as the field.
	 */
	public static OrderQueryFragment newInstance(String searchCondition) {
		OrderQueryFragment fragment = new OrderQueryFragment(searchCondition);
		
		return fragment;
	}
	
	/**
	 * Fragments rebuilt by the system use this constructor, and in that case searchCondition comes
	 * only from the restored arguments.
	 */
	public OrderQueryFragment() {
	}
	
	/**
	 * The "searchCondition" key written here must match the key read in initViews.
	 */
	public OrderQueryFragment(String searchCondition) {
		this.searchCondition = searchCondition;
		Bundle args = new Bundle();
		args.putString("searchCondition", searchCondition);
		setArguments(args);
	}
	
	@Override
	protected void initViews() {
		// kept in the arguments, so a fragment the system rebuilds has it too
		searchCondition = getArguments().getString("searchCondition");
		// Removing the divider leaves row spacing to the item layout.
		mListView.getRefreshableView().setDivider(null);
		setPullType(BasePagerLoaderViewFragment.PullMode.PULL_BOTH);
		
		// The no-login view is built by StateViewUtils; the base fragment's state view decides
		// when it shows.
		getStateView().setNoLoginView(StateViewUtils.buildStateNoLoginSubView(getActivity()));
		// The no-data view uses its own image and text, plus a refresh label whose click reloads
		// the first page through refreshOnClickListener.
		View noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.view_common_no_data, null, false);
		ImageView noDataImageView = (ImageView) noDataView.findViewById(R.id.imageview_no_data);
		TextView noDataText = (TextView) noDataView.findViewById(R.id.textview_no_data);
		TextView refreshView = (TextView) noDataView.findViewById(R.id.textview_refresh);
		noDataImageView.setImageResource(R.drawable.no_order_data);
		noDataText.setText(R.string.order_query_no_data);
		refreshView.setText(R.string.refresh_btn_text);
		
		refreshView.setOnClickListener(refreshOnClickListener);
		getStateView().setNodataView(noDataView);
		
		// The adapter needs the host activity as its context, so it is built here and not in a
		// constructor.
		mOrderQueryAdapter = new OrderQueryAdapter(getActivity());
		setListAdapter(mOrderQueryAdapter);
	}
	
	/**
	 * The pager base calls this with the page number to load, and it forwards that number
	 * unchanged.
	 */
	@Override
	protected void requestData(int pageNo) {
		sendOrderRequest(pageNo);
	}
	
	/**
	 * Used by the no-data view's refresh label; loadHomePage starts again from the first page.
	 */
	private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			loadHomePage();
		}
	};
	
	/**
	 * 搜索订单请求
	 */
	private void sendOrderRequest(int pageNo) {
		// Adds the offset in seconds to the current time in seconds, then multiplies by 1000
		// because Date takes milliseconds. The formatted yyyyMMdd day is therefore the
		// offset-corrected day in the device's time zone.
		long currentReqTime = DateUtils.currentDataSeconds() + CookApi.sTimestampOffset;
		String serviceDate = DateUtils.formatDate("yyyyMMdd", new Date(currentReqTime * 1000));
		
		// The callback is bound to this fragment so its super calls can drive the pager state.
		CookApi.searchOrder(Preference.getToken(), searchCondition, serviceDate, pageNo, new BasePagerLoaderViewFragment.PagerRequestCallback<NewOrderResult>(OrderQueryFragment.this){

			@Override
			public void onSuccess(NewOrderResult data) {
				// The super call runs before validation, so the pager sees every response,
				// including ones that are rejected below.
				super.onSuccess(data);
				// Rows are added only when the result passes CookVerifyUtils and carries non-null
				// data. A null order list is passed on to updateListView unchanged.
				if (CookVerifyUtils.isValid(getActivity(), data)) {
					NewOrderResult.NewOrderData orderData = data.getNewOrderData();
					if (orderData != null) {
						List<Order> refreshOrderList = orderData.getOrderList();
						updateListView(refreshOrderList);
					}
				}
			}

			@Override
			public void onFailure(RequestError error) {
				// Only delegates, so failure handling is entirely the pager callback's own.
				super.onFailure(error);
			}
		});
	}
	
	/**
	 * Shows the first comment of an order in a dialog on the host activity.
	 */
	private void showCommentDialog(Comment comment){
		// The dialog is built on the host activity, so the fragment must be attached when a
		// comment is tapped.
		HBaseDialog.Builder builder = new HBaseDialog.Builder(getActivity());
		
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_complete_order_comment, null);
		HImageView headImageView = (HImageView) dialogView.findViewById(R.id.head_image);
		TextView nameView = (TextView) dialogView.findViewById(R.id.comment_user_name);
		RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.order_rating);
		TextView commentTime = (TextView) dialogView.findViewById(R.id.comment_time);
		TextView commentContent = (TextView) dialogView.findViewById(R.id.comment_content);
		
		// 头像
		String headImgUrl = comment.getUserImg();
		// The avatar is requested only for a non-empty URL; otherwise the layout's default image
		// stays.
		if(!StringUtils.isEmpty(headImgUrl)){
			HImageLoaderSingleton.getInstance().requestImage(headImageView, headImgUrl);
		}
		nameView.setText(comment.getName()); 		//用户名称
		// The rank goes straight to the RatingBar, which applies its own star count and step.
		ratingBar.setRating(comment.getRank());		// 评分
		commentTime.setText(comment.getCreateTime());		// 评价时间
		commentContent.setText(comment.getContent()); 		// 评价内容
		
		builder.setCustomView(dialogView);
		// The only button, labelled confirm, just dismisses the dialog.
		builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * Supplies one CommentViewHolder per row; rows are bound to Order items.
	 */
	class OrderQueryAdapter extends HBaseAdapter<Order>{

		protected OrderQueryAdapter(Context context) {
			super(context);
		}

		@Override
		protected BaseViewHolder<Order> createViewHolder() {
			return new CommentViewHolder();
		}

		/**
		 * Each view reference is found once in inflateItemView and reused by every later bindViews
		 * call on the same holder.
		 */
		class CommentViewHolder extends BaseViewHolder<Order> {
			View mRootView;
			TextView mOrderDateYear;
			TextView mOrderDateMonthDay;
			TextView mOrderNumber;
			TextView mOrderState;
			TextView mOrderDistributionType;
			TextView mOrderId;
			TextView mOrderUserName;
			TextView mOrderAddress;
			TextView mOrderTotalMoney;
			TextView mOrderPlaceTime;
			TextView mCheckCommentButton;
			RelativeLayout mOrderTimeAndCommentLayout;
			LinearLayout mRootLayout;
			
			@Override
			public View inflateItemView() {
				// Inflated with a null parent, so the row is not attached here; the list attaches
				// it.
				mRootView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_query, null);
				
				mOrderDateYear = (TextView) mRootView.findViewById(R.id.order_date_year);
				mOrderDateMonthDay = (TextView) mRootView.findViewById(R.id.order_date_april);
				mOrderNumber = (TextView) mRootView.findViewById(R.id.query_order_number);
				mOrderState = (TextView) mRootView.findViewById(R.id.query_order_state);
				mOrderDistributionType = (TextView) mRootView.findViewById(R.id.query_order_distribution_type);
				mOrderId = (TextView) mRootView.findViewById(R.id.query_order_id);
				mOrderUserName = (TextView) mRootView.findViewById(R.id.query_order_user_name);
				mOrderAddress = (TextView) mRootView.findViewById(R.id.query_order_address);
				mOrderTotalMoney = (TextView) mRootView.findViewById(R.id.query_order_total_money);
				mOrderPlaceTime = (TextView) mRootView.findViewById(R.id.query_order_place_time);
				mCheckCommentButton = (TextView) mRootView.findViewById(R.id.check_comment);
				mOrderTimeAndCommentLayout = (RelativeLayout) mRootView.findViewById(R.id.layout_order_time_and_comment);
				mRootLayout = (LinearLayout) mRootView.findViewById(R.id.order_query_root_layout);
				
				return mRootView;
			}

			@Override
			public void bindViews(Order data) {
				// The order time is parsed as yyyy-MM-dd and reformatted in the same pattern,
				// which drops any time part. Splitting the result on "-" gives year, month and
				// day, and the two views get "year" and "month-day". An empty order time leaves
				// both views unset.
				String orderDateString = data.getOrderTime();
				if (!StringUtils.isEmpty(orderDateString)) {
					Date oderDate = DateUtils.parseString("yyyy-MM-dd", orderDateString);
					orderDateString = DateUtils.formatDate("yyyy-MM-dd", oderDate);
					if (!StringUtils.isEmpty(orderDateString)) {
						String[] orderDates = orderDateString.split("-");
						if (orderDates.length > 0 ) {
							mOrderDateYear.setText(orderDates[0]);
							mOrderDateMonthDay.setText(orderDates[1] + "-" + orderDates[2]);
						}
					}
				}
				// 状态
				int orderState = data.getStatus();
				// 配送方式
				int deliveryType = data.getDeliveryType();
				// 预达时间
				String preArriveTime = data.getPreArriveTime();
				// Sets the state label, the visibility of delivery type and of the time row, and
				// the time text, all in one call.
				setOrderState(orderState, deliveryType, preArriveTime);
				
				// 流水号
				mOrderNumber.setText(data.getSerialNumber() + "号");
				// 订单号
				mOrderId.setText("订单号：" + data.getOrderId());
				// 用户信息
				mOrderUserName.setText(data.getUserName() + ":" + data.getUserPhone());
				// 地址
				mOrderAddress.setText("地址：" + data.getAddress());
				// 总额
				mOrderTotalMoney.setText("¥ " + data.getTotalPrice());
				
				// 查看评价
				mCheckCommentButton.setTag(data);
				// The button appears only when the order has at least one comment. Its tag holds
				// the order, which checkCommentClickListener reads back.
				List<Comment> mComments = data.getComments();
				if (mComments != null && mComments.size() > 0) {
					mCheckCommentButton.setVisibility(View.VISIBLE);
					mCheckCommentButton.setOnClickListener(checkCommentClickListener);
				} else {
					mCheckCommentButton.setVisibility(View.GONE);
				}
				
				// The row's tag carries the order for checkDetailsClickListener. The listener is
				// set again on every bind, so a reused row always opens its current order.
				mRootLayout.setTag(data);
				mRootLayout.setOnClickListener(checkDetailsClickListener);
			}
			
			/**
			 * States 0 to 5 label the time as expected delivery and state 6 as meal time. States 7
			 * and 8 hide both the delivery type and the time row. The delivery type shows only for
			 * states 4, 5 and 6.
			 */
			private void setOrderState(int orderState, int deliveryType, String preArriveTime) {
				if (orderState == ORDER_STATUS_INIT) {
					mOrderState.setText(R.string.new_order);
					mOrderDistributionType.setVisibility(View.GONE);
					mOrderTimeAndCommentLayout.setVisibility(View.VISIBLE);
					mOrderPlaceTime.setText("期望送达时间：" + preArriveTime);
				} else if (orderState == ORDER_STATUS_PAID) {
					mOrderState.setText(R.string.order_paid);
					mOrderDistributionType.setVisibility(View.GONE);
					mOrderTimeAndCommentLayout.setVisibility(View.VISIBLE);
					mOrderPlaceTime.setText("期望送达时间：" + preArriveTime);
				} else if (orderState == ORDER_STATUS_PREPARE) {
					mOrderState.setText(R.string.order_meal_preparation);
					mOrderDistributionType.setVisibility(View.GONE);
					mOrderTimeAndCommentLayout.setVisibility(View.VISIBLE);
					mOrderPlaceTime.setText("期望送达时间：" + preArriveTime);
				} else if (orderState == ORDER_STATUS_PUSH_THIRD) {
					mOrderState.setText(R.string.order_wait_for);
					mOrderDistributionType.setVisibility(View.GONE);
					mOrderTimeAndCommentLayout.setVisibility(View.VISIBLE);
					mOrderPlaceTime.setText("期望送达时间：" + preArriveTime);
				} else if (orderState == ORDER_STATUS_THIRD_TAKED) {
					mOrderState.setText(R.string.wait_for_take);
					mOrderDistributionType.setVisibility(View.VISIBLE);
					setDeliveryType(deliveryType);
					mOrderTimeAndCommentLayout.setVisibility(View.VISIBLE);
					mOrderPlaceTime.setText("期望送达时间：" + preArriveTime);
				} else if (orderState == ORDER_STATUS_DELIVERY) {
					mOrderState.setText(R.string.order_on_distribution);
					mOrderDistributionType.setVisibility(View.VISIBLE);
					setDeliveryType(deliveryType);
					mOrderTimeAndCommentLayout.setVisibility(View.VISIBLE);
					mOrderPlaceTime.setText("期望送达时间：" + preArriveTime);
				} else if (orderState == ORDER_STATUS_COMPLETE) {
					mOrderState.setText(R.string.order_complete);
					mOrderDistributionType.setVisibility(View.VISIBLE);
					setDeliveryType(deliveryType);
					mOrderTimeAndCommentLayout.setVisibility(View.VISIBLE);
					mOrderPlaceTime.setText("用餐时间：" + preArriveTime);
				} else if (orderState == ORDER_STATUS_CANCEL) {
					mOrderState.setText(R.string.order_cancel);
					mOrderDistributionType.setVisibility(View.GONE);
					mOrderTimeAndCommentLayout.setVisibility(View.GONE);
				} else if (orderState == ORDER_STATUS_REJECT) {
					mOrderState.setText(R.string.order_refused);
					mOrderDistributionType.setVisibility(View.GONE);
					mOrderTimeAndCommentLayout.setVisibility(View.GONE);
				}
			}
			
			/**
			 * Maps the three known delivery codes to string resources; any other code keeps the
			 * previous text.
			 */
			private void setDeliveryType(int deliveryType) {
				if (deliveryType == DELIVERY_TYPE_SELF) {
					mOrderDistributionType.setText(R.string.self_distributioned);
				} else if (deliveryType == DELIVERY_TYPE_DADA) {
					mOrderDistributionType.setText(R.string.dada_distribution);
				} else if (deliveryType == DELIVERY_TYPE_PINGZHI) {
					mOrderDistributionType.setText(R.string.quality_distribution);
				}
			}
		}
		
		/**
		 * 查看详情
		 */
		private View.OnClickListener checkDetailsClickListener = new View.OnClickListener() {
			
			// v is the clicked row layout, and View.findViewById returns the view itself when the
			// id matches, so its tag is read here.
			@Override
			public void onClick(View v) {
				LinearLayout mRootLayout = (LinearLayout) v.findViewById(R.id.order_query_root_layout);
				if (mRootLayout != null) {
					Order order = (Order) mRootLayout.getTag();
					if (order != null) {
						// 跳转至订单详情
						Intent mOrderDetailsIntent = new Intent(getActivity(), OrderDetailsActivity.class);
						// Only the order id is passed, under the "orderId" extra, so the details
						// screen works from that id.
						mOrderDetailsIntent.putExtra("orderId", order.getOrderId());
						startActivity(mOrderDetailsIntent);
					}
				}
			}
		};
		
		/**
		 * 查看评论
		 */
		private View.OnClickListener checkCommentClickListener = new View.OnClickListener() {
			
			// v is the comment button itself, found by its own id, and its tag is the order set in
			// bindViews.
			@Override
			public void onClick(View v) {
				TextView mCheckView = (TextView) v.findViewById(R.id.check_comment);
				if (mCheckView != null) {
					Order order = (Order) mCheckView.getTag();
					if (order != null) {
						List<Comment> mComments = order.getComments();
						if (mComments != null && mComments.size() > 0) {
							// 只取订单的第一个评论
							Comment comment = mComments.get(0);
							if (comment != null) {
								// 查看评论
								showCommentDialog(comment);
							}
						}
					}
				}
			}
		};
	}
}
