/*
 * Gson model of a delivery address. It holds the recipient's name and phone, the street address,
 * and the city and district, each as a numeric id with its display name.
 */
package com.android.chushi.personal.http.result.data;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * 收货地址
 */
public class AddressInfo extends BaseData {

    @SerializedName("userName")
    private String mUserName;

    @SerializedName("phone")
    private String mPhone;

    @SerializedName("address")
    private String mAddress;

    /**
     * The city and district ids are ints, so a missing key reads as 0 rather than null. The name
     * fields stay null in the same case.
     */
    @SerializedName("cityId")
    private int mCityId;

    @SerializedName("cityName")
    private String mCityName;

    @SerializedName("districtId")
    private int mDistrictId;

    @SerializedName("districtName")
    private String mDistrictName;

    public String getUserName() {
        return mUserName;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getCityId() {
        return mCityId;
    }

    public String getCityName() {
        return mCityName;
    }

    public int getDistrictId() {
        return mDistrictId;
    }

    public String getDistrictName() {
        return mDistrictName;
    }
}
