/*
 * Passed to the channel's pay and also stored as its payCallback; results arrive as plain text.
 */
package com.belrevex.open.fastaccess.channel;

public interface PayCallback {
    void onSuccess(String result);

    void onFail(String result);
}
