// Stand-in for Facebook Login's FacebookException (k).
package com.facebook;

public class k extends RuntimeException {

    public k(String message) {
        super(message);
    }
}
