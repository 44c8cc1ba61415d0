/*
 * One callback method; HttpTask calls it once per execute.
 */
package com.belrevex.open.fastaccess.channel.util;

/**
 * Receives an HttpTask's result on the UI thread: httpCode 1 with the body, or 0 with the error.
 */
public interface AsyncHttpResponse {
    void getMsg(int httpCode, String retMsg);
}
