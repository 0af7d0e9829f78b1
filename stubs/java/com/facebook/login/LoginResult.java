// Stand-in for Facebook Login's LoginResult (o): the token a login gave.
package com.facebook.login;

import com.facebook.a_2;

public class o {
    private final a_2 token;

    public o(a_2 token) {
        this.token = token;
    }

    // The access token.
    public a_2 a() {
        return token;
    }
}
