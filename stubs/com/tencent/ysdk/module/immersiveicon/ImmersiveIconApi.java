package com.tencent.ysdk.module.immersiveicon;

import com.tencent.ysdk.api.YSDKApi;

/**
 * Stand-in for YSDK's floating icon (see YSDKApi): it records the feature it is asked to open.
 */
public class ImmersiveIconApi {
    private static final ImmersiveIconApi INSTANCE = new ImmersiveIconApi();

    public static ImmersiveIconApi getInstance() {
        return INSTANCE;
    }

    public void performFeature(String feature) {
        YSDKApi.calls.add("performFeature " + feature);
    }
}
