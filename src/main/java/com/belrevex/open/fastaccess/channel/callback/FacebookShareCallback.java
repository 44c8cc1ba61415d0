/*
 * Reports how a Facebook share ended: posted with its post ID, failed with a message, or
 * cancelled.
 */
package com.belrevex.open.fastaccess.channel.callback;

public interface FacebookShareCallback {
    void onSuccess(String postId);

    void onError(String message);

    void onCancel();
}
