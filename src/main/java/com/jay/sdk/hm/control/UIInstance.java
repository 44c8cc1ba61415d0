/*
 * The sign-in helpers call bindFrag.bindToOther without a null check, so bindFrag must hold the
 * bind screen first.
 */
package com.jay.sdk.hm.control;

import com.jay.sdk.hm.ui.BindFragment;

/**
 * The screens that the sign-in helpers report back to.
 */
public class UIInstance {
    public static BindFragment bindFrag;
}
