/*
 * Holds one address row as mutable boxed fields with plain getters and setters, and renders them
 * all in toString. No setter validates or trims, so every field can be null, including the Integer
 * flags.
 */
package com.caltalin.app.bean;

public class Address {
	private Integer userId;

    private Integer addressId;

    private String recipients;

    private String tel;

    private String reciveRegion;

    private String streetName;

    /**
     * isDefault is an Integer, not a boolean. Nothing in this class gives its values a meaning, so
     * callers decide which value marks the default address.
     */
    private Integer isDefault;

    private Integer citiesNumber;

    private String typeAll;

	public Integer getAddressId() {
		return addressId;
	}

	public Integer getCitiesNumber() {
		return citiesNumber;
	}

	public Integer getIsDefault() {
		return isDefault;
	}

	public String getRecipients() {
		return recipients;
	}

	public String getReciveRegion() {
		return reciveRegion;
	}

	public String getStreetName() {
		return streetName;
	}

	public String getTel() {
		return tel;
	}

	public String getTypeAll() {
		return typeAll;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setAddressId(Integer addressId) {
		this.addressId = addressId;
	}

	public void setCitiesNumber(Integer citiesNumber) {
		this.citiesNumber = citiesNumber;
	}

	public void setIsDefault(Integer isDefault) {
		this.isDefault = isDefault;
	}

	public void setRecipients(String recipients) {
		this.recipients = recipients;
	}

	public void setReciveRegion(String reciveRegion) {
		this.reciveRegion = reciveRegion;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setTypeAll(String typeAll) {
		this.typeAll = typeAll;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// Strings are wrapped in single quotes and numbers are not, so a null String prints as
		// 'null' while a null Integer prints as null. For example, a bean with only userId 7 set
		// begins Address{userId=7, addressId=null, recipients='null'.
		return "Address{userId=" + userId + ", addressId=" + addressId
				+ ", recipients='" + recipients + "', tel='" + tel
				+ "', reciveRegion='" + reciveRegion + "', streetName='"
				+ streetName + "', isDefault=" + isDefault + ", citiesNumber="
				+ citiesNumber + ", typeAll='" + typeAll + "'}";
	}
    
    
    
}
