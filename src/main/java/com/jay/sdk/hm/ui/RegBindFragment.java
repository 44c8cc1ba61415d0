/*
 * An empty fragment; newInstance returns a new one with no arguments.
 */
package com.jay.sdk.hm.ui;

import android.app.Fragment;

public class RegBindFragment extends Fragment {
    public static RegBindFragment newInstance() {
        return new RegBindFragment();
    }
}
