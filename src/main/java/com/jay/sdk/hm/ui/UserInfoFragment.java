/*
 * An empty fragment with no members beyond Fragment's own.
 */
package com.jay.sdk.hm.ui;

import android.app.Fragment;

public class UserInfoFragment extends Fragment {
}
