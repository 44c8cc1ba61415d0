/*
 * Reports a real-name check's result: whether the user is an adult, their age and a user info
 * parameter, or a failure message.
 */
package com.belrevex.open.fastaccess.channel.callback;

public interface RealNameAuthCallBack {
    void onSuccess(Boolean isAdult, Integer age, String user_info_param);

    void onFail(String msg);

    /**
     * The channel has no real-name check.
     */
    void notSupport();
}
