/*
 * A material item shared by the material list, the cart and material orders. Gson parses it from
 * JSON, and it is passed between Android components as a Parcelable. Every field travels through
 * the parcel, including the client-set counts, so the Parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.android.chushi.personal.http.result.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * 物料（物料列表、购物车、物料订单中的一项）
 */
public class Material extends BaseData implements Parcelable {

    @SerializedName("materialId")
    private String mMaterialId;

    @SerializedName("name")
    private String mName;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("img")
    private String mImg;

    /**
     * 单价（物料列表），如 "12.50"
     */
    @SerializedName("originalPrice")
    private String mOriginalPrice;

    /**
     * 单价（物料订单）
     */
    @SerializedName("price")
    private String mPrice;

    /**
     * 购买数量（物料订单，提交订单时发送）
     */
    @SerializedName("num")
    private int mNum;

    /**
     * 单个物料最多可买的数量，由客户端按配置设置
     */
    @SerializedName("restStock")
    private int mRestStock;

    /**
     * 购物车中已选的数量（仅客户端）
     */
    @SerializedName("selectedOrderNum")
    private int mSelectedOrderNum;

    /**
     * A no-argument constructor, used by callers that build an item directly and available to
     * Gson.
     */
    public Material() {
    }

    /**
     * Reads six strings and then three ints, mirroring writeToParcel. Reordering either side would
     * shift values into the wrong fields.
     */
    private Material(Parcel in) {
        mMaterialId = in.readString();
        mName = in.readString();
        mDescription = in.readString();
        mImg = in.readString();
        mOriginalPrice = in.readString();
        mPrice = in.readString();
        mNum = in.readInt();
        mRestStock = in.readInt();
        mSelectedOrderNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMaterialId);
        dest.writeString(mName);
        dest.writeString(mDescription);
        dest.writeString(mImg);
        dest.writeString(mOriginalPrice);
        dest.writeString(mPrice);
        dest.writeInt(mNum);
        dest.writeInt(mRestStock);
        dest.writeInt(mSelectedOrderNum);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the item holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild items from a parcel, so it must stay
     * public static final.
     */
    public static final Creator<Material> CREATOR = new Creator<Material>() {
        @Override
        public Material createFromParcel(Parcel in) {
            return new Material(in);
        }

        @Override
        public Material[] newArray(int size) {
            return new Material[size];
        }
    };

    public String getMaterialId() {
        return mMaterialId;
    }

    public void setMaterialId(String materialId) {
        mMaterialId = materialId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getImg() {
        return mImg;
    }

    public String getOriginalPrice() {
        return mOriginalPrice;
    }

    public String getPrice() {
        return mPrice;
    }

    public int getNum() {
        return mNum;
    }

    /**
     * Sets the purchase count that is sent when an order is submitted.
     */
    public void setNum(int num) {
        mNum = num;
    }

    public int getRestStock() {
        return mRestStock;
    }

    /**
     * Sets the per-item purchase limit from the client's configuration, overwriting any parsed
     * value.
     */
    public void setRestStock(int restStock) {
        mRestStock = restStock;
    }

    public int getSelectedOrderNum() {
        return mSelectedOrderNum;
    }

    /**
     * The cart count; this setter does not clamp it against restStock.
     */
    public void setSelectedOrderNum(int selectedOrderNum) {
        mSelectedOrderNum = selectedOrderNum;
    }
}
