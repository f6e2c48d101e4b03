/*
 * Data shape for a JSON list of categories: results holds one ResultsBean per category, each with
 * a title and a foodList of FoodListBean items carrying id, name, price, sales count and image
 * URL. Only getters and setters; nothing is computed or checked.
 */
package com.caltalin.app.test;

import java.util.List;

/**
 * res/raw/food_json.json 的内容：分类（title）和分类下的商品（foodList）
 */
public class DataResult {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * One category; foodList stays null, not empty, until it is set.
     */
    public static class ResultsBean {
        private String title;
        private List<FoodListBean> foodList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<FoodListBean> getFoodList() {
            return foodList;
        }

        public void setFoodList(List<FoodListBean> foodList) {
            this.foodList = foodList;
        }

        /**
         * One item; primitive fields that are never set keep 0, so a price or sales count of 0
         * looks the same as a missing value.
         */
        public static class FoodListBean {
            private int ID;
            private String foodName;
            /**
             * Price is kept as a double.
             */
            private double foodPrice;
            private int salesCount;
            private String imageUrl;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getFoodName() {
                return foodName;
            }

            public void setFoodName(String foodName) {
                this.foodName = foodName;
            }

            public double getFoodPrice() {
                return foodPrice;
            }

            public void setFoodPrice(double foodPrice) {
                this.foodPrice = foodPrice;
            }

            public int getSalesCount() {
                return salesCount;
            }

            public void setSalesCount(int salesCount) {
                this.salesCount = salesCount;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }
        }
    }
}
