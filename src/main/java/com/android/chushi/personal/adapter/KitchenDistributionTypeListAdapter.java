/*
 * Lists delivery types, each with a name and an on/off switch. bindViews shows the stored status,
 * and flipping a switch updates that item's status in the adapter's data and sends it to the
 * server through CookApi.updateDistributionType, showing a toast for the outcome. Status 0 is on
 * and 1 is off throughout.
 */
package com.android.chushi.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.BaseConfigResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.kyleduo.switchbutton.SwitchButton;

public class KitchenDistributionTypeListAdapter extends HBaseAdapter<BaseConfigResult.BaseConfigData.DeliveryTypeData> {

    public KitchenDistributionTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder<BaseConfigResult.BaseConfigData.DeliveryTypeData> createViewHolder() {
        return new DistributionTypeViewHolder();
    }

    class DistributionTypeViewHolder extends BaseViewHolder<BaseConfigResult.BaseConfigData.DeliveryTypeData> {

        private TextView mTextView;
        private SwitchButton mSwitchButton;

        @Override
        public View inflateItemView() {
            View itemView = getLayoutInflater().inflate(R.layout.kitchen_distribution_list_item, null);
            mTextView = (TextView) itemView.findViewById(R.id.textview_distribution_type);
            mSwitchButton = (SwitchButton) itemView.findViewById(R.id.switchbutton_distribution_type);
            // The listener is attached once per row view at inflation; it finds its item through
            // mPosition each time it fires.
            mSwitchButton.setOnCheckedChangeListener(mCheckedChangeListener);
            return itemView;
        }

        @Override
        public void bindViews(BaseConfigResult.BaseConfigData.DeliveryTypeData object) {
            if(object != null){
                mTextView.setText(object.getName());
                // Status 0 means the switch is on. Any other status shows it off. Binding sets it
                // without firing the listener, so only the user's switch sends a request.
                mSwitchButton.setCheckedImmediatelyNoEvent(object.getStatus() == 0);
            }
        }

        private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // mPosition is the position this holder was last bound to, so the change applies
                // to the item the row currently shows.
                BaseConfigResult.BaseConfigData.DeliveryTypeData deliveryTypeData = getDataList().get(mPosition);
                if(deliveryTypeData != null){
                    // Checked maps to 0 and unchecked to 1; the item is changed before the
                    // request, so the data list holds the new status whatever the server answers.
                    deliveryTypeData.setStatus(isChecked ? 0 : 1);
                    // Sends the item's id with the status just set; for example, switching a row
                    // on sends status 0.
                    CookApi.updateDistributionType(deliveryTypeData.getId(), deliveryTypeData.getStatus(), new RequestCallback<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult result) {
                            // A reply that fails CookVerifyUtils.isValid is reported as a failure,
                            // with the same message as a network error in onFailure.
                            if (CookVerifyUtils.isValid(getContext(), result)) {
                                PopupUtils.showToast("修改成功");
                            } else {
                                PopupUtils.showToast("修改失败");
                            }
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            PopupUtils.showToast("修改失败");
                        }
                    });
                }
            }
        };
    }
}
