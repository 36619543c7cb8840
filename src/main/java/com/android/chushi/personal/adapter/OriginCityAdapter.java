/*
 * Supplies city names to a wheel picker from a list kept by reference. Indexes outside the list
 * give null text instead of throwing.
 */
package com.android.chushi.personal.adapter;

import android.content.Context;

import com.android.chushi.personal.http.result.data.ProvincesCitiesData;
import com.android.chushi.personal.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class OriginCityAdapter extends AbstractWheelTextAdapter {

	private List<ProvincesCitiesData.Regions.City> mList;

	public OriginCityAdapter(Context context,
			List<ProvincesCitiesData.Regions.City> list) {
		super(context);
		mList = list;
	}

	@Override
	protected CharSequence getItemText(int index) {
			String cityName = null;
			// Both bounds are checked, so index -1 or mList.size() returns null.
			if (index >= 0 && index < mList.size()) {
				ProvincesCitiesData.Regions.City city = mList.get(index);
				cityName = city.getCityName();	
			} 
		return cityName;
	}

	@Override
	public int getItemsCount() {
		return mList.size();
	}

}
