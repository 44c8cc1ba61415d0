package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's activity-result relay (see login.LoginManager): the stand-in
 * sign-in answers at once, so no result waits here.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Facebook's CallbackManager passes results to its registered callbacks; this
                    // one ignores every result and returns false.
                    return false;
                }
            };
        }
    }
}
