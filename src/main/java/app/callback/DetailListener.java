package app.callback;

import app.model.AnimeInfo;

public interface DetailListener {

    void onRefresh();

    void onDetailLoaded(AnimeInfo info);
}
