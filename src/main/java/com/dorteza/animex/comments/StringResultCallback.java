/*
 * Generic result of a request: a success string or a failure message.
 */
package com.dorteza.animex.comments;

public interface StringResultCallback {
    void onSuccess(String string);

    void onFailure(String errorMessage);
}
