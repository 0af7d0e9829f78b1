// Stand-in for Facebook Login's FacebookCallback: hears how a login ended.
package com.facebook;

public interface FacebookCallback<T> {

    void onCancel();

    void onSuccess(T result);

    void onError(FacebookException error);
}
