/*
 * A public-field holder for the order the game passes to pay; nothing here checks or fills its
 * fields.
 */
package com.obratix.android.uo.model;

public class OrderInfo {
    public int moneyAmount;
    public String productName;
    public int productCount;
    public String tradeNo;
    public String subject;
    public String notify_url;
    public String extInfo;
    public String order_sign;
}
