/*
 * Flat public fields for a product edit; both prices are held as strings and volume as a long, so
 * values arrive unparsed and unconverted.
 */
package model;

public class updatemodel {
    public int shopId;
    public int productId;
    public String productName;
    public String firstImg;
    public String pmodel;
    public int produuctAmount;
    public String promotionPrice;
    public String pom;
    public String normalPrice;
    public long volume;
    public int isWeight;
    public int productCateGory;
    public String productDesc;
    public String imgAddr;
    public String productRegion;
    public int priority;
}
