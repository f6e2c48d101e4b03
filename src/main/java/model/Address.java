/*
 * Serializable bean holding one address record: recipients, region, street name, telephone, its
 * own id and the owning user's id, with a plain getter and setter for each field.
 */
package model;

import java.io.Serializable;

public class Address implements Serializable {

    /**
     * Boxed Integer, as is userId, so an unset id stays null instead of defaulting to 0.
     */
    private Integer addressId;

    private String recipients;

    private String reciveRegion;

    private String streetName;

    private String tel;

    private Integer userId;

    public Integer getAddressId() {
        return addressId;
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

    public Integer getUserId() {
        return userId;
    }

    public void setAddressId(Integer addressId) {
        this.addressId = addressId;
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

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
