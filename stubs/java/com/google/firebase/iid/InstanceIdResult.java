// Stand-in for Firebase Instance ID's InstanceIdResult (a_2): carries the install's token.
package com.google.firebase.iid;

public class a_2 {
    private final String token;

    a_2(String token) {
        this.token = token;
    }

    public String a() {
        return token;
    }
}
