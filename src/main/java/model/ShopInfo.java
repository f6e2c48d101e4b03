/*
 * Serializable shop record with public fields. The four-argument constructor sets description,
 * region, phone and user id but not shopname, which stays null until assigned. toString prints
 * shopname last. Here userId is a String, while most other beans in this package use a number.
 */
package model;

import java.io.Serializable;

public class ShopInfo implements Serializable{
    public  String shopname;
    public  String shopDesc;

    public String shopregion;
    public String shopphone;
    public String userId;

    public ShopInfo() {
    }

    public ShopInfo(String shopDesc, String shopregion, String shopphone, String userId) {
        this.shopDesc = shopDesc;
        this.shopregion = shopregion;
        this.shopphone = shopphone;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "ShopInfo{" +
                "shopDesc='" + shopDesc + '\'' +
                ", shopregion='" + shopregion + '\'' +
                ", shopphone='" + shopphone + '\'' +
                ", userId='" + userId + '\'' +
                ", shopname='" + shopname + '\'' +
                '}';
    }
}
