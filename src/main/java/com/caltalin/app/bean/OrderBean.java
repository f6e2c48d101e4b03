/*
 * Collects display data for one order: an int state, an id, two float prices, a name and four
 * String lists. The counts are derived from list sizes rather than stored, so they reflect
 * whichever lists were last set.
 */
package com.caltalin.app.bean;

import java.util.List;

public class OrderBean {
	
	/**
	 * orderState is a primitive int and starts at 0 on a new bean.
	 */
	private int orderState;
	
	private String orderId;
	private float goodOnePrice;
	private float goodsPromotionPrice;
	private String goodsName;
	private List<String> goodsImgUrlList;
	private List<String> expressIdList;
	private List<String> mallIdList;
	private List<String> mallNameList;
	
	public String getOrderId() {
		return orderId;
	}
	
	public List<String> getExpressIdList() {
		return expressIdList;
	}
	/**
	 * Returns the size of mallIdList, so two mall ids give 2. It throws NullPointerException if
	 * setMallIdList was never called.
	 */
	public int getExpressCount(){
		return mallIdList.size();
	}
	public float getGoodOnePrice() {
		return goodOnePrice;
	}
	public List<String> getGoodsImgUrlList() {
		return goodsImgUrlList;
	}
	/**
	 * Counts image URLs, so three entries in goodsImgUrlList give 3. The list must be set first or
	 * this throws NullPointerException.
	 */
	public int getGoodsCount(){
		return goodsImgUrlList.size();
	}
	public String getGoodsName() {
		return goodsName;
	}
	public float getGoodsPromotionPrice() {
		return goodsPromotionPrice;
	}
	public int getOrderState() {
		return orderState;
	}
	public List<String> getMallIdList() {
		return mallIdList;
	}
	public List<String> getMallNameList() {
		return mallNameList;
	}
	public void setExpressIdList(List<String> expressIdList) {
		this.expressIdList = expressIdList;
	}
	public void setGoodOnePrice(float goodOnePrice) {
		this.goodOnePrice = goodOnePrice;
	}
	public void setGoodsImgUrlList(List<String> goodsImgUrlList) {
		this.goodsImgUrlList = goodsImgUrlList;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public void setGoodsPromotionPrice(float goodsPromotionPrice) {
		this.goodsPromotionPrice = goodsPromotionPrice;
	}
	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}
	public void setMallIdList(List<String> mallIdList) {
		this.mallIdList = mallIdList;
	}
	public void setMallNameList(List<String> mallNameList) {
		this.mallNameList = mallNameList;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
