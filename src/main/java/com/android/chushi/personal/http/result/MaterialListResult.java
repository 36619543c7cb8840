/*
 * Gson model of the material list response. data.materialList holds Material items, the same type
 * used by the cart and by material orders.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.android.chushi.personal.http.result.data.Material;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 物料列表
 */
public class MaterialListResult extends BaseResult {

    @SerializedName("data")
    private MaterialData mMaterialData;

    public MaterialData getMaterialData() {
        return mMaterialData;
    }

    public static class MaterialData extends BaseData {

        @SerializedName("materialList")
        private List<Material> mMaterialList;

        /**
         * Returns null when the materialList key is missing.
         */
        public List<Material> getMaterialList() {
            return mMaterialList;
        }
    }
}
