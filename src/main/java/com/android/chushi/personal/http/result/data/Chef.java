/*
 * Carries a chef profile from the server: name, gender, years of work, URLs of the identity and
 * health documents, province and city ids, and an integer flag. Every field except that flag is a
 * string, mapped by Gson from the key in its annotation.
 */
package com.android.chushi.personal.http.result.data;

import com.aaron.android.codelibrary.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * 厨师信息
 */
public class Chef extends BaseData{

	@SerializedName("name")
	private String name;
	
	@SerializedName("gender")
	private String gender;
	
	@SerializedName("workingSeniority")
	private String workingSeniority;
	
	@SerializedName("idCardUrl")
	private String idCardUrl;
	
	@SerializedName("healthUrl")
	private String healthUrl;
	
	/**
	 * The JSON key keeps its leading lowercase i, and so do the accessor names, getIProvinceId and
	 * getICityId.
	 */
	@SerializedName("iProvinceId")
	private String iProvinceId;
	
	@SerializedName("iCityId")
	private String iCityId;
	
	/**
	 * This is the only int field, so it reads 0 when the key is absent from the response, while
	 * the string fields stay null.
	 */
	@SerializedName("chefClear")
	private int chefClear;


	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getWorkingSeniority() {
		return workingSeniority;
	}
	public void setWorkingSeniority(String workingSeniority) {
		this.workingSeniority = workingSeniority;
	}
	public String getIdCardUrl() {
		return idCardUrl;
	}
	public void setIdCardUrl(String idCardUrl) {
		this.idCardUrl = idCardUrl;
	}
	public String getHealthUrl() {
		return healthUrl;
	}
	public void setHealthUrl(String healthUrl) {
		this.healthUrl = healthUrl;
	}

	public String getIProvinceId() {
		return iProvinceId;
	}

	public void setIProvinceId(String iProvinceId) {
		this.iProvinceId = iProvinceId;
	}

	public String getICityId() {
		return iCityId;
	}

	public void setICityId(String iCityId) {
		this.iCityId = iCityId;
	}

	public int getChefClear() {
		return chefClear;
	}

	public void setChefClear(int chefClear) {
		this.chefClear = chefClear;
	}

}
