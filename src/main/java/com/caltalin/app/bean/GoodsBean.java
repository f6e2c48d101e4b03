/*
 * Holds one goods record: String id, name, range and image location, plus int prices, counts and
 * other measures. The getters and setters copy values without checks. The int fields default to 0,
 * so a freshly built bean reports zero price, weight and sales rather than null.
 */
package com.caltalin.app.bean;

public class GoodsBean {
	private String goodId;
	private String name;
	/**
	 * Prices are whole ints, so a value like 9.5 cannot be stored unless the caller converts it
	 * first.
	 */
	private int costPrice;
	private int preferentialPrice;
	private int weight;
	private int commentCounts;
	private String range;
	private int retainFreshness;
	private int salesVolume;
	/**
	 * classId is a primitive int, so an unset class reads as 0 rather than null.
	 */
	private int classId;
	/**
	 * imgUrl is stored exactly as given, with no format check.
	 */
	private String imgUrl;
	
	
	
	public int getClassId() {
		return classId;
	}
	public String getGoodId() {
		return goodId;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getName() {
		return name;
	}
	public int getCostPrice() {
		return costPrice;
	}
	public int getPreferentialPrice() {
		return preferentialPrice;
	}
	public int getWeight() {
		return weight;
	}
	public int getCommentCounts() {
		return commentCounts;
	}
	public String getRange() {
		return range;
	}
	public int getRetainFreshness() {
		return retainFreshness;
	}
	public int getSalesVolume() {
		return salesVolume;
	}
	public void setClassId(int classId) {
		this.classId = classId;
	}
	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCostPrice(int costPrice) {
		this.costPrice = costPrice;
	}
	public void setPreferentialPrice(int preferentialPrice) {
		this.preferentialPrice = preferentialPrice;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public void setCommentCounts(int commentCounts) {
		this.commentCounts = commentCounts;
	}
	public void setRange(String range) {
		this.range = range;
	}
	public void setRetainFreshness(int retainFreshness) {
		this.retainFreshness = retainFreshness;
	}
	public void setSalesVolume(int salesVolume) {
		this.salesVolume = salesVolume;
	}
}
