/*
 * A general callback whose one method reports a function code, whether it succeeded, and any extra
 * values.
 */
package com.belrevex.open.fastaccess.channel.callback;

public interface CommonCallback {
    void process(int functionCode, boolean result, Object... objects);
}
