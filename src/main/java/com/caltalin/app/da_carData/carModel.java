/*
 * Holds one cart row as public fields that mirror the car table columns. carService fills them
 * from cursors and copies them into ContentValues on insert. toString prints every field except
 * pricev, and insert logs it.
 */
package com.caltalin.app.da_carData;

import java.io.Serializable;

public class carModel  implements Serializable{
    /**
     * Row id assigned by SQLite; it stays 0 on a model built in memory and insert does not write
     * it.
     */
    public long id;//主键
    public String time;//产生时间

    public int shopcartId;

    public String phone; //用户手机号码

    public String StoreInfo_id;//商家id
    public String StoreInfo_name;//商家名称

    public String GoodsInfo_id;//商品id
    public String GoodsInfo_name;//商品名称
    public String desc;//商品描述
    public double price;//商品价格
    public double prime_price;//原价
    public String color;//商品颜色
    public String productName;
    public String size;//商品规格
    public String imageUrl;//商品信息图片
    /**
     * Has no column in the car table, so carService neither stores it nor reads it back.
     */
    public String pricev;
    public int count;//购物车商品数量

    public carModel(){}



    /**
     * Sets thirteen fields; id, shopcartId, productName and pricev keep their defaults of 0 or
     * null, so shopcartId and productName must be set separately before insert if they are to be
     * stored.
     */
    public carModel(String time, String phone, String storeInfo_id, String storeInfo_name, String goodsInfo_id, String goodsInfo_name, String desc, double price,double prime_price, String color, String size, String imageUrl, int count) {
        this.time = time;
        this.phone = phone;
        StoreInfo_id = storeInfo_id;
        StoreInfo_name = storeInfo_name;
        GoodsInfo_id = goodsInfo_id;
        GoodsInfo_name = goodsInfo_name;
        this.desc = desc;
        this.price = price;
        this.prime_price= prime_price;
        this.color = color;
        this.size = size;
        this.imageUrl = imageUrl;

        this.count = count;
    }

    @Override
    public String toString() {
        return "carModel{" +
                "id=" + id +
                ", shopcartId=" + shopcartId +
                ", time='" + time + '\'' +
                ", phone='" + phone + '\'' +
                ", StoreInfo_id='" + StoreInfo_id + '\'' +
                ", StoreInfo_name='" + StoreInfo_name + '\'' +
                ", GoodsInfo_id='" + GoodsInfo_id + '\'' +
                ", GoodsInfo_name='" + GoodsInfo_name + '\'' +
                ", desc='" + desc + '\'' +
                ", price=" + price +
                ", prime_price=" + prime_price +
                ", color='" + color + '\'' +
                ", size='" + size + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", count=" + count +
                ", productName='" + productName + '\'' +
                '}';
    }
}
