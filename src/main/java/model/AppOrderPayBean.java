/*
 * Public-field bean for an order's payment data: prices, post fee, shop and user ids, payment
 * status and type, logistics number, coupon and cart references, and timestamps as java.util.Date.
 * Every field is a boxed or reference type, so any of them can be null.
 */
package model;

import java.util.Date;

public class AppOrderPayBean {

    public String orderId;

    public Integer productExtId;

    public Double orderPrice;

    public String noteId;

    public String transactionSingleNum;

    public Double shopPayPrice;

    public Double postFee;

    public String message;

    public Date createTime;

    public Date updateTime;

    public Date endTime;

    public Integer shopId;

    public Date paymentTime;

    public Double paymentPrice;

    public Integer paymentType;

    public Integer logisticsNum;

    public Integer paymentStatus;

    public Integer userId;

    public Integer couponPersonId;

    public String shopName;

    public Integer cartNumber;

    public Integer shopcartId;

    public Double totalprice;

    public Integer addressId;
}
