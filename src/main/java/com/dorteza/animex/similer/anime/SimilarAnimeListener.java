/*
 * Receives similar-anime pairs one at a time, plus load failure and completion signals.
 */
package com.dorteza.animex.similer.anime;

public interface SimilarAnimeListener {

    void onItemLoaded(SimilarAnimePair item);

    void onLoadFailed();

    void onLoadComplete();


}
