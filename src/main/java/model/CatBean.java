/*
 * Public-field record for one product, keeping its category, name, descriptions, prices, stock
 * amount, images and shop. The 12-argument constructor sets the first twelve fields. imgPriority,
 * productInfoDesc, pom, volume, updateTime, shopId and enableStatus stay at their defaults until
 * assigned, and toString leaves them out.
 */
package model;

public class CatBean {


  public   int productId;


     public int productCateGory;



    public String productName;


    public String productDesc;

    public  String pmodel;



    /**
     * Prices are kept as Strings, so nothing here checks or parses them as numbers.
     */
    public  String normalPrice;
    public  String promotionPrice;

    public  int priority;

    public  String productRegion;
    public int productAmount;

    public  String imgAddr;
    public  String firstImg;

    public int imgPriority;

    public String productInfoDesc;
    public String pom;
    public long volume;



    /**
     * Stored as a long, unlike the String dates of some other beans in this package.
     */
    public long updateTime;
    public int shopId;
    public int enableStatus;

    /**
     * Leaves every int and long at 0 and every String at null.
     */
    public CatBean() {
    }

    public CatBean(int productId, int productCateGory, String productName, String productDesc, String pmodel, String normalPrice, String promotionPrice, int priority, String productRegion, int productAmount, String imgAddr, String firstImg) {
        this.productId = productId;
        this.productCateGory = productCateGory;
        this.productName = productName;
        this.productDesc = productDesc;
        this.pmodel = pmodel;
        this.normalPrice = normalPrice;
        this.promotionPrice = promotionPrice;
        this.priority = priority;
        this.productRegion = productRegion;
        this.productAmount = productAmount;
        this.imgAddr = imgAddr;
        this.firstImg = firstImg;
    }

    @Override
    public String toString() {
        return "CatBean{" +
                "productId=" + productId +
                ", productCateGory=" + productCateGory +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", pmodel='" + pmodel + '\'' +
                ", normalPrice='" + normalPrice + '\'' +
                ", promotionPrice='" + promotionPrice + '\'' +
                ", priority=" + priority +
                ", productRegion='" + productRegion + '\'' +
                ", productAmount=" + productAmount +
                ", imgAddr='" + imgAddr + '\'' +
                ", firstImg='" + firstImg + '\'' +
                '}';
    }
}
