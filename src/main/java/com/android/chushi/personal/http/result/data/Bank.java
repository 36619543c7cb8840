/*
 * Describes a bank by id and name, together with a list of the card types it offers. Each card
 * type is a nested id-and-name pair.
 */
package com.android.chushi.personal.http.result.data;

import com.aaron.android.codelibrary.http.result.BaseData;

import java.util.List;

/**
 * 银行信息
 */
public class Bank extends BaseData{

	private int bankId;
	private String bankName;
	
	/**
	 * Stays null until setBankCardList is called, and the getter hands back the stored list
	 * itself.
	 */
	private List<BankCard> mBankCardList;
	
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public int getBankId() {
		return bankId;
	}
	public void setBankId(int bankId) {
		this.bankId = bankId;
	}
	public List<BankCard> getBankCardList() {
		return mBankCardList;
	}
	public void setBankCardList(List<BankCard> bankCardList) {
		this.mBankCardList = bankCardList;
	}

	
	/**
	 * Static, so it can be created without a Bank instance. Each object is one card type of the
	 * enclosing bank.
	 */
	public static class BankCard extends BaseData{
		
		private int bankCardTypeId;
		private String bankCardTypeName;
		
		public String getBankCardTypeName() {
			return bankCardTypeName;
		}
		public void setBankCardTypeName(String bankCardTypeName) {
			this.bankCardTypeName = bankCardTypeName;
		}
		public int getBankCardTypeId() {
			return bankCardTypeId;
		}
		public void setBankCardTypeId(int bankCardTypeId) {
			this.bankCardTypeId = bankCardTypeId;
		}
	}
}
