/*
 * Product details held entirely as public Strings, including volume and both prices, so the
 * numbers arrive as text. The eight-argument constructor fills every field; the empty one leaves
 * them all null.
 */
package com.caltalin.app.bean;

public class productinfo {
	
	public String productId;
	
	public String productName;

	public String productDesc;

	public String productRegins;
	
	public String volume;
	
	public String productAmount;
	
	public String promotionPrice;
	
	public String normalPrice;
	

	public productinfo() {
		
	}
	
	public productinfo(String productId, String productName,
			String productDesc, String productRegins, String volume,
			String productAmount, String promotionPrice, String normalPrice) {
		this.productId = productId;
		this.productName = productName;
		this.productDesc = productDesc;
		this.productRegins = productRegins;
		this.volume = volume;
		this.productAmount = productAmount;
		this.promotionPrice = promotionPrice;
		this.normalPrice = normalPrice;
	}
	
}
