/*
 * Holds a parsed configuration response. BaseConfigResult wraps a single BaseConfigData under the
 * JSON key "data". That object carries help and agreement URLs, a customer phone, two int time
 * settings, a printer UUID, an API version and a materialMax string. It also carries three lists
 * of nested records: cities with their districts, delivery types, and banks with their card types.
 * Gson fills the fields by their @SerializedName keys, and the accessors only read or replace
 * fields, with no checks or copies; the one default set in code is DeliveryTypeData.status, which
 * starts at STATUS_CLOSE.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseConfigResult extends BaseResult {

    /**
     * Null when the response has no "data" key, and then no config value can be reached, so
     * callers should check it before use.
     */
    @SerializedName("data")
    private BaseConfigData mBaseConfigData;

    public void setBaseConfigData(BaseConfigData baseConfigData) {
        mBaseConfigData = baseConfigData;
    }

    public BaseConfigData getBaseConfigData() {
        return mBaseConfigData;
    }

    /**
     * None of the setters validate input, and each list getter returns the stored list itself, so
     * changing a returned list changes this object.
     */
    public static class BaseConfigData extends BaseData {

        public String getIncomeHelpUrl() {
            return incomeHelpUrl;
        }

        public void setIncomeHelpUrl(String incomeHelpUrl) {
            this.incomeHelpUrl = incomeHelpUrl;
        }

        public String getHealthCardHelpUrl() {
            return healthCardHelpUrl;
        }

        public void setHealthCardHelpUrl(String healthCardHelpUrl) {
            this.healthCardHelpUrl = healthCardHelpUrl;
        }

        /**
         * The URL fields are plain Strings, and an absent key leaves them null.
         */
        @SerializedName("healthCardHelpUrl")
        private String healthCardHelpUrl;
        @SerializedName("incomeHelpUrl")
        private String incomeHelpUrl;

        public String getCustomerPhone() {
            return customerPhone;
        }

        @SerializedName("customerPhone")
        private String customerPhone;

        private String agreementUrl;

        public String getAgreementUrl() {
            return agreementUrl;
        }

        /**
         * An absent key leaves this int at 0, and this class gives no unit for it.
         */
        @SerializedName("orderRefuseTime")
        private int orderRefuseTime;//拒单时间

        public void setAgreementUrl(String agreementUrl) {
            this.agreementUrl = agreementUrl;
        }

        public int getOrderRefuseTime() {
            return orderRefuseTime;
        }

        public void setOrderRefuseTime(int orderRefuseTime) {
            this.orderRefuseTime = orderRefuseTime;
        }

        public void setCustomerPhone(String customerPhone) {
            this.customerPhone = customerPhone;
        }

        /**
         * The version is text, so any comparison between versions is left to the caller.
         */
        @SerializedName("apiVersion")
        private String mApiVersion;

        @SerializedName("city")
        private List<CityData> mCity;
        @SerializedName("deliveryType")
        private List<DeliveryTypeData> mDeliveryType;
        @SerializedName("bank")
        private List<BankData> mBank;
        @SerializedName("printerUUID")
        private String mPrinterUUID;
        /**
         * As with orderRefuseTime, an absent key leaves it at 0.
         */
        @SerializedName("orderCanPayTime")
        private int orderCanPayTime;// 历史订单可以支付时间
        /**
         * Kept as a String rather than a number, so any numeric use needs parsing by the caller.
         */
        @SerializedName("materialMax")
        private String materialMax;

        public void setPrinterUUID(String printerUUID) {
            mPrinterUUID = printerUUID;
        }

        public void setApiVersion(String apiVersion) {
            mApiVersion = apiVersion;
        }

        public void setCity(List<CityData> city) {
            mCity = city;
        }

        public void setDeliveryType(List<DeliveryTypeData> deliveryType) {
            mDeliveryType = deliveryType;
        }

        public void setBank(List<BankData> bank) {
            mBank = bank;
        }

        public String getPrinterUUID() {
            return mPrinterUUID;
        }

        public String getApiVersion() {
            return mApiVersion;
        }

        public List<CityData> getCity() {
            return mCity;
        }

        public List<DeliveryTypeData> getDeliveryType() {
            return mDeliveryType;
        }

        public List<BankData> getBank() {
            return mBank;
        }

        public int getOrderCanPayTime() {
            return orderCanPayTime;
        }

        public void setOrderCanPayTime(int orderCanPayTime) {
            this.orderCanPayTime = orderCanPayTime;
        }

        public String getMaterialMax() {
            return materialMax;
        }

        public void setMaterialMax(String materialMax) {
            this.materialMax = materialMax;
        }

        /**
         * One entry of the "city" list; its districts nest one level deeper in mDistrict, which is
         * null when that key is absent.
         */
        public static class CityData extends BaseData {

            @SerializedName("cityName")
            private String mCityName;
            @SerializedName("cityId")
            private int mCityId;
            @SerializedName("district")
            private List<DistrictData> mDistrict;

            public void setCityName(String cityName) {
                mCityName = cityName;
            }

            public void setCityId(int cityId) {
                mCityId = cityId;
            }

            public void setDistrict(List<DistrictData> district) {
                mDistrict = district;
            }

            public String getCityName() {
                return mCityName;
            }

            public int getCityId() {
                return mCityId;
            }

            public List<DistrictData> getDistrict() {
                return mDistrict;
            }

            /**
             * Leaf of the city tree: a district name and an int id, with no further nesting.
             */
            public static class DistrictData {
                @SerializedName("districtName")
                private String mDistrictName;
                @SerializedName("districtId")
                private int mDistrictId;

                public void setDistrictName(String districtName) {
                    mDistrictName = districtName;
                }

                public void setDistrictId(int districtId) {
                    mDistrictId = districtId;
                }

                public String getDistrictName() {
                    return mDistrictName;
                }

                public int getDistrictId() {
                    return mDistrictId;
                }
            }
        }

        public static class DeliveryTypeData extends BaseData {
            /**
             * 0 stands for open and 1 for closed, so a check for open must compare against
             * STATUS_OPEN rather than treat a non-zero value as true.
             */
            public static final int STATUS_OPEN = 0;
            public static final int STATUS_CLOSE = 1;
            @SerializedName("id")
            private int mId;
            @SerializedName("name")
            private String mName;
            /**
             * Every newly constructed instance starts at STATUS_CLOSE (1), so an option reads as
             * closed until setStatus(STATUS_OPEN) runs or the JSON carries a "status" key under
             * default naming.
             */
            private int status = STATUS_CLOSE;

            public void setId(int id) {
                mId = id;
            }

            public void setName(String name) {
                mName = name;
            }

            public int getId() {
                return mId;
            }

            public String getName() {
                return mName;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

        }

        /**
         * One entry of the "bank" list; its card types are held in bankTypeList.
         */
        public static class BankData extends BaseData {
            @SerializedName("name")
            private String mName;

            public void setName(String name) {
                mName = name;
            }

            public String getName() {
                return mName;
            }

            private List<BankType> bankTypeList;

            /**
             * One card type offered by the enclosing bank, holding only its name string.
             */
            public static class BankType extends BaseData {
                private String bankCardTypeName;

                public String getBankCardTypeName() {
                    return bankCardTypeName;
                }

                public void setBankCardTypeName(String bankCardTypeName) {
                    this.bankCardTypeName = bankCardTypeName;
                }
            }

            public List<BankType> getBankTypeList() {
                return bankTypeList;
            }

            public void setBankTypeList(List<BankType> bankTypeList) {
                this.bankTypeList = bankTypeList;
            }

        }
    }

}
