/*
 * Holds two anime shown as similar together with the text describing their similarity.
 * SimilarAnimeAdapter reads all three values through the getters to fill one row.
 */
package com.dorteza.animex.similer.anime;

import app.model.AnimeModel;

public class SimilarAnimePair {

    public AnimeModel secondAnime;

    private AnimeModel firstAnime;
    private String description;


    public SimilarAnimePair(String description, AnimeModel firstAnime, AnimeModel secondAnime, String description1) {
        this.firstAnime = firstAnime;
        this.secondAnime = secondAnime;
        this.description = description1;
    }

    public AnimeModel getFirstAnime() {
        return firstAnime;
    }

    public AnimeModel getSecondAnime() {
        return secondAnime;
    }

    public String getDescription() {
        return description;
    }

}
