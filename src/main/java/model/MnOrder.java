/*
 * Bean for one order line shown with its delivery details: order id, product and variant names,
 * unit and total price, quantity, payment status, logistics number, image, message and a type
 * code. Each field except message has a getter and setter. The image URL has two accessor pairs
 * spelled with different capitalisation, and both read and write the same field.
 */
package model;

public class MnOrder {

    public String orderId;

    public String streetName;

    public String productExtName;

    /**
     * Held as a primitive double, so an absent total reads as 0.0. Nothing in this class computes
     * it from unitPrice and number.
     */
    public double totalprice;

    public String productName;

    public String tel;

    /**
     * The only boxed number in this class, so userId alone can be null.
     */
    public Integer userId;

    public String recipients;

    /**
     * A long, so an unset time reads as 0.
     */
    public long createTime;

    public int number;

    public String logisticsNum;

    public int paymentStatus;

    public double unitPrice;

    public String imageUrl;
  /**
   * No getter or setter exists for message, and toString leaves it out.
   */
  public String message;


    /**
     * A plain int code; this class gives no meaning to its values.
     */
    public int type; 



    public long getCreateTime() {
        return createTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Second spelling of getImageUrl, returning the same field, so callers using either name see
     * one value.
     */
    public String getImageurl() {
        return imageUrl;
    }

    public String getLogisticsNum() {
        return logisticsNum;
    }

    public int getNumber() {
        return number;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public String getProductExtName() {
        return productExtName;
    }

    public String getProductName() {
        return productName;
    }

    public String getRecipients() {
        return recipients;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getTel() {
        return tel;
    }

    public double getTotalprice() {
        return totalprice;
    }

    public int getType() {
        return type;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Writes the same field as setImageUrl, so whichever of the two setters runs last wins.
     */
    public void setImageurl(String imageurl) {
        this.imageUrl = imageurl;
    }

    public void setLogisticsNum(String logisticsNum) {
        this.logisticsNum = logisticsNum;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setProductExtName(String productExtName) {
        this.productExtName = productExtName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTotalprice(double totalprice) {
        this.totalprice = totalprice;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Labels the image field "imageurl" and omits message.
     */
    @Override
    public String toString() {
        return "MnOrder{" +
                "orderId='" + orderId + '\'' +
                ", streetName='" + streetName + '\'' +
                ", productExtName='" + productExtName + '\'' +
                ", totalprice=" + totalprice +
                ", productName='" + productName + '\'' +
                ", tel='" + tel + '\'' +
                ", userId=" + userId +
                ", recipients='" + recipients + '\'' +
                ", createTime=" + createTime +
                ", number=" + number +
                ", logisticsNum='" + logisticsNum + '\'' +
                ", paymentStatus=" + paymentStatus +
                ", unitPrice=" + unitPrice +
                ", imageurl='" + imageUrl + '\'' +
                ", type=" + type +
                '}';
    }
}
