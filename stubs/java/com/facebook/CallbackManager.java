// Stand-in for Facebook Login's CallbackManager: no Facebook screen is ever opened, so no
// activity result is its own.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    CallbackManager() {
    }

    // Handles an activity result; true when it was a Facebook login's.
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
