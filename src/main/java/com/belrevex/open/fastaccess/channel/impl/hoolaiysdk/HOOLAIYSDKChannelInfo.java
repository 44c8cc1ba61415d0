/*
 * Holds channel configuration as plain bean properties, plus a list of configured products (Pay)
 * that purchases are matched against. getPayByPayParams builds a probe Pay from a request's item
 * name and amount. It then relies on List.indexOf, and so on Pay.equals, to find the configured
 * product with the same name and amount text.
 */
package com.belrevex.open.fastaccess.channel.impl.hoolaiysdk;

import android.text.TextUtils;

import com.belrevex.open.fastaccess.channel.PayParams;

import java.util.List;

public class HOOLAIYSDKChannelInfo {
    private String yyb_qqAppId;
    private String yyb_qqAppKey;

    private String yyb_wxAppId;
    private String yyb_wxAppKey;
    private String yyb_payAppKey;
    private String yyb_payAppKeyTest;

    private String yyb_msdkKey;
    private String sandboxie;
    private String coinName;
    /**
     * Boxed, so it stays null when never set, unlike an int field.
     */
    private Integer rate;
    private String zoneId;


    /**
     * Searched by getPayByPayParams; when null or empty, no product is ever found.
     */
    private List<Pay> appstoreProducts;

    public String getYyb_qqAppId() {
        return yyb_qqAppId;
    }

    public void setYyb_qqAppId(String yyb_qqAppId) {
        this.yyb_qqAppId = yyb_qqAppId;
    }

    public String getYyb_qqAppKey() {
        return yyb_qqAppKey;
    }

    public void setYyb_qqAppKey(String yyb_qqAppKey) {
        this.yyb_qqAppKey = yyb_qqAppKey;
    }

    public String getYyb_wxAppId() {
        return yyb_wxAppId;
    }

    public void setYyb_wxAppId(String yyb_wxAppId) {
        this.yyb_wxAppId = yyb_wxAppId;
    }

    public String getYyb_wxAppKey() {
        return yyb_wxAppKey;
    }

    public void setYyb_wxAppKey(String yyb_wxAppKey) {
        this.yyb_wxAppKey = yyb_wxAppKey;
    }

    public String getSandboxie() {
        return sandboxie;
    }

    public void setSandboxie(String sandboxie) {
        this.sandboxie = sandboxie;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public Integer getRate() {
        return rate;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getYyb_msdkKey() {
        return yyb_msdkKey;
    }

    public void setYyb_msdkKey(String yyb_msdkKey) {
        this.yyb_msdkKey = yyb_msdkKey;
    }

    public List<Pay> getAppstoreProducts() {
        return appstoreProducts;
    }

    public void setAppstoreProducts(List<Pay> appstoreProducts) {
        this.appstoreProducts = appstoreProducts;
    }

    /**
     * Returns null when the list is null or empty or when no entry matches, and the first match in
     * list order wins. payParams must be non-null because it is read before the search. Amounts
     * are compared as text. For item "gems" and amount 600 the probe is Pay("gems", "600"), so an
     * entry matches only if its storeName is "gems" and its storeAmount is exactly "600"; "600.0"
     * does not match.
     */
    public Pay getPayByPayParams(PayParams payParams) {
        if (appstoreProducts == null || appstoreProducts.size() == 0) {
            return null;
        }
        int amount = payParams.getAmount();
        // indexOf calls the probe's equals with each entry as the argument, so an entry needs a
        // non-empty name and amount to match.
        int index = appstoreProducts.indexOf(new Pay(payParams.getItemName(), "" + amount));
        if (index == -1) {
            return null;
        }
        return appstoreProducts.get(index);
    }

    public String getYyb_payAppKey() {
        return yyb_payAppKey;
    }

    public void setYyb_payAppKey(String yyb_payAppKey) {
        this.yyb_payAppKey = yyb_payAppKey;
    }

    public String getYyb_payAppKeyTest() {
        return yyb_payAppKeyTest;
    }

    public void setYyb_payAppKeyTest(String yyb_payAppKeyTest) {
        this.yyb_payAppKeyTest = yyb_payAppKeyTest;
    }

    /**
     * One configured product. storeId, storeDesc and storeNum are carried along but take no part
     * in matching.
     */
    public static class Pay {

        private String storeId;
        private String storeName;
        private String storeDesc;

        private String storeAmount;
        private String storeNum;

        public Pay() {
        }

        public Pay(String storeId) {
            this.storeId = storeId;
        }

        /**
         * Probe constructor that sets only the two fields equals compares.
         */
        public Pay(String storeName, String storeAmount) {
            this.storeAmount = storeAmount;
            this.storeName = storeName;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getStoreDesc() {
            return storeDesc;
        }

        public void setStoreDesc(String storeDesc) {
            this.storeDesc = storeDesc;
        }

        public String getStoreAmount() {
            return storeAmount;
        }

        public void setStoreAmount(String storeAmount) {
            this.storeAmount = storeAmount;
        }

        public String getStoreNum() {
            return storeNum;
        }

        public void setStoreNum(String storeNum) {
            this.storeNum = storeNum;
        }

        /**
         * Only the argument's name and amount are checked for emptiness. When both are non-empty
         * and equal this object's values, the result is true. Otherwise it falls back to
         * Object.equals, which is identity, so an argument with an empty name equals only itself.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Pay) {
                Pay testPay = (Pay) obj;
                if (!TextUtils.isEmpty(testPay.getStoreName()) && !TextUtils.isEmpty(testPay.getStoreAmount()) && testPay.getStoreName().equals(getStoreName()) && testPay.getStoreAmount().equals(getStoreAmount())) {
                    return true;
                }
            }
            return super.equals(obj);
        }
    }

}
