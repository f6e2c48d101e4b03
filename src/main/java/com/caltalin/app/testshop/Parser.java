/*
 * Reads the bundled food_json raw resource, parses it with fastjson into a DataResult, and
 * flattens every category's food list into one list of Product objects. Each product carries its
 * category's title as its type and the category's position as its selete id, so an item can be
 * traced back to its category.
 */
package com.caltalin.app.testshop;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.test.DataResult;
import com.caltalin.app.test.Product;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * json解析器
 */

public class Parser {

    public static List<Product> getCateProductList(Context context) {
        InputStream food_json = context.getResources().openRawResource(R.raw.food_json);

        try {
            byte[] bindata = new byte[food_json.available()];

            food_json.read(bindata);

            String josn = new String(bindata, "utf-8");
            DataResult dataResult = JSONObject.parseObject(josn, DataResult.class);
            List<Product> dataList = new ArrayList<>();
            // Order is category first, then food within it; two categories holding 3 and 2 foods
            // give 5 products, the last two with selete id 1.
            for (int i = 0; i < dataResult.getResults().size(); i++) {

                for (int j = 0; j < dataResult.getResults().get(i).getFoodList().size(); j++) {
                    DataResult.ResultsBean.FoodListBean foodListBean = dataResult.getResults().get(i).getFoodList().get(j);
                    Product product = new Product();
                    product.setProductId(foodListBean.getID());
                    product.setType(dataResult.getResults().get(i).getTitle());
                    product.setFoodName(foodListBean.getFoodName());
                    product.setFoodPrice(foodListBean.getFoodPrice());
                    product.setSalesCount(foodListBean.getSalesCount());
                    product.setImageUrl(foodListBean.getImageUrl());
                    product.setSeleteId(i);
                    dataList.add(product);
                }
            }

            return dataList;
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure gives null rather than an empty list, so callers must check for it.
            return null;
        }
    }


}
