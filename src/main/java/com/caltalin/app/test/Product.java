/*
 * Mutable holder for one product that Parser fills field by field; the class declares setters
 * only, so nothing here reads the values back.
 */
package com.caltalin.app.test;

/**
 * 一个商品（Parser 从 food_json 的各分类里取出）
 */
public class Product {
    /**
     * The int fields start at 0 and the String fields at null until their setter is called.
     */
    private int productId;
    //所属分类的名称
    private String type;
    private String foodName;
    private double foodPrice;
    private int salesCount;
    private String imageUrl;
    //所属分类的序号
    private int seleteId;

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setFoodPrice(double foodPrice) {
        this.foodPrice = foodPrice;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSeleteId(int seleteId) {
        this.seleteId = seleteId;
    }
}
