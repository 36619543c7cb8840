/*
 * Supplies the kitchen management screen with kitchen info from the server. It also turns city and
 * district ids into display names using the base-config city list.
 */
package com.android.chushi.personal.mvp.presenter;

import android.content.Context;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.framework.base.mvp.BasePresenter;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.BaseConfigResult;
import com.android.chushi.personal.http.result.KitchenInfoResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.view.KitchenManagerView;

import java.util.List;

public class KitchenManagerPresenter extends BasePresenter<KitchenManagerView> {

    public KitchenManagerPresenter(Context context, KitchenManagerView mainView) {
        super(context, mainView);
    }

    /**
     * Shows a loading indicator. A valid result updates the view, and a transport failure calls
     * handleNetworkFailure.
     */
    public void getKitchenInfo() {
        //厨房信息
        CookApi.kitchenInfo(new RequestUiLoadingCallback<KitchenInfoResult>(mContext, R.string.loading) {
            @Override
            public void onSuccess(KitchenInfoResult kitchenInfoResult) {
                super.onSuccess(kitchenInfoResult);
                if (CookVerifyUtils.isValid(mContext, mView, kitchenInfoResult)) {
                    mView.updateKitchenInfo(kitchenInfoResult);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
                mView.handleNetworkFailure();
            }
        });
    }

    /**
     * Finds the city by id, then finds the district by id only within that city, and returns the
     * two names joined by one space. An id with no match leaves its part empty: city name A with
     * no district match gives "A ", and a null or empty list gives " ".
     */
    public String cityAndDistrictName(List<BaseConfigResult.BaseConfigData.CityData> cityDatas, int cityId, int districtId){
        String address = "";
        String cityName = "";
        String districtName = "";
        List<BaseConfigResult.BaseConfigData.CityData.DistrictData> districtDatas = null;
        if(cityDatas != null && cityDatas.size()>0){
            for (int i = 0; i < cityDatas.size(); i++) {
                // The first matching city is used; if its district list is null, the district
                // search is skipped.
                if(cityDatas.get(i).getCityId() == cityId){
                    cityName = cityDatas.get(i).getCityName();
                    districtDatas = cityDatas.get(i).getDistrict();
                    break;
                }
            }
            if(districtDatas != null){
                for(int j = 0; j<districtDatas.size(); j++){
                    if(districtDatas.get(j).getDistrictId() == districtId){
                        districtName = districtDatas.get(j).getDistrictName();
                        break;
                    }
                }
            }
        }
        address = cityName + " " + districtName;
        return address;
    }
}
