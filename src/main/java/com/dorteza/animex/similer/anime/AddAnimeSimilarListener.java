/*
 * Reports whether adding a similar-anime pair failed or succeeded.
 */
package com.dorteza.animex.similer.anime;

public interface AddAnimeSimilarListener {

    void onAddFailed();

    void onAddSucceeded();

}
