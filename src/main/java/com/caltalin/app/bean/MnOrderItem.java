/*
 * Holds one order line: id, product name and image, Float total and unit prices, quantity, parent
 * orderId, status, and an extension id and name. The setters for orderId, productExtName,
 * productImg and productName trim and pass null through. The numeric and time setters store values
 * as given. It is Serializable.
 */
package com.caltalin.app.bean;

import java.io.Serializable;

public class MnOrderItem implements Serializable {
    private Integer orderitemId;

    private String productName;

    private String productImg;

    /**
     * totalprice is set separately from unitPrice and number, and the bean never computes it. For
     * 3 items at 2.5, the caller must supply 7.5 itself.
     */
    private Float totalprice;

    private Float unitPrice;

    private String createTime;

    private Integer number;

    /**
     * Both this setter and MnOrder.setOrderId trim, so an id given as " A1 " to either one is
     * stored as "A1".
     */
    private String orderId;

    private Integer enableStatus;

    private Integer productExtId;

    private String productExtName;

    /**
     * createTime is a String and is stored untrimmed.
     */
    public String getCreateTime() {
		return createTime;
	}

	public Integer getEnableStatus() {
		return enableStatus;
	}

	public Integer getNumber() {
		return number;
	}

	public String getOrderId() {
		return orderId;
	}

	public Integer getOrderitemId() {
		return orderitemId;
	}

	public Integer getProductExtId() {
		return productExtId;
	}

	public String getProductExtName() {
		return productExtName;
	}

	public String getProductImg() {
		return productImg;
	}

	public String getProductName() {
		return productName;
	}

	public Float getTotalprice() {
		return totalprice;
	}

	public Float getUnitPrice() {
		return unitPrice;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setEnableStatus(Integer enableStatus) {
		this.enableStatus = enableStatus;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public void setOrderId(String orderId) {
        // Null passes through unchanged, so an order line can exist with no orderId.
        this.orderId = orderId == null ? null : orderId.trim();
    }

	public void setOrderitemId(Integer orderitemId) {
		this.orderitemId = orderitemId;
	}

	public void setProductExtId(Integer productExtId) {
		this.productExtId = productExtId;
	}

	public void setProductExtName(String productExtName) {
        this.productExtName = productExtName == null ? null : productExtName.trim();
    }

	public void setProductImg(String productImg) {
        this.productImg = productImg == null ? null : productImg.trim();
    }

	public void setProductName(String productName) {
        this.productName = productName == null ? null : productName.trim();
    }

	public void setTotalprice(Float totalprice) {
		this.totalprice = totalprice;
	}

	public void setUnitPrice(Float unitPrice) {
		this.unitPrice = unitPrice;
	}
    
}
