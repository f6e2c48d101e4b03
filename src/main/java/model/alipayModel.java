/*
 * Serializable set of trade parameters named after Alipay's order fields. The four-argument
 * constructor fixes timeout_express to "30m" and product_code to "QUICK_MSECURITY_PAY" and copies
 * the amount, subject, body and trade number, while the no-arg constructor leaves every field
 * null.
 */
package model;

import java.io.Serializable;

public class alipayModel implements Serializable{
    public String timeout_express;
    public String product_code;
    /**
     * The amount is kept as a String and is not checked here.
     */
    public String total_amount;
    public String subject;
    public String body;
    public String out_trade_no;

    public alipayModel() {
    }

    public alipayModel(String total_amount, String subject, String body, String out_trade_no) {
        this.timeout_express = "30m";

        this.product_code = "QUICK_MSECURITY_PAY";
        this.total_amount = total_amount;
        this.subject = subject;
        this.body = body;
        this.out_trade_no = out_trade_no;
    }

    @Override
    public String toString() {
        return "alipayModel{" +
                "timeout_express='" + timeout_express + '\'' +
                ", product_code='" + product_code + '\'' +
                ", total_amount='" + total_amount + '\'' +
                ", subject='" + subject + '\'' +
                ", body='" + body + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                '}';
    }
}
