/*
 * Holds one shopping-cart entry: ids for the cart row, user, shop and product extension, an enable
 * flag, a quantity, a promotion price and four display strings. toString prints every field,
 * quoting only the strings.
 */
package model;

public class shopmodel {
    @Override
    public String toString() {
        return "shopmodel{" +
                "shopcartId=" + shopcartId +
                ", userId=" + userId +
                ", shopId=" + shopId +
                ", productExtId=" + productExtId +
                ", enableStatus=" + enableStatus +
                ", cartNumber=" + cartNumber +
                ", promotionPrice=" + promotionPrice +
                ", productImg='" + productImg + '\'' +
                ", shopName='" + shopName + '\'' +
                ", productName='" + productName + '\'' +
                ", pmodel='" + pmodel + '\'' +
                '}';
    }

    public  int shopcartId;
    public  int userId;
    public  int shopId;
    public  int productExtId;
    public  int enableStatus;
    public  int cartNumber;
    /**
     * Kept as a double here, while updatemodel carries promotionPrice and normalPrice as Strings.
     */
    public  double promotionPrice;
    public  String productImg;
    public  String shopName;
    public  String productName;
    public  String pmodel;
}
