/*
 * Carries one row of values: a product name, a Double amount, a creation time kept as a String,
 * three Integer type codes and an income pair. All of them are mutable through getters and
 * setters. It implements Serializable, and every field type it uses (String, Double, Integer) is
 * itself serializable.
 */
package com.caltalin.app.bean;

import java.io.Serializable;

public class DetailsOfReAndExBean implements Serializable{

	private String productName;
	private Double assetChange;
	/**
	 * createTime is a String, so no parsing or format check happens here.
	 */
	private String createTime;
	private Integer assetStatusType;
	private Integer paymentType;
	private Integer bindingType;
	/**
	 * The underscore also appears in the accessor names, so anything that maps properties by name
	 * sees getIncome_type and setIncome_type.
	 */
	private Integer income_type;
	private Double income;

	public Double getAssetChange() {
		return assetChange;
	}
	public Integer getAssetStatusType() {
		return assetStatusType;
	}
	public Integer getBindingType() {
		return bindingType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public Double getIncome() {
		return income;
	}
	public Integer getIncome_type() {
		return income_type;
	}
	public Integer getPaymentType() {
		return paymentType;
	}
	public String getProductName() {
		return productName;
	}
	public void setAssetChange(Double assetChange) {
		this.assetChange = assetChange;
	}
	public void setAssetStatusType(Integer assetStatusType) {
		this.assetStatusType = assetStatusType;
	}
	public void setBindingType(Integer bindingType) {
		this.bindingType = bindingType;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setIncome(Double income) {
		this.income = income;
	}
	public void setIncome_type(Integer income_type) {
		this.income_type = income_type;
	}
	public void setPaymentType(Integer paymentType) {
		this.paymentType = paymentType;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	@Override
	public String toString() {
		// Prints six fields in this fixed order with no quotes around Strings, for example
		// DetailsOfReAndExBean [paymentType=1, assetChange=2.5, createTime=null, ...].
		return "DetailsOfReAndExBean [paymentType=" + paymentType
				+ ", assetChange=" + assetChange + ", createTime="
				+ createTime + ", productName=" + productName
				+ ", assetStatusType=" + assetStatusType + ", bindingType="
				+ bindingType + "]";
	}
	
	
}
