/*
 * Holds kitchen details from the settle-in application as Gson parses them: name, address, city
 * and district ids, photo URLs and a completion flag. Ids stay strings, and the photo list is null
 * when the storeUrl key is absent.
 */
package com.android.chushi.personal.http.result.data;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 厨房信息（入驻申请）
 */
public class Store extends BaseData {

    @SerializedName("storeName")
    private String mStoreName;

    @SerializedName("address")
    private String mAddress;

    @SerializedName("cityId")
    private String mCityId;

    @SerializedName("districtId")
    private String mDistrictId;

    /**
     * 厨房照片地址
     */
    @SerializedName("storeUrl")
    private List<String> mStoreUrl;

    /**
     * 0 已填写，1 待完善
     */
    @SerializedName("storeClear")
    private int mStoreClear;

    public String getStoreName() {
        return mStoreName;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getCityId() {
        return mCityId;
    }

    public String getDistrictId() {
        return mDistrictId;
    }

    public List<String> getStoreUrl() {
        return mStoreUrl;
    }

    /**
     * Returns the raw flag, not converted to a boolean; the field lists its two values.
     */
    public int getStoreClear() {
        return mStoreClear;
    }
}
