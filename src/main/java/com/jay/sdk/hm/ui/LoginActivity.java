/*
 * Hosts the HM screens in its content view and reports results to the game through a static
 * callback that the game sets beforehand.
 */
package com.jay.sdk.hm.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * The HM account screen; it opens on the bind screen. The game hears of a bind through mCallback.
 */
public class LoginActivity extends Activity {

    public interface Callback {
        void bindAccountSuccess(String accessToken);

        void loginSuccess(String accessToken);
    }

    /**
     * Static, so it outlives any one activity and must be set before results arrive.
     */
    public static Callback mCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restore the fragment manager brings the screens back, so adding again would stack a
        // second bind screen.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, BindFragment.newInstance()).commit();
        }
    }
}
