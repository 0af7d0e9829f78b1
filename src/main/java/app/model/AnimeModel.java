/*
 * Carries one anime's text attributes plus UI flags for view type, selection, favorite and
 * subscription, and converts the text attributes and the favorite flag to and from Android Intent
 * extras and Bundles. toIntent writes the extras, fromIntent and fromBundle read them back, and
 * intentToBundle decodes an Intent with fromIntent and then re-encodes the result into a Bundle.
 * The four converters share one set of key strings, so a key renamed in one of them must be
 * renamed in all of them, or round trips silently lose that field. The nested AiringStatus checks
 * a status string against fixed literals.
 */
package app.model;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AnimeModel {


    /**
     * Every attribute is a String, including counts, ratings and scores, so no parsing happens
     * here, and any of them may be null after decoding from an Intent or Bundle that lacked the
     * extra.
     */
    private String key;
    private String title;
    private String episodeCount;
    private String type;
    private String genres;
    private String story;
    private String rating;
    private String posterUrl;
    private String studios;
    private String duration;
    private String relatedId;
    private String score;
    private String status;
    private String date;
    /**
     * None of the four converters writes or reads episode, so its value is lost whenever a model
     * travels through an Intent or Bundle.
     */
    private String episode;

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * The converters do not carry viewType, selected or subscribed either, so a model rebuilt by
     * fromIntent or fromBundle has 0, false and false for them; favorite is the only flag that
     * survives.
     */
    private int viewType = 0;
    private boolean selected = false;
    private boolean favorite = false;
    private boolean subscribed = false;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public String getEpisode() {
        return episode;
    }

    public String getGenres() {
        return genres;
    }

    public String getKey() {
        return key;
    }

    public String getRating() {
        return rating;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public String getScore() {
        return score;
    }

    public String getStatus() {
        return status;
    }

    public String getStudios() {
        return studios;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getEpisodeCount() {
        return episodeCount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStudios(String studios) {
        this.studios = studios;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getStory() {
        return story;
    }

    public void setEpisodeCount(String episodeCount) {
        this.episodeCount = episodeCount;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * Log tag used when a converter is handed null input.
     */
    private static final String TAG = "AnimeModel";


    /**
     * Never returns null. A null Intent, or a null result from fromIntent, yields an empty Bundle.
     * Otherwise every carried field is copied under the same keys toIntent uses. Extras missing
     * from the Intent still appear in the Bundle, as null strings and favorite false, because
     * fromIntent has already filled in those defaults.
     */
    public static Bundle intentToBundle(Intent intent) {

        Bundle extras = new Bundle();

        if (intent == null) {
            Log.e(TAG, "Error happened in set intent to bundle");
            return extras;
        }

        // Any exception is printed and swallowed, and the Bundle is returned holding the keys that
        // were put before the failure.
        try {

            AnimeModel anime = AnimeModel.fromIntent(intent);

            if (anime == null) {
                return extras;
            }



            extras.putString("KEY", anime.getKey());
            extras.putString("TITLE", anime.getTitle());
            extras.putString("COUNT_EPISODES", anime.getEpisodeCount());
            extras.putString("TYPE", anime.getType());
            extras.putString("GENRES", anime.getGenres());
            extras.putString("STORY", anime.getStory());
            extras.putString("RATING", anime.getRating());
            extras.putString("POSTER_ANIME_URL", anime.getPosterUrl());
            extras.putString("STUDIOS", anime.getStudios());
            extras.putString("RELATED_ID", anime.getRelatedId());
            extras.putString("DURATION", anime.getDuration());
            extras.putString("STATUS", anime.getStatus());
            extras.putString("DATE", anime.getDate());
            extras.putString("SCORE", anime.getScore());
            extras.putBoolean("favorite", anime.isFavorite());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return extras;
    }

    public void setStory(String story) {
        this.story = story;
    }

    /**
     * Builds a bare Intent carrying only extras, so any action or component must be added by the
     * caller. A null model yields an empty Intent rather than null.
     */
    public static Intent toIntent(AnimeModel anime) {

        Intent intent = new Intent();

        if (anime == null) {
            Log.e(TAG, "Error happened in set model to intent");
            return intent;
        }

        try {


            intent.putExtra("KEY", anime.getKey());
            intent.putExtra("TITLE", anime.getTitle());
            intent.putExtra("COUNT_EPISODES", anime.getEpisodeCount());
            intent.putExtra("TYPE", anime.getType());
            intent.putExtra("GENRES", anime.getGenres());
            intent.putExtra("STORY", anime.getStory());
            intent.putExtra("RATING", anime.getRating());
            intent.putExtra("POSTER_ANIME_URL", anime.getPosterUrl());
            intent.putExtra("STUDIOS", anime.getStudios());
            intent.putExtra("RELATED_ID", anime.getRelatedId());
            intent.putExtra("DURATION", anime.getDuration());
            intent.putExtra("STATUS", anime.getStatus());
            // favorite is stored as a boolean extra under a lowercase key, unlike the uppercase
            // string keys, so readers must fetch it with getBooleanExtra and the same key.
            intent.putExtra("favorite", anime.isFavorite());
            intent.putExtra("DATE", anime.getDate());
            intent.putExtra("SCORE", anime.getScore());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return intent;
    }

    /**
     * Returns null only for a null Intent; otherwise it always returns a new model, with missing
     * string extras left null and favorite defaulting to false. Example: toIntent on a model with
     * key k, favorite true and view type 3 decodes back to key k and favorite true, but view type
     * 0, null episode, and selected and subscribed false.
     */
    public static AnimeModel fromIntent(Intent intent) {

        if (intent == null) {
            Log.e(TAG, "Error happened in set intent");
            return null;
        }

        AnimeModel anime = new AnimeModel();

        try {

            anime.setKey(intent.getStringExtra("KEY"));
            anime.setTitle(intent.getStringExtra("TITLE"));
            anime.setType(intent.getStringExtra("TYPE"));
            anime.setEpisodeCount(intent.getStringExtra("COUNT_EPISODES"));
            anime.setGenres(intent.getStringExtra("GENRES"));
            anime.setStory(intent.getStringExtra("STORY"));
            anime.setRating(intent.getStringExtra("RATING"));
            anime.setPosterUrl(intent.getStringExtra("POSTER_ANIME_URL"));
            anime.setStudios(intent.getStringExtra("STUDIOS"));
            anime.setRelatedId(intent.getStringExtra("RELATED_ID"));
            anime.setDuration(intent.getStringExtra("DURATION"));
            anime.setStatus(intent.getStringExtra("STATUS"));
            anime.setDate(intent.getStringExtra("DATE"));
            anime.setScore(intent.getStringExtra("SCORE"));
            anime.setFavorite(intent.getBooleanExtra("favorite", false));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return anime;
    }


    /**
     * Mirrors fromIntent for a Bundle such as the output of intentToBundle. A null Bundle returns
     * null, and absent keys give null strings and favorite false.
     */
    public static AnimeModel fromBundle(Bundle bundle) {

        if (bundle == null) {
            Log.e(TAG, "Error happened in set bundle");
            return null;
        }

        AnimeModel anime = new AnimeModel();

        try {

            anime.setKey(bundle.getString("KEY"));
            anime.setTitle(bundle.getString("TITLE"));
            anime.setType(bundle.getString("TYPE"));
            anime.setEpisodeCount(bundle.getString("COUNT_EPISODES"));
            anime.setGenres(bundle.getString("GENRES"));
            anime.setStory(bundle.getString("STORY"));
            anime.setRating(bundle.getString("RATING"));
            anime.setPosterUrl(bundle.getString("POSTER_ANIME_URL"));
            anime.setStudios(bundle.getString("STUDIOS"));
            anime.setRelatedId(bundle.getString("RELATED_ID"));
            anime.setDuration(bundle.getString("DURATION"));
            anime.setStatus(bundle.getString("STATUS"));
            anime.setDate(bundle.getString("DATE"));
            anime.setScore(bundle.getString("SCORE"));
            anime.setFavorite(bundle.getBoolean("favorite", false));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return anime;
    }

    /**
     * Compares a status string with the known airing states.
     */
    public static class AiringStatus {

        /**
         * Held exactly as given, with no trimming or case folding, so each check below matches
         * only an identical string.
         */
        private String value;

        public AiringStatus(String status) {
            this.value = status;
        }

        /**
         * Equivalent to the constructor; it lets a check be written in one expression, such as
         * AiringStatus.of(anime.getStatus()).isAiring().
         */
        public static AiringStatus of(String value) {
            return new AiringStatus(value);
        }

        /**
         * Each check calls equals on the stored value, so the status must be non-null or a
         * NullPointerException is thrown. The three literals differ, so at most one check is true
         * for any value.
         */
        public boolean isFinished() {
            return value.equals("منتهي");
        }

        public boolean isUpcoming() {
            return value.equals("قريباً");
        }

        public boolean isAiring() {
            return value.equals("مستمر");
        }
    }
}
