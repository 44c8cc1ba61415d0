/*
 * One-string callback that FastSdk moves ahead of other special-function parameters.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * Older special-function callback that receives one string.
 */
public interface CommonCallback {
    void process(String result);
}
