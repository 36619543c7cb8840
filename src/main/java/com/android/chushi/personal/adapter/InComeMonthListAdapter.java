/*
 * Fills a list of monthly income entries, each row showing day, time, signed amount and
 * description. Rows alternate background colours by position so adjacent entries are easy to tell
 * apart.
 */
package com.android.chushi.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.result.IncomeMonthDetailResult;

public class InComeMonthListAdapter extends HBaseAdapter<IncomeMonthDetailResult.IncomeMonthDetailData.IncomeMonthDetail> {

    public InComeMonthListAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder<IncomeMonthDetailResult.IncomeMonthDetailData.IncomeMonthDetail> createViewHolder() {
        return new InComeMonthViewHolder();
    }

    class InComeMonthViewHolder extends BaseViewHolder<IncomeMonthDetailResult.IncomeMonthDetailData.IncomeMonthDetail> {

        private TextView mCreateTimeTextView;

        private TextView mTimeTextView;

        private TextView mMoneyTextView;

        private TextView mDecriptionTextView;

        @Override
        public View inflateItemView() {
            View itemView = getLayoutInflater().inflate(R.layout.income_detail_month_item, null);
            mCreateTimeTextView = (TextView) itemView.findViewById(R.id.textview_income_month_item_day);
            mTimeTextView = (TextView) itemView.findViewById(R.id.textview_income_month_item_time);
            mMoneyTextView = (TextView) itemView.findViewById(R.id.textview_income_month_item_money);
            mDecriptionTextView = (TextView) itemView.findViewById(R.id.textview_income_month_item_description);
            return itemView;
        }

        @Override
        public void bindViews(IncomeMonthDetailResult.IncomeMonthDetailData.IncomeMonthDetail object) {
            if(object != null){
                // Position 0 gives (0+1)%2 = 1, so it gets the #F0F7FF tint; position 1 gives 0
                // and turns white. Even positions are tinted and odd ones white, and both branches
                // set a colour so reused rows never keep the wrong one.
                if((mPosition+1) % 2 == 1){
                    getItemView().setBackgroundColor(Color.parseColor("#F0F7FF"));
                }else{
                    getItemView().setBackgroundColor(Color.WHITE);
                }
                mCreateTimeTextView.setText(object.getCreateTime());
                mTimeTextView.setText(object.getTime());
                // Change type "0" means money in and gets "+"; any other type gets "-". For
                // example, type "0" with amount "12.50" shows "+12.50".
                mMoneyTextView.setText(("0".equals(object.getChangeType())?"+":"-")+object.getChangeAmount());
                mDecriptionTextView.setText(object.getInfo());
            }
        }
    }
}
