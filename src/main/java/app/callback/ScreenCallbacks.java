/*
 * Groups the callback sets that loading code reports to screens. The outer interface covers the
 * end of data, errors as text or as a numeric code, and single loaded items. The nested interfaces
 * cover narrower flows: search messages and results, paged loads that also report a count, item
 * loads that can report nothing found, whole lists, string-keyed groups of lists, and detail
 * completion.
 */
package app.callback;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.AnimeModel;

public interface ScreenCallbacks {
    void onEndReached();
    void onError(String message);
    void onItemLoaded(AnimeModel anime);
    void onErrorCode(int code);

    interface SearchCallbacks {
        void onMessage(String message);
        void onResults(ArrayList<AnimeModel> animes);
    }

    interface PageCallbacks {
        void onEndReached();
        void onError(String message);
        void onItemLoaded(AnimeModel anime);
        void onErrorCode(int code);
        /**
         * Only PageCallbacks adds a count notification on top of the outer interface's four
         * methods.
         */
        void onCountChanged(int count);
    }

    interface ItemCallbacks {
        void onEmpty();
        void onError(String message);
        void onItemLoaded(AnimeModel anime);
        void onErrorCode(int code);
    }

    interface ListCallbacks {
        void onEndReached();
        void onListLoaded(ArrayList<AnimeModel> results);
    }

    interface GroupCallbacks {
        void onError(String message);
        void onGroupsLoaded(HashMap<String, ArrayList<AnimeModel>> genreMap);
    }

    interface DetailCallbacks {
        void onLoadFinished();
        void onItemLoaded(AnimeModel anime);
    }
}
