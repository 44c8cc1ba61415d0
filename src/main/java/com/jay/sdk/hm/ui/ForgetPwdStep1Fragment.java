/*
 * An empty fragment; newInstance returns a new one with no arguments.
 */
package com.jay.sdk.hm.ui;

import android.app.Fragment;

public class ForgetPwdStep1Fragment extends Fragment {
    public static ForgetPwdStep1Fragment newInstance() {
        return new ForgetPwdStep1Fragment();
    }
}
