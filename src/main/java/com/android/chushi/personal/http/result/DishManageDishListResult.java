/*
 * Models a paged dish list and lets each dish be passed between Android components.
 * DishManageDishListResult wraps a DataEntity under "data", which holds a hasMore int and a list
 * of DishListData, and Gson fills each dish's ten String fields from their JSON keys. DishListData
 * also implements Parcelable: writeToParcel writes the ten strings in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The status
 * constants are Strings so they can be compared with getCuisineStatus().
 */
package com.android.chushi.personal.http.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DishManageDishListResult extends BaseResult {

    @SerializedName("data")
    private DataEntity data;

    /**
     * These are the values of cuisineStatus as text, so compare them with equals rather than ==.
     */
    public static final String CUISINE_STATUS_ON_SELL = "0";
    public static final String CUISINE_STATUS_OFF_SELL = "1";
    public static final String CUISINE_STATUS_DELETED = "2";

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity extends BaseData {
        /**
         * Raw int, and nothing here turns it into a boolean.
         */
        @SerializedName("hasMore")
        private int hasMore;
        @SerializedName("list")
        private List<DishListData> list;

        public void setHasMore(int hasMore) {
            this.hasMore = hasMore;
        }

        public void setList(List<DishListData> list) {
            this.list = list;
        }

        public int getHasMore() {
            return hasMore;
        }

        public List<DishListData> getList() {
            return list;
        }


        /**
         * Every field is a String, price and stock included, so numeric checks need parsing by the
         * caller; a missing JSON key leaves a field null.
         */
        public static class DishListData extends BaseData implements Parcelable {

            @SerializedName("id")
            private String id;
            @SerializedName("cuisineName")
            private String cuisineName;
            @SerializedName("coverImg")
            private String coverImg;
            @SerializedName("defaultPrice")
            private String defaultPrice;
            @SerializedName("defaultStock")
            private String defaultStock;
            @SerializedName("cuisineStatus")
            private String cuisineStatus;
            @SerializedName("cuisineType")
            private String cuisineType;
            @SerializedName("cuisineCategory")
            private String cuisineCategory;
            @SerializedName("summary")
            private String summary;
            @SerializedName("coverPic")
            private String coverPic;

            public void setId(String id) {
                this.id = id;
            }

            public void setCuisineName(String cuisineName) {
                this.cuisineName = cuisineName;
            }

            public void setCoverImg(String coverImg) {
                this.coverImg = coverImg;
            }

            public void setDefaultPrice(String defaultPrice) {
                this.defaultPrice = defaultPrice;
            }

            public void setDefaultStock(String defaultStock) {
                this.defaultStock = defaultStock;
            }

            public void setCuisineStatus(String cuisineStatus) {
                this.cuisineStatus = cuisineStatus;
            }

            public void setCuisineType(String cuisineType) {
                this.cuisineType = cuisineType;
            }

            public void setCuisineCategory(String cuisineCategory) {
                this.cuisineCategory = cuisineCategory;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }

            public void setCoverPic(String coverPic) {
                this.coverPic = coverPic;
            }

            public String getId() {
                return id;
            }

            public String getCuisineName() {
                return cuisineName;
            }

            public String getCoverImg() {
                return coverImg;
            }

            public String getDefaultPrice() {
                return defaultPrice;
            }

            public String getDefaultStock() {
                return defaultStock;
            }

            public String getCuisineStatus() {
                return cuisineStatus;
            }

            public String getCuisineType() {
                return cuisineType;
            }

            public String getCuisineCategory() {
                return cuisineCategory;
            }

            public String getSummary() {
                return summary;
            }

            public String getCoverPic() {
                return coverPic;
            }

            /**
             * True only when coverPic is exactly "0"; a missing coverPic gives false. The match is
             * case- and whitespace-sensitive, and coverImg is not consulted.
             */
            public boolean isSpecialDish(){
                return "0".equals(coverPic);
            }

            @Override
            public int describeContents() {
                // 0 declares that the parcel holds no file descriptors, which fits because only
                // strings are written.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // This write order is the read order in DishListData(Parcel): adding, removing or
                // reordering a field must change both, or every later value is read into the wrong
                // field.
                dest.writeString(this.id);
                dest.writeString(this.cuisineName);
                dest.writeString(this.coverImg);
                dest.writeString(this.defaultPrice);
                dest.writeString(this.defaultStock);
                dest.writeString(this.cuisineStatus);
                dest.writeString(this.cuisineType);
                dest.writeString(this.cuisineCategory);
                dest.writeString(this.summary);
                dest.writeString(this.coverPic);
            }

            /**
             * Declared explicitly because adding the Parcel constructor removes Java's implicit
             * no-argument constructor.
             */
            public DishListData() {
            }

            /**
             * Reads the strings in exactly the order writeToParcel wrote them; for example the
             * third read goes to coverImg because coverImg was the third string written. Null
             * fields survive the round trip, since writeString and readString both carry null.
             */
            public DishListData(Parcel source) {
                this.id = source.readString();
                this.cuisineName = source.readString();
                this.coverImg = source.readString();
                this.defaultPrice = source.readString();
                this.defaultStock = source.readString();
                this.cuisineStatus = source.readString();
                this.cuisineType = source.readString();
                this.cuisineCategory = source.readString();
                this.summary = source.readString();
                this.coverPic = source.readString();
            }

            /**
             * Android looks up this public static CREATOR field to rebuild DishListData objects
             * and arrays from a Parcel.
             */
            public static final Parcelable.Creator<DishListData> CREATOR = new Parcelable.Creator<DishListData>() {
                @Override
                public DishListData createFromParcel(Parcel source) {
                    return new DishListData(source);
                }

                @Override
                public DishListData[] newArray(int size) {
                    // Only allocates an array of nulls, and the caller fills in the elements.
                    return new DishListData[size];
                }
            };
        }

    }
}
