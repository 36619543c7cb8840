/*
 * Fills a list of delivery people, each row with a checkbox, name and phone. Every row's clickable
 * layout shares the one listener given to the constructor and carries its bound person as the view
 * tag, so the listener can tell which person was tapped and act on that item.
 */
package com.android.chushi.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.result.AdditionalPersonResult;

/**
 * Description : 配送人员列表数据适配器
 */
public class AdditionalPersonAdapter extends HBaseAdapter<AdditionalPersonResult.AdditionalPersonData.AdditionalPerson> {
    /**
     * One listener for every row; it tells rows apart through the tag set in bindViews.
     */
    private View.OnClickListener mListener;


    public AdditionalPersonAdapter(Context context,View.OnClickListener onClickListener) {
        super(context);
        mListener = onClickListener;
    }

    @Override
    protected BaseViewHolder<AdditionalPersonResult.AdditionalPersonData.AdditionalPerson> createViewHolder() {
        return new AdditionalPersonViewHolder();
    }

    class AdditionalPersonViewHolder extends BaseViewHolder<AdditionalPersonResult.AdditionalPersonData.AdditionalPerson> {

        View mRootView;

        CheckBox mCheckBox;

        TextView mAdditionalName;

        TextView mPersonName;

        TextView mPersonPhone;

        LinearLayout mAdditionLayout;

        @Override
        public View inflateItemView() {
            // Inflated with a null parent, and the row's views are cached in fields so bindViews
            // does not search the layout again.
            mRootView = LayoutInflater.from(getContext()).inflate(R.layout.item_additional_person, null);
            mCheckBox = (CheckBox) mRootView.findViewById(R.id.additional_type_checkBox);
            mAdditionalName = (TextView) mRootView.findViewById(R.id.additional_name);
            mPersonName = (TextView) mRootView.findViewById(R.id.person_name);
            mPersonPhone = (TextView) mRootView.findViewById(R.id.person_phone);
            mAdditionLayout = (LinearLayout) mRootView.findViewById(R.id.addition_item_layout);
            return mRootView;
        }

        @Override
        public void bindViews(AdditionalPersonResult.AdditionalPersonData.AdditionalPerson object) {
            // The checkbox is set on every bind, in both cases, so a row view bound again shows
            // this item's selection rather than the previous item's.
            boolean isSelect = object.isSelect();
            if(isSelect){
                mCheckBox.setChecked(true);
            }else{
                mCheckBox.setChecked(false);
            }
            mPersonName.setText(object.getName());
            mPersonPhone.setText(object.getPhone());
            mAdditionLayout.setOnClickListener(mListener);
            // 赋值到View中的Tag中
            mAdditionLayout.setTag(object);
        }
    }
}
