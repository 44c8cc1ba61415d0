/*
 * A plain holder that can be filled two ways: the no-argument constructor plus the setters field
 * by field, or the three-argument constructor all at once. Nothing is checked, so amount may be
 * zero or negative and either string may be null.
 */
package com.belrevex.open.fastaccess.channel.impl.hoolaiysdk;

/**
 * The pending order PayManager keeps: coin count, item name and the charge server's pass-through
 * info.
 */
public class PayInfo {
    private int amount;
    private String itemName;
    private String callBackInfo;

    /**
     * Leaves amount at 0 and both strings null until the setters run.
     */
    public PayInfo() {
    }

    public PayInfo(int amount, String itemName, String callBackInfo) {
        this.amount = amount;
        this.itemName = itemName;
        this.callBackInfo = callBackInfo;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }
}
