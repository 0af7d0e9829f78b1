// Stand-in for Facebook Login's LoginManager: logging out forgets the current token.
package com.facebook.login;

import com.facebook.a_2;

public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager b() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    // Logs out.
    public void a() {
        a_2.setCurrentAccessToken(null);
    }
}
