package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Unity's player activity (not rebuilt here): it only makes itself
 * UnityPlayer.currentActivity, where the engine's plugins find it.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unity's starts the engine here; this doesn't.
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
