/*
 * Feeds district names to a wheel picker from the given list, reading each name by its index.
 */
package com.android.chushi.personal.adapter;

import android.content.Context;

import com.android.chushi.personal.http.result.BaseConfigResult;
import com.android.chushi.personal.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class DistrictAdapter extends AbstractWheelTextAdapter{

    /**
     * Kept by reference, so changes to the caller's list reach the wheel.
     */
    private List<BaseConfigResult.BaseConfigData.CityData.DistrictData> mDistrictDataList;

    public DistrictAdapter(Context context, List<BaseConfigResult.BaseConfigData.CityData.DistrictData> list) {
        super(context);
        mDistrictDataList = list;
    }

    @Override
    protected CharSequence getItemText(int index) {
        String districtName = null;
        // An index outside 0 to size-1 returns null instead of throwing.
        if (index >= 0 && index < mDistrictDataList.size()) {
            BaseConfigResult.BaseConfigData.CityData.DistrictData districtData = mDistrictDataList.get(index);
            districtName = districtData.getDistrictName();
        }
        return districtName;
    }

    @Override
    public int getItemsCount() {
        return mDistrictDataList.size();
    }
}
