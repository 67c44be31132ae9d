/*
 * Holds one account's display data as a form field: four account strings and an underline flag, on
 * top of everything the base field carries. Each property has a plain getter and setter with no
 * checks or formatting, so a null set is stored and returned as is. The base clone copies all five
 * values into the copy unchanged.
 */
package com.valritix.mbcphone.widget.fields.model;

public class AccountField extends FormField {
	private String accountISOCode;
	private String currencySignISOCode;
	private String accountName;
	private String accountRest;
	private boolean hideUnderline;

	public String getAccountISOCode() {
		return accountISOCode;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getAccountRest() {
		return accountRest;
	}

	public String getCurrencySignISOCode() {
		return currencySignISOCode;
	}

	public boolean isHideUnderline() {
		return hideUnderline;
	}

	public void setAccountISOCode(String accountISOCode) {
		this.accountISOCode = accountISOCode;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountRest(String accountRest) {
		this.accountRest = accountRest;
	}

	public void setCurrencySignISOCode(String currencySignISOCode) {
		this.currencySignISOCode = currencySignISOCode;
	}

	public void setHideUnderline(boolean hideUnderline) {
		this.hideUnderline = hideUnderline;
	}
}
