package com.quicksdk.entity;

/** Stand-in for the QuickSDK channel SDK (not served by any registry): called members only. */
public class OrderInfo {
    public String cpOrderID, goodsName, goodsDesc, goodsID, extrasParams;
    public int count;
    public double amount;

    public void setCpOrderID(String v) { cpOrderID = v; }
    public void setGoodsName(String v) { goodsName = v; }
    public void setGoodsDesc(String v) { goodsDesc = v; }
    public void setGoodsID(String v) { goodsID = v; }
    public void setExtrasParams(String v) { extrasParams = v; }
    public void setCount(int v) { count = v; }
    public void setAmount(double v) { amount = v; }
}
