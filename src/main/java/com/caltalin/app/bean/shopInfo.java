/*
 * Plain data holder for a shop's description, region, phone and owning user id, with public fields
 * and a toString that prints all four values.
 */
package com.caltalin.app.bean;

public class shopInfo {

    public String shopDesc;

    public String shopregion;

    public String shopphone;

    public String userId;


    public shopInfo(String shopDesc, String shopregion, String shopphone, String userId) {
        this.shopDesc = shopDesc;
        this.shopregion = shopregion;
        this.shopphone = shopphone;
        this.userId = userId;
    }

    /**
     * The no-argument constructor leaves every field null, so toString then prints null for each
     * value.
     */
    public shopInfo() {
    }

    @Override
    public String toString() {
        return "shopInfo{" +
                "shopDesc='" + shopDesc + '\'' +
                ", shopregion='" + shopregion + '\'' +
                ", shopphone='" + shopphone + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
