/*
 * A one-method callback that hands back the result string of a BI send.
 */
package com.belrevex.open.fastaccess.channel.bi;

public interface SendBICallback {
    void onResult(String result);
}
