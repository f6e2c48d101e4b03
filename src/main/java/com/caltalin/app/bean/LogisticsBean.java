/*
 * Groups shipment details for a user: String ids and names, a time string, and two String lists.
 * Only addressList is created in the constructor; goodIdList stays null until setGoodIdList is
 * called.
 */
package com.caltalin.app.bean;

import java.util.ArrayList;
import java.util.List;

public class LogisticsBean {
	private String userId;
	private String expressId;
	private String expressCompany;
	private String courier;
	private String time;
	private List<String> addressList;
	private List<String> goodIdList;
	
	/**
	 * Starting addressList as an empty ArrayList lets callers add entries through getAddressList()
	 * right away. setAddressList replaces the reference instead of copying the list.
	 */
	public LogisticsBean() {
		addressList = new ArrayList<String>();
	}
	
	public List<String> getAddressList() {
		return addressList;
	}
	public String getCourier() {
		return courier;
	}
	public String getExpressCompany() {
		return expressCompany;
	}
	public String getExpressId() {
		return expressId;
	}
	public List<String> getGoodIdList() {
		return goodIdList;
	}
	public String getTime() {
		return time;
	}
	public String getUserId() {
		return userId;
	}
	public void setAddressList(List<String> addressList) {
		this.addressList = addressList;
	}
	public void setCourier(String courier) {
		this.courier = courier;
	}
	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}
	public void setExpressId(String expressId) {
		this.expressId = expressId;
	}
	public void setGoodIdList(List<String> goodIdList) {
		this.goodIdList = goodIdList;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
	/**
	 * Logistics is a non-static inner class, so each instance needs an enclosing LogisticsBean. It
	 * pairs a time with an address in public fields.
	 */
	class Logistics {
		public String time;
		public String address;
		 
	}
}
