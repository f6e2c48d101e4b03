/*
 * Serializable row for one cart item, keeping store and goods ids and names, prices, colour, size,
 * image, quantity and cart id. The 17-argument constructor sets every field except orderId,
 * productExtId, shopId and meg, which stay 0 or null. toString prints fourteen fields and leaves
 * out shopcartId, productName, pricev and those four.
 */
package model;

import java.io.Serializable;

public class carModel implements Serializable {
    public int shopcartId;
    public String time;
    public String phone;

    public String StoreInfo_id;
    public String StoreInfo_name;
    public String GoodsInfo_id;
    public String GoodsInfo_name;
    public String desc;
    public double price;
    public double prime_price;
    public String color;
    public String size;
    public String   imageUrl;

    public long id;
    public int count;
    public String productName;
    /**
     * A String beside the double price and prime_price; this class never converts between them.
     */
    public String pricev;


    public String orderId;

  public  int productExtId;
  public int shopId;
  public String meg;

    public carModel() {
    }

    /**
     * The parameter order differs from the field order: id comes after productName, and count
     * comes before them. Callers must match this order, because several neighbouring parameters
     * share a type.
     */
    public carModel(int shopcartId, String time, String phone, String storeInfo_id, String storeInfo_name, String goodsInfo_id, String goodsInfo_name, String desc, double price, double prime_price, String color, String size, String imageUrl, int count, String productName, long id, String pricev) {
        this.shopcartId = shopcartId;
        this.time = time;
        this.phone = phone;
        // These four assignments need no this prefix because the fields start with a capital
        // letter and so differ from the lowercase parameter names.
        StoreInfo_id = storeInfo_id;
        StoreInfo_name = storeInfo_name;
        GoodsInfo_id = goodsInfo_id;
        GoodsInfo_name = goodsInfo_name;
        this.desc = desc;
        this.price = price;
        this.prime_price = prime_price;
        this.color = color;
        this.size = size;
        this.imageUrl = imageUrl;
        this.count = count;
        this.productName = productName;
        this.id = id;
        this.pricev = pricev;
    }

    @Override
    public String toString() {
        return "carModel{" +
                "id=" + id +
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
                '}';
    }
}
