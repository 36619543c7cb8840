/*
 * Feeds city names to a wheel picker from the given list, reading each name by its index.
 */
package com.android.chushi.personal.adapter;

import android.content.Context;

import com.android.chushi.personal.http.result.BaseConfigResult;
import com.android.chushi.personal.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class CityAdapter extends AbstractWheelTextAdapter{

    /**
     * Keeps a reference to the caller's list, so later changes to that list show up in the wheel.
     */
    private List<BaseConfigResult.BaseConfigData.CityData> mCityDataList;

    public CityAdapter(Context context, List<BaseConfigResult.BaseConfigData.CityData> list) {
        super(context);
        mCityDataList = list;
    }

    @Override
    protected CharSequence getItemText(int index) {
        String cityName = null;
        // An index outside 0 to size-1 yields null instead of throwing.
        if (index >= 0 && index < mCityDataList.size()) {
            BaseConfigResult.BaseConfigData.CityData cityData = mCityDataList.get(index);
            cityName = cityData.getCityName();
        }
        return cityName;
    }


    @Override
    public int getItemsCount() {
        return mCityDataList.size();
    }
}
