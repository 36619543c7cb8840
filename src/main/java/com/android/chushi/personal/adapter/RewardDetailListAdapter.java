/*
 * Shows each reward record as one list row with its title, amount and creation time, on top of the
 * HBaseAdapter base. createViewHolder supplies a holder whose inflateItemView builds the row and
 * keeps its three text views, and bindViews then fills those views from one record.
 */
package com.android.chushi.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.result.RewardDetailResult.RewardDetailData.RewardDetail;

/**
 * 打赏记录适应器
 */
public class RewardDetailListAdapter extends HBaseAdapter<RewardDetail> {

    public RewardDetailListAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder<RewardDetail> createViewHolder() {
        return new RewardDetailViewHolder();
    }

    class RewardDetailViewHolder extends BaseViewHolder<RewardDetail> {
        private TextView mTitleTextView;
        private TextView mDayTimeTextView;
        private TextView mTotalTextView;

        @Override
        public View inflateItemView() {
            View view = getLayoutInflater().inflate(R.layout.layout_reward_detail, null);
            mTitleTextView = (TextView) view.findViewById(R.id.textview_reward_detail_title);
            mDayTimeTextView = (TextView) view.findViewById(R.id.textview_reward_detail_day_time);
            mTotalTextView = (TextView) view.findViewById(R.id.textview_reward_detail_total);
            return view;
        }

        @Override
        public void bindViews(RewardDetail object) {
            // A null record leaves all three views with whatever text they held before.
            if (object != null) {
                mTitleTextView.setText(object.getTitle());
                // The amount is appended in its string form after the yuan sign, with no
                // formatting, so an amount of 12.5 shows as "￥12.5".
                mTotalTextView.setText("￥" + object.getAmount());
                mDayTimeTextView.setText(object.getCreateTime());
            }
        }

    }
}
