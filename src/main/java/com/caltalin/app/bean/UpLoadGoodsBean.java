/*
 * Holds the seven text values of a goods upload, including counts and price, all as Strings with
 * plain getters and setters. Nothing here parses or checks them, so "abc" is stored as readily as
 * "12.5" and any arithmetic needs conversion elsewhere.
 */
package com.caltalin.app.bean;

public class UpLoadGoodsBean {
	
	private String goodsTitle;
	private String detailedDescribe;
	private String producingArea;
	/**
	 * counts and price stay Strings, so an empty or null value passes through unchanged.
	 */
	private String counts;
	private String price;
	private String goodsType;
	private String specifications;
	
	
	public String getCounts() {
		return counts;
	}
	public String getDetailedDescribe() {
		return detailedDescribe;
	}
	public String getGoodsTitle() {
		return goodsTitle;
	}
	public String getGoodsType() {
		return goodsType;
	}
	public String getPrice() {
		return price;
	}
	public String getProducingArea() {
		return producingArea;
	}
	public String getSpecifications() {
		return specifications;
	}
	public void setCounts(String counts) {
		this.counts = counts;
	}
	public void setDetailedDescribe(String detailedDescribe) {
		this.detailedDescribe = detailedDescribe;
	}
	public void setGoodsTitle(String goodsTitle) {
		this.goodsTitle = goodsTitle;
	}
	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setProducingArea(String producingArea) {
		this.producingArea = producingArea;
	}
	public void setSpecifications(String specifications) {
		this.specifications = specifications;
	}
}
