/*
 * Holds one order row: ids, three Double amounts, shop, address, payment type, status and time, a
 * transaction number, a coupon id, String timestamps, a logistics number and an end time. The
 * setters for orderId, shopName and transactionSingleNum trim whitespace and keep null as null;
 * every other setter stores its argument unchanged. It is Serializable and uses only String,
 * Integer and Double fields.
 */
package com.caltalin.app.bean;

import java.io.Serializable;

public class MnOrder implements Serializable {
    private String orderId;

    private Integer userId;

    /**
     * orderPrice, paymentPrice and postFee are separate Doubles. None is computed from the others
     * here, so callers set each one themselves.
     */
    private Double orderPrice;

    private Double paymentPrice;

    private Double postFee;

    private Integer shopId;

    private String shopName;

    private Integer addressId;

    private Integer paymentType;

    private Integer paymentStatus;

    /**
     * paymentTime, createTime, updateTime and endTime are Strings, so this class does no date
     * parsing or ordering check.
     */
    private String paymentTime;

    private String transactionSingleNum;

    private Integer couponMainId;

    private String createTime;

    private String updateTime;

    /**
     * logisticsNum is stored untrimmed, unlike orderId and transactionSingleNum.
     */
    private String logisticsNum;
    
    /**
     * endTime has its accessors declared before the others but behaves the same way: plain get and
     * set with no trimming.
     */
    private String endTime;

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Integer getAddressId() {
		return addressId;
	}

	public Integer getCouponMainId() {
		return couponMainId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getLogisticsNum() {
		return logisticsNum;
	}

	public String getOrderId() {
		return orderId;
	}

	public Double getOrderPrice() {
		return orderPrice;
	}

	public Double getPaymentPrice() {
		return paymentPrice;
	}

	public Integer getPaymentStatus() {
		return paymentStatus;
	}

	public String getPaymentTime() {
		return paymentTime;
	}

	public Integer getPaymentType() {
		return paymentType;
	}

	public Double getPostFee() {
		return postFee;
	}

	public Integer getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getTransactionSingleNum() {
		return transactionSingleNum;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setAddressId(Integer addressId) {
		this.addressId = addressId;
	}

	public void setCouponMainId(Integer couponMainId) {
		this.couponMainId = couponMainId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setLogisticsNum(String logisticsNum) {
		this.logisticsNum = logisticsNum;
	}

	/**
	 * Trimming means the stored id can differ from the raw input; for example " 1001 " becomes
	 * "1001", so any comparison must use the trimmed form.
	 */
	public void setOrderId(String orderId) {
        this.orderId = orderId == null ? null : orderId.trim();
    }

	public void setOrderPrice(Double orderPrice) {
		this.orderPrice = orderPrice;
	}

	public void setPaymentPrice(Double paymentPrice) {
		this.paymentPrice = paymentPrice;
	}

	public void setPaymentStatus(Integer paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public void setPaymentTime(String paymentTime) {
		this.paymentTime = paymentTime;
	}

	public void setPaymentType(Integer paymentType) {
		this.paymentType = paymentType;
	}

	public void setPostFee(Double postFee) {
		this.postFee = postFee;
	}

	public void setShopId(Integer shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String shopName) {
        // A shop name of only spaces becomes an empty string, not null.
        this.shopName = shopName == null ? null : shopName.trim();
    }

	public void setTransactionSingleNum(String transactionSingleNum) {
        this.transactionSingleNum = transactionSingleNum == null ? null : transactionSingleNum.trim();
    }

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
    
}
