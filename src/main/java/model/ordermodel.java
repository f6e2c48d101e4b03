/*
 * Public-field order record. The nine-argument constructor sets the ids, payment fields and cart
 * number, leaving totalprice, noteId, postFee, addressId, assetId and bindingId at 0 or null. Here
 * orderId is an int, while AppOrderPayBean and MnOrder hold it as a String.
 */
package model;

public class ordermodel {

    public double totalprice;

    public int orderId;

    public String noteId;

    public int paymentType;

    public double paymentPrice;

    public int paymentStatus;

    public int userId;

    public int shopId;

    public int shopcartId;

    public int productExtId;

    public int cartNumber;

  public double postFee;

  public int addressId;


  /**
   * A long, unlike the int ids around it.
   */
  public  long assetId;

  public int bindingId;


    public ordermodel() {
    }

    public ordermodel(int orderId,  int paymentType, double paymentPrice, int paymentStatus, int userId, int shopId, int shopcartId, int productExtId, int cartNumber) {
        this.orderId = orderId;

        this.paymentType = paymentType;
        this.paymentPrice = paymentPrice;
        this.paymentStatus = paymentStatus;
        this.userId = userId;
        this.shopId = shopId;
        this.shopcartId = shopcartId;
        this.productExtId = productExtId;
        this.cartNumber = cartNumber;
    }
}
