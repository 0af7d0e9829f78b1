/*
 * Reports a detail load either as a bare failure or with the loaded AnimeInfo.
 */
package app.callback;

import app.model.AnimeInfo;

public interface DetailListener {

    void onError();

    void onDetailLoaded(AnimeInfo info);
}
