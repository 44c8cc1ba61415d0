package com.tencent.ysdk.module.pay;

/**
 * Stand-in for YSDK's payment result (see YSDKApi). payState 0 is paid, 1 cancelled.
 */
public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public int realSaveNum;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", realSaveNum=" + realSaveNum + "}";
    }
}
