/*
 * Holds the parsed response for a kitchen's details. Gson maps the top-level "data" object into
 * KitchenInfoData, and its "kitchenInfo" object into KitchenInfo. KitchenInfo holds store fields,
 * a nested chef record, image URL strings, delivery types and a list of per-weekday opening
 * entries. Gson writes the annotated fields directly by reflection, so the setters matter only to
 * code that builds or edits these objects by hand. A key missing from the JSON leaves an object
 * field null and an int field 0, so callers walk getKitchenInfoData().getKitchenInfo() checking
 * each step for null.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KitchenInfoResult extends BaseResult {

    /**
     * Stays null when the response has no "data" key or sends null for it, so getKitchenInfoData
     * can return null.
     */
    @SerializedName("data")
    private KitchenInfoData mKitchenInfoData;


    public void setKitchenInfoData(KitchenInfoData kitchenInfoData) {
        this.mKitchenInfoData = kitchenInfoData;
    }

    public KitchenInfoData getKitchenInfoData() {
        return mKitchenInfoData;
    }

    public static class KitchenInfoData extends BaseData {
        /**
         * Null when "kitchenInfo" is absent, so check the result of getKitchenInfo before reading
         * any store field.
         */
        @SerializedName("kitchenInfo")
        private KitchenInfo mKitchenInfo;

        public void setKitchenInfo(KitchenInfo kitchenInfo) {
            this.mKitchenInfo = kitchenInfo;
        }

        public KitchenInfo getKitchenInfo() {
            return mKitchenInfo;
        }

        /**
         * Store record. The m-prefixed fields and the plain-named cityId, districtId and address
         * are all mapped the same way, because Gson goes by each annotation's key rather than the
         * field name.
         */
        public static class KitchenInfo extends BaseData {
            @SerializedName("storeId")
            private String mStoreId;
            @SerializedName("storeName")
            private String mStoreName;
            @SerializedName("verify")
            private String mVerify;
            /**
             * Null when "chefInfo" is absent or null in the JSON; an empty JSON object gives a
             * ChefInfoData with every field at its default.
             */
            @SerializedName("chefInfo")
            private ChefInfoData mChefInfo;
            /**
             * Each element is one URL string exactly as sent. The list is null, not empty, when
             * "storeUrl" is missing, and an empty JSON array gives an empty list.
             */
            @SerializedName("storeUrl")
            private List<String> mStoreUrl;
            /**
             * With a wildcard element type, Gson picks each element's runtime type from the JSON
             * itself, and a JSON number comes back as a Double, so a sent 1 is read as 1.0. Check
             * each element's type before casting.
             */
            @SerializedName("deliveryType")
            private List<?> mDeliveryType;
            /**
             * One entry per element of the "openingTime" array, kept in the order sent. Nothing
             * here sorts the entries or checks that each weekday appears only once.
             */
            @SerializedName("openingTime")
            private List<OpeningTimeData> mOpeningTime;

            /**
             * An int: an absent "cityId" or "districtId" reads as 0, which cannot be told apart
             * from a sent 0.
             */
            @SerializedName("cityId")
            private int cityId;
            @SerializedName("districtId")
            private int districtId;
            @SerializedName("address")
            private String address;

            public void setStoreId(String storeId) {
                this.mStoreId = storeId;
            }

            public void setStoreName(String storeName) {
                this.mStoreName = storeName;
            }

            public void setVerify(String verify) {
                this.mVerify = verify;
            }

            public void setChefInfo(ChefInfoData chefInfo) {
                this.mChefInfo = chefInfo;
            }

            public void setStoreUrl(List<String> storeUrl) {
                this.mStoreUrl = storeUrl;
            }

            public void setDeliveryType(List<?> deliveryType) {
                this.mDeliveryType = deliveryType;
            }

            public void setOpeningTime(List<OpeningTimeData> openingTime) {
                this.mOpeningTime = openingTime;
            }

            public String getStoreId() {
                return mStoreId;
            }

            public String getStoreName() {
                return mStoreName;
            }

            public String getVerify() {
                return mVerify;
            }

            public ChefInfoData getChefInfo() {
                return mChefInfo;
            }

            public List<String> getStoreUrl() {
                return mStoreUrl;
            }

            public List<?> getDeliveryType() {
                return mDeliveryType;
            }

            public List<OpeningTimeData> getOpeningTime() {
                return mOpeningTime;
            }

            public int getCityId() {
                return cityId;
            }

            public void setCityId(int cityId) {
                this.cityId = cityId;
            }

            public int getDistrictId() {
                return districtId;
            }

            public void setDistrictId(int districtId) {
                this.districtId = districtId;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            /**
             * Chef profile nested under "chefInfo". Every field except mEditing is a String kept
             * exactly as sent, and nothing here parses or checks the values.
             */
            public static class ChefInfoData extends BaseData {
                @SerializedName("name")
                private String mName;
                @SerializedName("phone")
                private String mPhone;
                @SerializedName("headImg")
                private String mHeadImg;
                @SerializedName("gender")
                private String mGender;
                @SerializedName("hometown")
                private String mHometown;
                @SerializedName("workingSeniority")
                private String mWorkingSeniority;
                @SerializedName("summary")
                private String mSummary;
                @SerializedName("idCardUrl")
                private String mIdCardUrl;
                @SerializedName("healthUrl")
                private String mHealthUrl;
                /**
                 * Reads 0 when "editing" is absent.
                 */
                @SerializedName("editing")
                private int mEditing;

                /**
                 * These ids are Strings while KitchenInfo's cityId is an int, so comparing them
                 * needs a conversion such as Integer.parseInt, which throws on null or non-numeric
                 * text.
                 */
                @SerializedName("iProvinceId")
                private String iProvinceId;
                @SerializedName("iCityId")
                private String iCityId;


                public void setName(String name) {
                    this.mName = name;
                }

                public void setPhone(String phone) {
                    this.mPhone = phone;
                }

                public void setHeadImg(String headImg) {
                    this.mHeadImg = headImg;
                }

                public void setGender(String gender) {
                    this.mGender = gender;
                }

                public void setHometown(String hometown) {
                    this.mHometown = hometown;
                }

                public void setWorkingSeniority(String workingSeniority) {
                    this.mWorkingSeniority = workingSeniority;
                }

                public void setSummary(String summary) {
                    this.mSummary = summary;
                }

                public void setIdCardUrl(String idCardUrl) {
                    this.mIdCardUrl = idCardUrl;
                }

                public void setHealthUrl(String healthUrl) {
                    this.mHealthUrl = healthUrl;
                }

                public void setEditing(int editing) {
                    this.mEditing = editing;
                }

                public String getName() {
                    return mName;
                }

                public String getPhone() {
                    return mPhone;
                }

                public String getHeadImg() {
                    return mHeadImg;
                }

                public String getGender() {
                    return mGender;
                }

                public String getHometown() {
                    return mHometown;
                }

                public String getWorkingSeniority() {
                    return mWorkingSeniority;
                }

                public String getSummary() {
                    return mSummary;
                }

                public String getIdCardUrl() {
                    return mIdCardUrl;
                }

                public String getHealthUrl() {
                    return mHealthUrl;
                }

                public int getEditing() {
                    return mEditing;
                }

                public String getiProvinceId() {
                    return iProvinceId;
                }

                public void setiProvinceId(String iProvinceId) {
                    this.iProvinceId = iProvinceId;
                }

                public String getiCityId() {
                    return iCityId;
                }

                public void setiCityId(String iCityId) {
                    this.iCityId = iCityId;
                }
            }

            /**
             * One opening-time entry. start and end stay as the strings sent, so any time
             * comparison must parse them first. weekday and status read as 0 when their keys are
             * absent.
             */
            public static class OpeningTimeData extends BaseData {
                @SerializedName("weekday")
                private int mWeekday;
                @SerializedName("status")
                private int mStatus;
                @SerializedName("start")
                private String mStart;
                @SerializedName("end")
                private String mEnd;

                public void setWeekday(int weekday) {
                    this.mWeekday = weekday;
                }

                public void setStatus(int status) {
                    this.mStatus = status;
                }

                public void setStart(String start) {
                    this.mStart = start;
                }

                public void setEnd(String end) {
                    this.mEnd = end;
                }

                public int getWeekday() {
                    return mWeekday;
                }

                public int getStatus() {
                    return mStatus;
                }

                public String getStart() {
                    return mStart;
                }

                public String getEnd() {
                    return mEnd;
                }
            }
        }
    }
}
