/*
 * Answers, through one boolean, whether third-party payment is supported.
 */
package com.belrevex.open.fastaccess.channel.callback;

public interface ThirdPayCallback {
    void result(boolean isSupport);
}
