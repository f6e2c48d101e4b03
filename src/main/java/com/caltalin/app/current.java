/*
 * Holds paging and search criteria for a product query. The constructor sets only page, size and
 * search text, so volume, price, region and shop id stay null until assigned through their public
 * fields. toString lists all seven fields and quotes the string ones.
 */
package com.caltalin.app;

public class current {

     public Integer currentPage;
     public Integer pageSize;
    public String searchContent;
    public String volume;

    public String searchPrice;
    public String searchRegion;
    public String shopId;

    @Override
    public String toString() {
        return "current{" +
                "currentPage=" + currentPage +
                ", pageSize=" + pageSize +
                ", searchContent='" + searchContent + '\'' +
                ", volume='" + volume + '\'' +
                ", searchPrice='" + searchPrice + '\'' +
                ", searchRegion='" + searchRegion + '\'' +
                ", shopId='" + shopId + '\'' +
                '}';
    }

    public current(Integer currentPage, Integer pageSize, String searchContent) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.searchContent = searchContent;
    }
}
