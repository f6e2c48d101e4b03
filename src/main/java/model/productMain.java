/*
 * Public-field product record with no explicit constructor or methods. It has CatBean's fields
 * minus updateTime and enableStatus, plus isWeight.
 */
package model;

public class productMain {

  public int productId;

  public int productCateGory;

  public String productName;

  public String productDesc;

  public  String pmodel;

  public  String normalPrice;
  public  String promotionPrice;

  public  int priority;

  public  String productRegion;
  public int productAmount;

  public  String imgAddr;

  /**
   * A plain int flag; this class gives no meaning to its values.
   */
  public int isWeight;
  public  String firstImg;
  public int imgPriority;

  public String productInfoDesc;
  public String pom;
  public long volume;



  public int shopId;
}
