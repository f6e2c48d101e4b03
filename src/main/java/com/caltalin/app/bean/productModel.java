/*
 * Product display data in public fields, with prices as Strings and volume as a Long. The
 * seven-argument constructor fills only the product fields; shopId, productRegin, shopImg,
 * shopName and productAmount stay null until assigned directly.
 */
package com.caltalin.app.bean;

public class productModel {
	public String productId;
	public String productName;
	public String productDesc;
	public String imgAddr;
	public String normalPrice;
	public String promotionPrice;
	
	/**
	 * volume is a boxed Long, so it can be null and must be checked before unboxing.
	 */
	public Long volume;
	
	public String shopId;
	
	public String productRegin;
	
	public String shopImg;
	
	public String shopName;
	
	public String productAmount;
		
	public productModel() {
		
	}
	
	public productModel(String productId, String productName, String productDesc,String imgAddr,
			String normalPrice, String promotionPrice, Long volume) {
		this.productId = productId;
		this.productName = productName;
		this.productDesc = productDesc;
		this.imgAddr = imgAddr;
		this.normalPrice = normalPrice;
		this.promotionPrice = promotionPrice;
		this.volume = volume;
	}

	@Override
	public String toString() {
		// Every field except volume is quoted, so a null String prints as 'null' and a null volume
		// prints as null.
		return "productModel{" +
				"productId='" + productId + '\'' +
				", productName='" + productName + '\'' +
				", productDesc='" + productDesc + '\'' +
				", imgAddr='" + imgAddr + '\'' +
				", normalPrice='" + normalPrice + '\'' +
				", promotionPrice='" + promotionPrice + '\'' +
				", volume=" + volume +
				", shopId='" + shopId + '\'' +
				", shopImg='" + shopImg + '\'' +
				", shopName='" + shopName + '\'' +
				", productRegin='" + productRegin + '\'' +
				", productAmount='" + productAmount + '\'' +
				'}';
	}
}
