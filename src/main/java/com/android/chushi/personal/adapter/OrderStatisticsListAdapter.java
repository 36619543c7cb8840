/*
 * Renders order statistics rows: the date split out of orderTime, the serial number, customer name
 * and phone, address, total price and status text. A status-dependent area shows either an
 * expected arrival time, or a meal time with an optional comment link. Before completion the
 * arrival time shows. A completed order shows the meal time and, if it has comments, a link that
 * opens a dialog with the first comment. Any later status hides the area. Views are found once per
 * holder in inflateItemView and filled in bindViews.
 */
package com.android.chushi.personal.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aaron.android.codelibrary.utils.ListUtils;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.base.widget.dialog.HBaseDialog;
import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.aaron.android.framework.code.imageloader.HImageLoaderSingleton;
import com.aaron.android.framework.code.imageloader.HImageView;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.result.OrderStatisticsDetailResult;
import com.android.chushi.personal.utils.OrderUtils;

import java.util.List;

public class OrderStatisticsListAdapter extends
		HBaseAdapter<OrderStatisticsDetailResult.OrderStaisticsDetailData.OrderListData> {

	public OrderStatisticsListAdapter(Context context) {
		super(context);
	}

	@Override
	protected BaseViewHolder<OrderStatisticsDetailResult.OrderStaisticsDetailData.OrderListData> createViewHolder() {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolder<OrderStatisticsDetailResult.OrderStaisticsDetailData.OrderListData> {
		private TextView mYearTextView;
		private TextView mDayTextView;
		private TextView mIdTextView;
		private TextView mOrderNameTextView;
		private TextView mOrderAddressTextView;
		private TextView mOrderTimeTextView;
		private TextView mOrderPriceTextView;
		private TextView mDecriptionTextView;
		private TextView mOrderCommentTextView;
		private TextView mOrderNumTextView;
		private View mOrderCommentLayout;

		@Override
		public View inflateItemView() {
			View itemView = getLayoutInflater().inflate(R.layout.order_statistics_item, null);
			mYearTextView = (TextView) itemView.findViewById(R.id.textview_order_year);
			mDayTextView = (TextView) itemView.findViewById(R.id.textview_order_day);
			mIdTextView = (TextView) itemView.findViewById(R.id.textview_order_id);
			mDecriptionTextView = (TextView) itemView.findViewById(R.id.textview_order_decripition);
			mOrderNumTextView = (TextView) itemView.findViewById(R.id.textview_order_num);
			mOrderNameTextView = (TextView) itemView.findViewById(R.id.textview_order_user_name);
			mOrderAddressTextView = (TextView) itemView.findViewById(R.id.textview_order_user_address);
			mOrderTimeTextView = (TextView) itemView.findViewById(R.id.textview_order_time);
			mOrderPriceTextView = (TextView) itemView.findViewById(R.id.textview_order_price);
			mOrderCommentTextView = (TextView) itemView.findViewById(R.id.textview_order_comment);
			mOrderCommentLayout = itemView.findViewById(R.id.layout_order_comment);
			return itemView;
		}

		@Override
		public void bindViews(OrderStatisticsDetailResult.OrderStaisticsDetailData.OrderListData object) {
			if (object != null) {
				mOrderNumTextView.setText(object.getOrderId());
				// orderTime must have at least 10 characters laid out as year-month-day.
				// Characters 0-3 become the year, and characters 5-9 become the month-day text. A
				// shorter value makes substring throw.
				mYearTextView.setText(object.getOrderTime().substring(0, 4));
				mDayTextView.setText(object.getOrderTime().substring(5, 10));
				// The serial number gets a literal suffix, and the price below gets a
				// currency-sign prefix.
				mIdTextView.setText(String.valueOf(object.getSerialNumber()) + "号");
				mOrderNameTextView.setText(object.getUserName() + " " + object.getUserPhone());
				mOrderAddressTextView.setText(object.getAddress());
				mOrderPriceTextView.setText("￥" + object.getTotalPrice());
				// The branches rely on status values being ordered, with ORDER_STATUS_COMPLETE
				// between in-progress and later statuses.
				int status = object.getStatus();
				//状态小于6时，显示“期望送达”时间
				if (status < OrderUtils.ORDER_STATUS_COMPLETE) {
					mOrderCommentLayout.setVisibility(View.VISIBLE);
					mOrderTimeTextView.setText("期望送达:" + object.getPreArriveTime());
					// Hidden before completion, because only completed orders offer a comment
					// link.
					mOrderCommentTextView.setVisibility(View.GONE);
				} else if (status == OrderUtils.ORDER_STATUS_COMPLETE) {
					mOrderCommentLayout.setVisibility(View.VISIBLE);
					mOrderTimeTextView.setText("用餐时间:" + object.getPreArriveTime());
					// Final so the click listener can capture it. The list is read at click time,
					// not bind time.
					final List<OrderStatisticsDetailResult.OrderStaisticsDetailData.OrderListData.CommentsData> commentsDataList = object.getComments();
					if (ListUtils.isEmpty(commentsDataList)) {
						mOrderCommentTextView.setVisibility(View.GONE);
					} else {
						mOrderCommentTextView.setVisibility(View.VISIBLE);
						mOrderCommentTextView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Only the first comment is ever shown. If that entry is null, the
								// click does nothing.
								OrderStatisticsDetailResult.OrderStaisticsDetailData.OrderListData.CommentsData commentsData = commentsDataList.get(0);
								if (commentsData != null) {
									showCommentDialog(commentsData);
								}
							}
						});
					}
				} else {
					// Statuses after completion hide the whole area, time text included.
					mOrderCommentLayout.setVisibility(View.GONE);
				}
				mDecriptionTextView.setText(OrderUtils.getOrderStatusText(object.getStatus()));
			}
		}

		/**
		 * Builds a new dialog on each click from a custom layout. The avatar is requested only for
		 * a non-empty URL, and the single confirm button dismisses the dialog.
		 */
		private void showCommentDialog(OrderStatisticsDetailResult.OrderStaisticsDetailData.OrderListData.CommentsData comment) {
			HBaseDialog.Builder builder = new HBaseDialog.Builder(getContext());
			View view = getLayoutInflater().inflate(R.layout.dialog_complete_order_comment, null);
			HImageView imageView = (HImageView) view.findViewById(R.id.head_image);
			TextView userName = (TextView) view.findViewById(R.id.comment_user_name);
			RatingBar ratingBar = (RatingBar) view.findViewById(R.id.order_rating);
			TextView commentTime = (TextView) view.findViewById(R.id.comment_time);
			TextView commentContent = (TextView) view.findViewById(R.id.comment_content);
			String headUrl = comment.getUserImg();
			if (!StringUtils.isEmpty(headUrl)) {
				HImageLoaderSingleton.getInstance().requestImage(imageView, headUrl);
			}
			userName.setText(comment.getName());
			ratingBar.setRating(comment.getRank());
			commentTime.setText(comment.getCreateTime());
			commentContent.setText(comment.getContent());

			builder.setCustomView(view);
			builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}
}
