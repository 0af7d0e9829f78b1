// Stand-in for Facebook Login's FacebookCallback (i_2): hears how a login ended.
package com.facebook;

public interface i_2<T> {

    // Cancelled.
    void a();

    // Succeeded.
    void a(T result);

    // Failed.
    void a(k error);
}
