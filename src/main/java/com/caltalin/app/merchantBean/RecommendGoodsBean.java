/*
 * Plain value holder for a recommended product; price is a BigDecimal while oldPrice stays a
 * String, so only the current price can take part in arithmetic.
 */
package com.caltalin.app.merchantBean;

import java.math.BigDecimal;

/**
 * 推荐商品
 */
public class RecommendGoodsBean {
    public String desc;//商品描述
    public String imgUrl;//商品图片
    public BigDecimal price;//现价
    public String oldPrice;//原价

    public RecommendGoodsBean(String desc, String imgUrl, BigDecimal price, String oldPrice) {
        this.desc = desc;
        this.imgUrl = imgUrl;
        this.price = price;
        this.oldPrice = oldPrice;
    }
}
