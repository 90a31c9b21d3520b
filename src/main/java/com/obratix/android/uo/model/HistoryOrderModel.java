/*
 * A plain data holder with public fields and no validation; moneyAmount is an int, as it is in
 * OrderInfo.
 */
package com.obratix.android.uo.model;

/**
 * One order of the signed-in user, as the order history lists it.
 */
public class HistoryOrderModel {
    public String tradeNo;
    public String productName;
    public int moneyAmount;
    public boolean paid;
}
