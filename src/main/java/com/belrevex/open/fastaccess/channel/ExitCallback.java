/*
 * Passed unchanged through FastSdk.exit to the exit implementation of the channel.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * onExitSuccess: the channel showed its own exit; onCustomExit: the game shows its own.
 */
public interface ExitCallback {
    void onExitSuccess(String customParams);

    void onCustomExit(String customParams);
}
