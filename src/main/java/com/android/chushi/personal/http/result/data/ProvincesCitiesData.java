/*
 * Holds the region tree for choosing a home town: a list of provinces, each with its own list of
 * cities, both filled by Gson from the regions and cities keys. Callers walk getRegions, then
 * getCities on the chosen province, to reach a city's id and name. Either list is null when its
 * key is absent.
 */
package com.android.chushi.personal.http.result.data;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 省市列表（籍贯选择）
 */
public class ProvincesCitiesData extends BaseData {

    @SerializedName("regions")
    private List<Regions> mRegions;

    public List<Regions> getRegions() {
        return mRegions;
    }

    /**
     * 省份及其城市
     */
    public static class Regions extends BaseData {

        @SerializedName("provinceId")
        private String mProvinceId;

        @SerializedName("provinceName")
        private String mProvinceName;

        @SerializedName("cities")
        private List<City> mCities;

        public String getProvinceId() {
            return mProvinceId;
        }

        public String getProvinceName() {
            return mProvinceName;
        }

        public List<City> getCities() {
            return mCities;
        }

        /**
         * Entry of a province's city list; its id stays a string like the province id.
         */
        public static class City extends BaseData {

            @SerializedName("cityId")
            private String mCityId;

            @SerializedName("cityName")
            private String mCityName;

            public String getCityId() {
                return mCityId;
            }

            public String getCityName() {
                return mCityName;
            }
        }
    }
}
