/*
 * Serializable bean for one coupon held by a user, with private fields and a getter and setter for
 * each. The setters for conditions, couponName, discount and remark trim surrounding whitespace
 * and keep null as null. All other setters store the value unchanged, including the two time
 * fields, which are plain Strings.
 */
package model;

import java.io.Serializable;

public class MnCouponPerson implements Serializable {

    /**
     * Boxed ids, type and status, so an unset value reads as null, not 0.
     */
    private Integer couponPersonId;

    private Integer couponType;

    private String conditions;

    private String discount;

    private Integer couponMainId;

    private Integer userId;

    private String closeTime;

    private String createTime;

    private String remark;

    private Integer couponStatus;

    private String couponName;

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
     * Unlike the text setters below, the time setters do not trim, so spaces in a time string are
     * kept.
     */
    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setConditions(String conditions) {
        // Trimming turns " over 100 " into "over 100". The null check avoids calling trim on null,
        // so a null argument is stored as null.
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
