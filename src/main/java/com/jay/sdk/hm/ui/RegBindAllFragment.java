/*
 * An empty fragment; newInstance returns a new one with no arguments.
 */
package com.jay.sdk.hm.ui;

import android.app.Fragment;

public class RegBindAllFragment extends Fragment {
    public static RegBindAllFragment newInstance() {
        return new RegBindAllFragment();
    }
}
