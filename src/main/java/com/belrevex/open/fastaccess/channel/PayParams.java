/*
 * Carries one purchase request from the game to the channel's pay: the amount, the item name and
 * id, the count, the game's callbackInfo and extra key/value pairs. getCallBackInfo wraps
 * callbackInfo together with the product, channel and uid for the charge server.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.HashMap;
import java.util.Map;

public class PayParams {
    private int amount;
    private String itemName;
    private String callbackInfo;
    private String itemId;
    private int count;
    /**
     * Starts as an empty map, so addExtendParam needs no setup; adding a key again replaces the
     * earlier value.
     */
    private Map<String, String> extendParams = new HashMap<>();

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

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void addExtendParam(String key, String value) {
        extendParams.put(key, value);
    }
}
