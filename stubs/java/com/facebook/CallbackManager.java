// Stand-in for Facebook Login's CallbackManager (f_2): no Facebook screen is ever opened, so no
// activity result is its own.
package com.facebook;

import android.content.Intent;

public class f_2 {

    f_2() {
    }

    // Handles an activity result; true when it was a Facebook login's.
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class a_2 {

        // A new callback manager.
        public static f_2 a() {
            return new f_2();
        }
    }
}
