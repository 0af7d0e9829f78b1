/*
 * Wraps every call to the remote service as a form-encoded Volley POST and turns each JSON answer
 * into model objects for the listeners kept by BaseAnimeController. Each load method builds its
 * form with params(), sends it through post() on one shared request queue, and parses the answer
 * in a response callback that runs later. Parse failures and network errors go to the same
 * listener the data would have gone to. The list methods share the currentType and filterOrigin
 * state, so applyFilter, loadByType and reloadCurrentType must see each other's changes for paging
 * and reloads to reach the right list.
 */
package app.anime.request;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorteza.animex.R;
import com.dorteza.animex.episodes.list.Episode;
import com.dorteza.animex.similer.anime.SimilarAnimePair;
import com.dorteza.animex.utils.HistoryDatabase;

import app.callback.DetailListener;
import app.callback.MessageListener;
import app.callback.ScreenCallbacks;
import app.callback.SuggestionListener;
import app.callback.TitleListener;
import app.model.AnimeInfo;
import app.model.AnimeModel;
import app.model.BaseAnimeController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the AnimeX web service and hands the answers to the callbacks set on the controller
 */
public class AnimeRequests extends BaseAnimeController {

    private static final String URL = "https://app.example/";

    // 106 is the filtered list type, 101 the full anime list
    private int currentType = 0;
    /**
     * The list type the active filter was started from; applyFilter sends it as "origin" and keeps
     * it while the filter stays active.
     */
    private int filterOrigin = 101;
    /**
     * Static, so it is created once, on the first post from any instance, and then shared by every
     * AnimeRequests and CommentApi.
     */
    private static RequestQueue queue;

    public AnimeRequests(Context context) {
        this.context = context;
    }

    /**
     * Every request goes through here: the page name is appended to the base address and the map
     * becomes the POST form, so the caller must not change the map before the request is sent.
     */
    public void post(String page, final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        if (queue == null)
            queue = Volley.newRequestQueue(context);
        // Volley calls the callbacks later on the main thread, so no method here returns a result
        // directly.
        queue.add(new StringRequest(Request.Method.POST, URL + page, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }

    /**
     * Takes alternating key and value arguments and needs an even count, since an odd count makes
     * pairs[i + 1] run past the end. A pair whose value is null is left out, so params("uid",
     * null, "key", "k") sends only key=k; this is how optional fields such as a missing uid are
     * omitted.
     */
    public static Map<String, String> params(String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null)
                map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String describe(VolleyError error) {
        return ErrorMessages.create(error).describe();
    }

    /**
     * Copies every JSON field into an Intent as a string extra so AnimeModel.fromIntent can read
     * the server object the same way it reads a model passed between screens.
     */
    private static AnimeModel toAnime(JSONObject json) {
        Intent intent = new Intent();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            intent.putExtra(key, json.optString(key));
        }
        AnimeModel anime = AnimeModel.fromIntent(intent);
        // The episode is set separately with a null fallback, so an item without EPISODE has a
        // null episode rather than an empty string.
        anime.setEpisode(json.optString("EPISODE", null));
        return anime;
    }

    /**
     * Throws JSONException if any element is not an object, and that aborts the caller's whole
     * parse rather than skipping the element.
     */
    private static ArrayList<AnimeModel> toAnimeList(JSONArray array) throws JSONException {
        ArrayList<AnimeModel> animes = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            animes.add(toAnime(array.getJSONObject(i)));
        }
        return animes;
    }

    /**
     * Turns a local history database into a comma-separated list of keys, so the service can
     * answer with lists that are stored on the device.
     */
    private String joinHistory(String database) {
        return TextUtils.join(",", new HistoryDatabase(context, database).getHistory());
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * Sets the current list type without loading it
     */
    public void showByType(int type) {
        currentType = type;
    }

    /**
     * Filtered lists (106) must go through applyFilter, because only it sends the filter and
     * origin; loadByType(106) would ask AnimeList.php for type 106 without them.
     */
    public void reloadCurrentType() {
        if (currentType == 106)
            applyFilter();
        else
            loadByType(currentType);
    }

    /**
     * Loads one page at getOffset() for the given list type and makes it the current type, so
     * reloadCurrentType repeats it.
     */
    public void loadByType(final int type) {
        currentType = type;
        UserSession session = new UserSession();
        // A guest has no uid, and params then leaves it out of the form.
        String uid = session.isLoggedIn() ? session.getUid() : null;
        String keys = null;
        // Type 105 sends the recently viewed keys from the device. Type 103 sends the local
        // favorites only for a guest, since a signed-in user's favorites are looked up on the
        // server by uid.
        if (type == 105)
            keys = joinHistory("last_views.db");
        else if (type == 103 && uid == null)
            keys = joinHistory("favorite.db");

        post("AnimeList.php", params("type", String.valueOf(type), "offset", String.valueOf(getOffset()), "uid", uid, "keys", keys),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // 111, 112 and 113 are the user's own lists with their count
                        boolean userList = type == 111 || type == 112 || type == 113;
                        try {
                            JSONObject reader = new JSONObject(response);
                            ArrayList<AnimeModel> animes = toAnimeList(reader.getJSONArray("items"));
                            // For the user's own lists the total is reported before any item, so
                            // the count can be shown while the items arrive.
                            if (userList)
                                getDetailListener().onCountChanged(reader.optInt("total"));
                            for (AnimeModel anime : animes) {
                                if (userList)
                                    getDetailListener().onItemLoaded(anime);
                                else
                                    getScreen().onItemLoaded(anime);
                            }
                            // A short page marks the end of the list. For example, with a page
                            // size of 20, a page of 7 items ends it, while exactly 20 items leaves
                            // more to load, so a final empty page is needed to end a list whose
                            // length is a multiple of the page size.
                            if (animes.size() < getPageSize()) {
                                if (userList)
                                    getDetailListener().onEndReached();
                                else
                                    getScreen().onEndReached();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Code 101 stands for an answer that could not be read; it goes to the
                            // same listener the items would have gone to.
                            if (userList)
                                getDetailListener().onErrorCode(101);
                            else
                                getScreen().onErrorCode(101);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors follow the same split as successful answers, so user-list
                        // screens never get screen errors.
                        if (type == 111 || type == 112 || type == 113)
                            getDetailListener().onError(describe(error));
                        else
                            getScreen().onError(describe(error));
                    }
                });
    }

    /**
     * Applies the filter from getFilterType and getFilterValue to the list the user came from.
     */
    public void applyFilter() {
        // The origin is only captured when the filter is first applied. For example, from type 102
        // the call sets the origin to 102 and the type to 106, and later pages or reloads keep the
        // origin at 102 instead of 106.
        if (currentType != 106)
            filterOrigin = currentType;
        currentType = 106;
        post("Filter.php", params("filter", getFilterType(), "value", getFilterValue(), "origin", String.valueOf(filterOrigin), "offset", String.valueOf(getOffset())),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            ArrayList<AnimeModel> animes = toAnimeList(new JSONObject(response).getJSONArray("items"));
                            // An empty page is not sent to the list listener, but it still ends
                            // the list, since zero is below the page size.
                            if (animes.size() > 0)
                                getListListener().onListLoaded(animes);
                            if (animes.size() < getPageSize())
                                getListListener().onEndReached();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Read and network failures of the filter are reported through the
                            // screen listener, not the list listener.
                            getScreen().onErrorCode(101);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        getScreen().onError(describe(error));
                    }
                });
    }

    /**
     * @param origin 101 series, 102 movies, 109 any anime
     */
    public void searchAnime(String query, int origin) {
        post("Search.php", params("query", query, "origin", String.valueOf(origin)),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            ArrayList<AnimeModel> animes = toAnimeList(new JSONObject(response).getJSONArray("items"));
                            // Results are always delivered, even an empty list, so the previous
                            // results are replaced before the no-result message appears.
                            searchListener.onResults(animes);
                            if (animes.isEmpty())
                                searchListener.onMessage(context.getString(R.string.no_result));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            searchListener.onMessage(context.getString(R.string.failed_in_reading_data));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        searchListener.onMessage(describe(error));
                    }
                });
    }

    /**
     * Sets the listener and loads the studio names into it
     */
    public void setSuggestionListener(final SuggestionListener listener) {
        // The answer must be a bare JSON array of strings. The listener is only used by this
        // request's callbacks.
        post("Studios.php", params(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    ArrayList<String> names = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        names.add(array.getString(i));
                    }
                    listener.onSuggestions(names);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError(context.getString(R.string.failed_in_reading_data));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(describe(error));
            }
        });
    }

    public void loadLatestEpisodes() {
        post("LatestEpisodes.php", params(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ArrayList<AnimeModel> animes = toAnimeList(new JSONObject(response).getJSONArray("items"));
                    for (AnimeModel anime : animes) {
                        getItemListener().onItemLoaded(anime);
                    }
                    // onEmpty is called only when the answer has no items; items that were
                    // delivered are never followed by onEmpty.
                    if (animes.isEmpty())
                        getItemListener().onEmpty();
                } catch (JSONException e) {
                    e.printStackTrace();
                    getItemListener().onErrorCode(101);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getItemListener().onError(describe(error));
            }
        });
    }

    /**
     * Delivers one news entry at a time, then null at the end of the news
     */
    public void loadNews(final DetailListener listener, int offset) {
        // Each entry's five fields are required: a missing one throws and ends with onError, after
        // the entries before it have already been delivered.
        post("News.php", params("offset", String.valueOf(offset)), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONObject(response).getJSONArray("items");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        AnimeInfo info = new AnimeInfo();
                        info.setTitle(json.getString("title"));
                        info.setImageUrl(json.getString("image"));
                        info.setHtml(json.getString("html"));
                        info.setDate(json.getString("date"));
                        info.setId(json.getString("id"));
                        listener.onDetailLoaded(info);
                    }
                    // For example, with a page size of 10, an answer with 4 entries gives four
                    // calls and then onDetailLoaded(null). A full page of 10 gives no null, so
                    // more may follow.
                    if (array.length() < getPageSize())
                        listener.onDetailLoaded(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError();
            }
        });
    }

    /**
     * onLoadFinished is called on every path: after the items, after an unreadable answer (which
     * is otherwise silent), and after a network error.
     */
    public void loadRelatedAnime(String key, String relatedId, final ScreenCallbacks.DetailCallbacks callbacks) {
        post("Related.php", params("key", key, "related_id", relatedId), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    for (AnimeModel anime : toAnimeList(new JSONObject(response).getJSONArray("items"))) {
                        callbacks.onItemLoaded(anime);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbacks.onLoadFinished();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callbacks.onLoadFinished();
            }
        });
    }

    /**
     * Loads the airing anime grouped by week day (0Saturday .. 6Friday)
     */
    public void loadPublicationDates() {
        post("Schedule.php", params(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Each key of the answer is a day and its value an array of anime. The days
                    // are put into a HashMap, so their order in the answer is not kept.
                    JSONObject reader = new JSONObject(response);
                    HashMap<String, ArrayList<AnimeModel>> days = new HashMap<>();
                    Iterator<String> keys = reader.keys();
                    while (keys.hasNext()) {
                        String day = keys.next();
                        days.put(day, toAnimeList(reader.getJSONArray(day)));
                    }
                    getGroupListener().onGroupsLoaded(days);
                } catch (JSONException e) {
                    e.printStackTrace();
                    getGroupListener().onError(context.getString(R.string.failed_in_reading_data));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getGroupListener().onError(describe(error));
            }
        });
    }

    public void loadSimilar(String key) {
        post("Similar.php", params("key", key), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Each item holds two anime objects and one description; the description is
                    // passed as both the first and the last argument of SimilarAnimePair.
                    JSONArray array = new JSONObject(response).getJSONArray("items");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        String description = json.getString("description");
                        getSimilarCallbacks().onItemLoaded(new SimilarAnimePair(description,
                                toAnime(json.getJSONObject("first")), toAnime(json.getJSONObject("second")), description));
                    }
                    // onLoadComplete follows the last item. If one item fails to parse, the items
                    // before it stay delivered and onLoadFailed is called instead.
                    getSimilarCallbacks().onLoadComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    getSimilarCallbacks().onLoadFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getSimilarCallbacks().onLoadFailed();
            }
        });
    }

    public void addAnimeSimilar(String firstKey, String secondKey, String description) {
        post("AddSimilar.php", params("first", firstKey, "second", secondKey, "description", description),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only a body that is exactly "ok" once trimmed counts as success, so any
                        // other text the service returns is reported as a failure.
                        if (response.trim().equals("ok"))
                            getSimilarItemCallbacks().onAddSucceeded();
                        else
                            getSimilarItemCallbacks().onAddFailed();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        getSimilarItemCallbacks().onAddFailed();
                    }
                });
    }

    public void orderAnime(String title, final TitleListener listener) {
        post("OrderAnime.php", params("title", title), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw body is passed on as the title text; on a network error the listener
                // gets a readable error message or a general error string instead.
                listener.onTitle(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = describe(error);
                listener.onTitle(message == null ? context.getString(R.string.error_happened) : message);
            }
        });
    }

    /**
     * Hands the service's answer to the listener (when there is one), null when the request failed
     */
    public void send(String page, Map<String, String> params, final MessageListener listener) {
        // The listener gets the raw body, or null on a network error, so a caller can tell failure
        // from an empty answer.
        post(page, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (listener != null)
                    listener.onMessage(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null)
                    listener.onMessage(null);
            }
        });
    }

    /**
     * Every list change goes through UserList.php, differing only in action and list name; a null
     * uid or key is left out of the form.
     */
    private void updateUserList(String action, String list, String uid, String key, MessageListener listener) {
        send("UserList.php", params("action", action, "list", list, "uid", uid, "key", key), listener);
    }

    public void insertCurrentlyWatching(String uid, String key, MessageListener listener) {
        updateUserList("insert", "watching", uid, key, listener);
    }

    public void insertCompleted(String uid, String key, MessageListener listener) {
        updateUserList("insert", "completed", uid, key, listener);
    }

    public void insertOnHold(String uid, String key, MessageListener listener) {
        updateUserList("insert", "on_hold", uid, key, listener);
    }

    public void deleteFromCurrentlyWatching(String uid, String key, MessageListener listener) {
        updateUserList("delete", "watching", uid, key, listener);
    }

    public void deleteFromCompleted(String uid, String key, MessageListener listener) {
        updateUserList("delete", "completed", uid, key, listener);
    }

    public void deleteFromOnHold(String uid, String key, MessageListener listener) {
        updateUserList("delete", "on_hold", uid, key, listener);
    }

    /**
     * Favorite changes pass no listener, so their outcome is never reported.
     */
    public void insertFavorite(String uid, String key) {
        updateUserList("insert", "favorite", uid, key, null);
    }

    public void deleteFavorite(String uid, String key) {
        updateUserList("delete", "favorite", uid, key, null);
    }

    public void updateTokenId(String uid, String token) {
        send("UpdateToken.php", params("uid", uid, "token", token), null);
    }

    public void registerNewUser(String uid, String name, String email, String photo) {
        send("RegisterUser.php", params("uid", uid, "name", name, "email", email, "photo", photo), null);
    }

    public void updateUserInfo(String uid, String name) {
        send("UpdateUser.php", params("uid", uid, "name", name), null);
    }

    public void updateAnimeHits(String newsId) {
        send("AnimeHits.php", params("id", newsId), null);
    }

    /**
     * The boolean chooses the action: true adds the episode mark on the server, false removes it.
     */
    public void updateEpisodeMark(String uid, String mark, boolean completed) {
        send("EpisodeMarks.php", params("action", completed ? "add" : "remove", "uid", uid, "mark", mark), null);
    }

    public void formatEpisodesMarks(String uid) {
        send("EpisodeMarks.php", params("action", "clear", "uid", uid), null);
    }

    /**
     * Copies the user's episode marks from the service into mark_is_completed.db
     */
    public void syncCompletedMarks(String uid) {
        // Local marks are only added, never removed, so marks deleted on the server stay on the
        // device. With no error listener, a failed request leaves the database as it was.
        post("EpisodeMarks.php", params("action", "list", "uid", uid), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    HistoryDatabase marks = new HistoryDatabase(context, "mark_is_completed.db");
                    // The stored marks are read once before the loop, and each incoming mark is
                    // added only if it is not among them.
                    ArrayList<String> stored = marks.getHistory();
                    for (int i = 0; i < array.length(); i++) {
                        if (!stored.contains(array.getString(i)))
                            marks.addItem(array.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * Subscribes to the topics of the airing anime
     */
    public void syncAiringTitles() {
        post("AiringTitles.php", params(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    // Each title is cleaned into a topic name, subscribed to, and recorded in
                    // SUBSCRIBES_DB.
                    HistoryDatabase subscribes = new HistoryDatabase(context, "SUBSCRIBES_DB");
                    for (int i = 0; i < array.length(); i++) {
                        String topic = FirebaseTopics.cleanTopic(array.getString(i));
                        FirebaseTopics.subscribe(topic);
                        subscribes.addItem(topic);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    public void loadEpisodes(String key) {
        post("Episodes.php", params("key", key), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The answer is an array of episodes, each with a number and an array of
                    // entries. Type and url are required, so one missing field fails the whole
                    // list, while a missing quality becomes null.
                    JSONArray array = new JSONArray(response);
                    ArrayList<Episode> episodes = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        Episode episode = new Episode();
                        episode.number = json.getString("number");
                        JSONArray entries = json.getJSONArray("entries");
                        for (int j = 0; j < entries.length(); j++) {
                            Episode.EpisodeEntry entry = new Episode.EpisodeEntry();
                            entry.type = entries.getJSONObject(j).getString("type");
                            entry.url = entries.getJSONObject(j).getString("url");
                            entry.quality = entries.getJSONObject(j).optString("quality", null);
                            episode.entries.add(entry);
                        }
                        episodes.add(episode);
                    }
                    getEpisodeListener().onEpisodesLoaded(episodes);
                } catch (JSONException e) {
                    e.printStackTrace();
                    getEpisodeListener().onError(context.getString(R.string.failed_in_reading_data));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getEpisodeListener().onError(describe(error));
            }
        });
    }

    /**
     * The report carries the uid only for a signed-in user; for a guest params leaves it out.
     */
    public void reportEpisode(String key, String episode, String reason, String message, MessageListener listener) {
        UserSession session = new UserSession();
        send("ReportEpisode.php", params("key", key, "episode", episode, "reason", reason, "message", message,
                "uid", session.isLoggedIn() ? session.getUid() : null), listener);
    }
}
