package com.caltalin.app.fragment_ellatra;

/**
 * 商品详情页的"详情"标签：图文详情网页（GoodsDetailWebFragment）
 */
public class detailed extends GoodsDetailWebFragment {
}
