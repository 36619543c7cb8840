/*
 * Fills a dialog list of bank cards, showing bank name with a card-type label and the card number.
 * A check icon marks the one row whose bank name plus card number equals the comparison string
 * passed to the constructor.
 */
package com.android.chushi.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.result.DepositIndexResult;

public class DepositDialogListAdapter extends HBaseAdapter<DepositIndexResult.DepositIndexData.DepositIndex> {

    /**
     * Matched against bank name concatenated with card number, with no separator.
     */
    private String mCompareString;

    /**
     * Card type code for a savings card; any other code is labelled as a credit card.
     */
    public static final String CARD_TYPE_DEPOSIT = "0";

    public static final String CARD_TYPE_CREDIT = "1";


    public DepositDialogListAdapter(Context context, String CompareString) {
        super(context);
        mCompareString =CompareString;
    }

    @Override
    protected BaseViewHolder<DepositIndexResult.DepositIndexData.DepositIndex> createViewHolder() {
        return new DepositIndexViewHolder();
    }

    class DepositIndexViewHolder extends BaseViewHolder<DepositIndexResult.DepositIndexData.DepositIndex> {

        private TextView mDepositBankNameTextView;
        private View mDepositSelectIconView;
        private TextView mDepositBankNoTextView;

        @Override
        public View inflateItemView() {
            View itemView = getLayoutInflater().inflate(R.layout.layout_deposit_index_item, null);
            mDepositBankNameTextView = (TextView) itemView.findViewById(R.id.textview_deposite_item_bank);
            mDepositSelectIconView = itemView.findViewById(R.id.icon_deposit_bank_select);
            mDepositBankNoTextView = (TextView) itemView.findViewById(R.id.textview_deposite_item_bank_no);
            return itemView;
        }

        @Override
        public void bindViews(DepositIndexResult.DepositIndexData.DepositIndex object) {
            if(object != null){

                // Type "0" gets the savings label; any other value, including null, gets the
                // credit label, joined to the bank name by a space.
                mDepositBankNameTextView.setText(object.getCardBank()+" "+(CARD_TYPE_DEPOSIT.equals(object.getCardType()) ? "储蓄卡" : "信用卡"));
                mDepositBankNoTextView.setText(object.getCardNo());
                String key = object.getCardBank()+object.getCardNo();
                // For example, bank "B" and number "01" give key "B01"; the icon is shown only if
                // the comparison string is exactly "B01" and hidden otherwise, so rows reused from
                // a selected row lose the icon.
                mDepositSelectIconView.setVisibility(mCompareString.equals(key)?View.VISIBLE:View.GONE);
            }
        }
    }
}
