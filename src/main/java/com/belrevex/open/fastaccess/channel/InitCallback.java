/*
 * Receives the channel's init outcome; FastSdk also calls onInitFail when it cannot create the
 * channel.
 */
package com.belrevex.open.fastaccess.channel;

public interface InitCallback {
    void onInitSuccess(String result);

    void onInitFail(String result);
}
