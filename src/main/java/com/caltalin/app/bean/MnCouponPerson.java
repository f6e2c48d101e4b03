/*
 * Holds one coupon row tied to a user: ids, name, conditions, discount, type and status codes,
 * String create and close times, and a remark. The setters for conditions, couponName, discount
 * and remark trim surrounding whitespace and pass null through; the other setters store values as
 * given. It is Serializable, with only String and Integer fields.
 */
package com.caltalin.app.bean;

import java.io.Serializable;

public class MnCouponPerson implements Serializable  {
    private Integer couponPersonId;

    private Integer userId;

    private Integer couponMainId;

    private String couponName;

    private String conditions;

    /**
     * discount is a String, so any amount or rate in it is kept as text and never parsed here.
     */
    private String discount;

    private Integer couponType;

    private Integer couponStatus;

    private String createTime;

    private String closeTime;

    private String remark;
    
    
    
    
    public String getCloseTime() {
		return closeTime;
	}

	public String getConditions() {
		return conditions;
	}

	public Integer getCouponMainId() {
		return couponMainId;
	}

	public String getCouponName() {
		return couponName;
	}

	public Integer getCouponPersonId() {
		return couponPersonId;
	}

	public Integer getCouponStatus() {
		return couponStatus;
	}

	public Integer getCouponType() {
		return couponType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDiscount() {
		return discount;
	}

	public String getRemark() {
		return remark;
	}

	public Integer getUserId() {
		return userId;
	}

	/**
	 * closeTime is stored untrimmed, unlike the four text fields whose setters trim.
	 */
	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	/**
	 * Null stays null instead of becoming an empty string, and " over 100 " is stored as "over
	 * 100".
	 */
	public void setConditions(String conditions) {
        this.conditions = conditions == null ? null : conditions.trim();
    }

	public void setCouponMainId(Integer couponMainId) {
		this.couponMainId = couponMainId;
	}

	public void setCouponName(String couponName) {
        this.couponName = couponName == null ? null : couponName.trim();
    }

	public void setCouponPersonId(Integer couponPersonId) {
		this.couponPersonId = couponPersonId;
	}

	public void setCouponStatus(Integer couponStatus) {
		this.couponStatus = couponStatus;
	}

	public void setCouponType(Integer couponType) {
		this.couponType = couponType;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDiscount(String discount) {
        this.discount = discount == null ? null : discount.trim();
    }

	public void setRemark(String remark) {
        this.remark = remark == null ? null : remark.trim();
    }

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
    
}
