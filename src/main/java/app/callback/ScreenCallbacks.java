package app.callback;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.AnimeModel;

public interface ScreenCallbacks {
    void onEndReached();
    void onError(String message);
    void onItemSelected(AnimeModel anime);
    void onErrorCode(int code);

    interface SearchCallbacks {
        void onSearch(String query);
        void onResults(ArrayList<AnimeModel> animes);
    }

    interface PageCallbacks {
        void onRefresh();
        void onError(String message);
        void onItemSelected(AnimeModel anime);
        void onErrorCode(int code);
        void onPageChanged(int page);
    }

    interface ItemCallbacks {
        void onEmpty();
        void onError(String message);
        void onItemSelected(AnimeModel anime);
        void onErrorCode(int code);
    }

    interface ListCallbacks {
        void onRefresh();
        void onListLoaded(ArrayList<AnimeModel> results);
    }

    interface GroupCallbacks {
        void onGroupSelected(String genre);
        void onGroupsLoaded(HashMap<String, ArrayList<AnimeModel>> genreMap);
    }

    interface DetailCallbacks {
        void onLoadFinished();
        void onItemSelected(AnimeModel anime);
    }
}
