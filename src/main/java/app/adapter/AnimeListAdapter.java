/*
 * Binds a list of AnimeModel items to RecyclerView rows, picking a loading-footer, plain-text,
 * grid or list row from each item's view type and the adapter's view mode. Setup copies the
 * last-viewed and favorite keys from local HistoryDatabase stores into in-memory lists. Row clicks
 * and favorite toggles then keep each list and its store in step. Favorite changes also call
 * AnimeRequests when the UserSession is logged in, and record notification topics for airing
 * titles. Subclasses hook in through onItemBound at the end of each full bind and through
 * resolveCheckedState, which decides the notification toggle's state. setLoadingFooter adds to and
 * removes from the caller's own items list.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dorteza.animex.R;
import com.dorteza.animex.episodes.list.MainEpisodesListActivity;
import com.dorteza.animex.utils.AppUtils;
import com.dorteza.animex.utils.FontUtils;
import com.dorteza.animex.utils.HistoryDatabase;
import com.dorteza.animex.utils.SettingsStore;
import com.dorteza.animex.utils.ThemeUtils;
import com.dorteza.animex.utils.ThemedAlertDialog;
import com.dorteza.animex.utils.ToastUtils;

import app.anime.request.AnimeRequests;
import app.anime.request.FirebaseTopics;
import app.anime.request.UserSession;
import app.callback.MessageListener;
import app.model.AnimeModel;

import java.util.ArrayList;

/**
 * Declared abstract, so it is used through subclasses; both hooks it offers, onItemBound and
 * resolveCheckedState, have default bodies that a subclass may override.
 */
public abstract class AnimeListAdapter extends RecyclerView.Adapter<AnimeListAdapter.AnimeViewHolder> {
    
    /**
     * In-memory copies of the favorite and last-viewed keys, filled once in init; the bind and
     * click code checks these lists with contains and updates them together with the matching
     * store.
     */
    private ArrayList<String> favoriteIds = new ArrayList<>(), lastViewedIds = new ArrayList<>();
    private ArrayList<AnimeModel> items;
    private Activity    activity;
    private AnimeRequests       service;
    /**
     * Four local stores: the first two hold anime keys, and the two subscribe stores hold topic
     * strings built from airing titles.
     */
    private HistoryDatabase     lastViewsStore, favoriteStore, subscribesStore, favoriteSubscribesStore;
    private RecyclerView        recyclerView;
    private UserSession         session;
    /**
     * -1 means unset; init replaces it with SettingsStore.getViewType unless the second
     * constructor supplied a value. A value of 1 selects the grid row, which only has a poster and
     * a title.
     */
    private int                 viewMode = -1;

    public AnimeListAdapter(Activity activity, ArrayList<AnimeModel> items) {
        this.items      = items;
        this.activity   = activity;
        init();
    }
    
    public AnimeListAdapter(Activity activity, ArrayList<AnimeModel> items, int viewMode) {
        this.items      = items;
        this.activity   = activity;
        this.viewMode   = viewMode;
        init();
    }
    
    /**
     * Only this constructor assigns recyclerView, which setLoadingFooter posts its notifications
     * through.
     */
    public AnimeListAdapter(Activity activity, RecyclerView recyclerView, ArrayList<AnimeModel> items) {
        this.items          = items;
        this.activity       = activity;
        this.recyclerView   = recyclerView;
        init();
    }
    
    /**
     * Reads viewMode, so it must run after the constructor has assigned the fields; each
     * constructor calls it last.
     */
    private void init() {
        service                 = new AnimeRequests(activity);
        session = new UserSession();
        lastViewsStore          = new HistoryDatabase(activity, "last_views.db");
        lastViewedIds.addAll(lastViewsStore.getHistory());
        favoriteStore           = new HistoryDatabase(activity, "favorite.db");
        favoriteIds.addAll(favoriteStore.getHistory());
        if(viewMode == -1){ viewMode = SettingsStore.getViewType(activity); }
        subscribesStore = new HistoryDatabase(activity, "SUBSCRIBES_DB");
        favoriteSubscribesStore = new HistoryDatabase(activity, "FAVORITE_SUBSCRIBES_DB");
    }

    /**
     * Static, so it needs only a Context and the model. The message is the story, three line
     * breaks, the genres label with commas shown as " - " (for example "Action,Drama" becomes
     * "Action - Drama"), the rating, and then studio, duration and episode count lines when those
     * are present.
     */
    public static void showAnimeInfoDialog(Context context, AnimeModel anime) {
        TextView customTitle = new TextView(context);

        customTitle.setText(anime.getTitle());
        customTitle.setTextSize(24);
        customTitle.setTypeface(FontUtils.getAppTypeface(context), Typeface.BOLD);
        customTitle.setTextColor(ThemeUtils.getHighlightColorCompat(context));
        customTitle.setGravity(Gravity.CENTER);
        customTitle.setPadding(0,4,0,3);
        ThemedAlertDialog normalDialog =  new ThemedAlertDialog(context);
        normalDialog.setCustomTitle(customTitle);

        StringBuilder text = new StringBuilder(anime.getStory());
        text.append("\n\n\n");
        text.append(context.getString(R.string.genres));
        text.append(anime.getGenres().replace(",", " - "));
        text.append("\n");
        text.append(anime.getRating());
        text.append(
                anime.getStudios() == null || anime.getStudios().isEmpty() ?
                        "":"\n" + context.getString(R.string.studio) + anime.getStudios()
        );
        text.append(
                anime.getDuration() == null || anime.getDuration().isEmpty() ?
                        "":"\n" + context.getString(R.string.duration) + anime.getDuration()
        );

        // The episode count line is left out for the "Movie" type and when the count is null,
        // empty or "0".
        if (!anime.getType().equals("Movie") && anime.getEpisodeCount() != null
                && !anime.getEpisodeCount().isEmpty() && !anime.getEpisodeCount().equals("0")) {
            text.append("\n");
            text.append(context.getString(R.string.episodes_count));
            text.append(anime.getEpisodeCount());
        }

        normalDialog.setMessage(text);
        normalDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                context.getResources().getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        normalDialog.show();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the model, so footer (102) and text (101) rows are ordinary
        // entries in items; any other value falls through to the anime layouts.
        return items.get(position).getViewType();
    }

    @Override
    public AnimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 102 is the loading footer, 101 a plain text row
        if (viewType == 102) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar, parent, false);
            return new AnimeViewHolder(v);
        } else if (viewType == 101){
            View v = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.test_list_item, parent, false);
            return new AnimeViewHolder(v);
        } else {
            // A viewMode of 1 gives the grid row; any other value gives the list row.
            if (viewMode == 1) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_anime_grid, parent, false);
                return new AnimeViewHolder(v);
            }
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_anime, parent, false);
            return new AnimeViewHolder(v);
        }
    }
    
    /**
     * Does nothing on an empty list. Showing appends a placeholder model with view type 102.
     * Hiding removes the last item only when it is such a placeholder. Example: with 10 items,
     * showing makes 11 and notifies index 10; hiding drops back to 10 and notifies index 10.
     */
    public void setLoadingFooter(boolean isShowLoading) {
        
        if (items.size() < 1) { return; }
        
        if (isShowLoading) {
            AnimeModel modelItem = new AnimeModel();
            modelItem.setViewType(102);
            items.add(modelItem);
            // The insert notification is posted to the RecyclerView's queue instead of being
            // called directly, so this needs the adapter built with a RecyclerView.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemInserted(items.size() - 1);
                }});
        } else if (items.get(items.size() - 1).getViewType() == 102) {
            items.remove(items.size() - 1);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // After the removal, items.size() equals the index the footer occupied.
                    notifyItemRemoved(items.size());
                }});
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final AnimeViewHolder holder, int position) {
        final AnimeModel anime = items.get(position);

        // Footer rows have nothing to bind.
        if (anime.getViewType() == 102) {
            return;
        } else if (anime.getViewType() == 101){
            // The plain row uses text1 from the platform test_list_item layout, with 15 pixels of
            // horizontal padding.
            TextView textView = holder.itemView.findViewById(android.R.id.text1);
            textView.setTextSize(16.f);
            textView.setTextColor(ThemeUtils.getSecondaryTextColor(activity));
            textView.setTypeface(FontUtils.getAppTypeface(activity), Typeface.BOLD);
            textView.setText(anime.getTitle());
            textView.setPadding(0x0f, 0, 0x0f, 0);
            return;
        }

        // The holder's view fields stay null until this lookup runs. In grid mode only the poster
        // and title are found, so the null checks below skip status, type, score, date, synopsis,
        // favorite, options and notify.
        holder.bindViews();

        String localizedType = AppUtils.getTypeLabel(activity, anime.getType());

        // Status text is set only when the status is recognised as airing, upcoming or finished;
        // in any other case the view keeps whatever text it already had.
        if(anime.getStatus() != null && holder.getStatusView() != null){
            if(AnimeModel.AiringStatus.of(anime.getStatus()).isAiring()){
                holder.statusText.setText(activity.getString(R.string.airing));
            }
            else if(AnimeModel.AiringStatus.of(anime.getStatus()).isUpcoming()){
                holder.statusText.setText(activity.getString(R.string.soon));
            }
            else if(AnimeModel.AiringStatus.of(anime.getStatus()).isFinished()){
                holder.statusText.setText(activity.getString(R.string.finished));
            }
        }

        if(localizedType != null && holder.getTypeView() != null){
            holder.typeText.setText(localizedType);
            holder.setViewVisibility(holder.typeText, View.VISIBLE);
        }

        if (holder.posterImage != null && anime.getPosterUrl() != null)
            Picasso.get().load(anime.getPosterUrl()).into(holder.posterImage);

        if (holder.titleText != null && anime.getTitle() != null)
            holder.titleText.setText(anime.getTitle());

        if (holder.scoreText != null && anime.getScore() != null)
            holder.scoreText.setText(anime.getScore());

        if (holder.dateText != null && anime.getDate() != null)
            holder.dateText.setText(anime.getDate());

        // Tapping the synopsis view opens the static info dialog for this row's model.
        if (holder.synopsisText != null && anime.getStory() != null) {
            holder.synopsisText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAnimeInfoDialog(activity, anime);
                }
            });
        }
        
        // A key found in favoriteIds sets the model's flag to true but never back to false, and
        // the toggle mirrors the model's flag. On a click, that flag chooses add or remove, and
        // the position is read at click time.
        if (holder.favoriteToggle != null) {
            holder.favoriteToggle.setVisibility(View.VISIBLE);
            if (favoriteIds.contains(anime.getKey())) 
                anime.setFavorite(true);
            if (anime.isFavorite()) holder.favoriteToggle.setChecked(true);
            else holder.favoriteToggle.setChecked(false);
            holder.favoriteToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!anime.isFavorite()) {
                        addToFavorites(anime, holder.getAdapterPosition());
                    } else {
                        removeFromFavorites(anime, holder.getAdapterPosition());
                    }
                }
            });
        }
        
        // Opens the episode list first, then records the visit. A new key is appended to both the
        // store and the in-memory list; a key already present is only moved to the front in the
        // store.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEpisodeList(anime);
                if (!lastViewedIds.contains(anime.getKey())) {
                    lastViewsStore.addItem(anime.getKey());
                    lastViewedIds.add(anime.getKey());
                } else {
                    lastViewsStore.moveToFront(anime.getKey());
                }
            }
        });
        
        if (holder.getOptionsButton() != null) {
            
            holder.getOptionsButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Every option needs a fresh login check; without a login it shows an error
                    // toast and returns false. Each option sends the user id and anime key, and
                    // the listener toasts the returned message, or a generic insert error when the
                    // message is null.
                    final PopupMenu popupMenu = new PopupMenu(activity, view);
                    popupMenu.getMenuInflater().inflate(R.menu.anime_options, popupMenu.getMenu());

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            session.refreshAuth();
                            if (!session.isLoggedIn()) {
                                ToastUtils.createErrorToast(activity, activity.getString(R.string.you_have_to_login_first)).show();
                                return false;
                            }
                            switch (item.getItemId()) {
                                case R.id.anime_options_add_to_currently_watching:
                                    service.insertCurrentlyWatching(session.getUid(), anime.getKey(),
                                            new MessageListener() {
                                                @Override
                                                public void onMessage(String message) {
                                                    if (message != null){
                                                        ToastUtils.createPlainToast(activity,
                                                                message)
                                                                .show();
                                                    } else {
                                                        ToastUtils.createToast(activity,
                                                                activity.getString(R.string.error_happened_in_insert_data))
                                                                .show();
                                                    }
                                                }
                                            }
                                    );
                                    break;
                                case R.id.anime_options_add_to_animes_completed:
                                    service.insertCompleted(session.getUid(), anime.getKey(),
                                            new MessageListener() {
                                                @Override
                                                public void onMessage(String message) {
                                                    if (message != null){
                                                        ToastUtils.createPlainToast(activity,
                                                                message)
                                                                .show();
                                                    } else {
                                                        ToastUtils.createToast(activity,
                                                                activity.getString(R.string.error_happened_in_insert_data))
                                                                .show();
                                                    }
                                                }
                                            }
                                    );
                                    break;
                                case R.id.anime_options_add_to_on_hold:
                                    service.insertOnHold(session.getUid(), anime.getKey(),
                                            new MessageListener() {
                                                @Override
                                                public void onMessage(String message) {
                                                    if (message != null){
                                                        ToastUtils.createPlainToast(activity,
                                                                message)
                                                                .show();
                                                    } else {
                                                        ToastUtils.createToast(activity,
                                                                activity.getString(R.string.error_happened_in_insert_data))
                                                                .show();
                                                    }
                                                }
                                            }
                                    );
                                    break;
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
            
        }
        
        // A click flips the model's subscribed flag and passes it to resolveCheckedState with
        // invoke true, discarding the result. At bind time the same hook runs with invoke false,
        // and its result becomes both the model flag and the toggle state.
        if (holder.getNotifyToggle() != null) {
            
            holder.getNotifyToggle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (anime.isSubscribed()) {
                        anime.setSubscribed(false);
                    } else {
                        anime.setSubscribed(true);
                    }
                    resolveCheckedState(anime,
                            holder,
                            anime.isSubscribed(),
                            true);
                }
            });

            anime.setSubscribed(resolveCheckedState(anime,
                    holder,
                    anime.isSubscribed(),
                    false));
            holder.getNotifyToggle().setChecked(anime.isSubscribed());
            
        }
        
        // Reached only for full anime rows, because footer and text rows return earlier.
        onItemBound(anime, holder);
    }

    /**
     * The remote insert happens only when logged in, but the local store and list are always
     * updated, and a key already present is not added twice. For an airing title, the
     * cleaned-title topic is subscribed to and stored in subscribesStore only if the notifications
     * setting is on; favoriteSubscribesStore records it either way.
     */
    private void addToFavorites(AnimeModel anim, int position) {
        session.refreshAuth();
        if (session.isLoggedIn())
            service.insertFavorite(session.getUid(), anim.getKey());
        if (!favoriteIds.contains(anim.getKey())) {
            favoriteStore.addItem(anim.getKey());
            favoriteIds.add(anim.getKey());
        }
        anim.setFavorite(true);

        if(AnimeModel.AiringStatus.of(anim.getStatus()).isAiring()) {
            final String topic = FirebaseTopics.cleanTopic(anim.getTitle());
            if(SettingsStore.isFavoriteEpisodesNotificationsEnabled(this.activity)){
                app.anime.request.FirebaseTopics.subscribe(topic);
                this.subscribesStore.addItem(topic);
            }

            this.favoriteSubscribesStore.addItem(topic);
        }
    }

    /**
     * Mirrors addToFavorites. The local removals run unconditionally, and ArrayList.remove(Object)
     * drops the first match and does nothing when the key is absent.
     */
    private void removeFromFavorites(AnimeModel anim, int position) {
        session.refreshAuth();
        if (session.isLoggedIn())
            service.deleteFavorite(session.getUid(), anim.getKey());
        favoriteStore.removeItem(anim.getKey());
        favoriteIds.remove(anim.getKey());
        anim.setFavorite(false);

        if(AnimeModel.AiringStatus.of(anim.getStatus()).isAiring()) {
            final String topic = FirebaseTopics.cleanTopic(anim.getTitle());
            if(SettingsStore.isFavoriteEpisodesNotificationsEnabled(this.activity)){
                app.anime.request.FirebaseTopics.unsubscribe(topic);
                this.subscribesStore.removeItem(topic);
            }

            this.favoriteSubscribesStore.removeItem(topic);
        }
    }
    
    private void openEpisodeList(AnimeModel anim) {
        Intent intent = new Intent(activity, MainEpisodesListActivity.class);
        // The whole model is packed into the extras by AnimeModel.toIntent.
        intent.putExtras(AnimeModel.toIntent(anim));
        activity.startActivity(intent);
    }

    @Override
    public long getItemId(int itemPosition) {
        // The id is just the position, so ids change whenever items shift.
        return itemPosition;
    }

    protected void onItemBound(AnimeModel anim, AnimeViewHolder holder) { }

    /**
     * invoke is true when the user clicked the toggle and false during binding. The default
     * returns isChecked unchanged.
     */
    protected boolean resolveCheckedState(AnimeModel anim, AnimeViewHolder holder, boolean isChecked, boolean invoke) {
        return isChecked;
    }

    /**
     * An inner class, so bindViews can read the adapter's current viewMode.
     */
    public class AnimeViewHolder extends RecyclerView.ViewHolder {
        private TextView            scoreText, statusText, typeText;
        private ToggleButton        favoriteToggle, notifyToggle;
        private ImageButton         optionsButton;
        private View                rootView;
        private ImageView           posterImage;
        private TextView            titleText, dateText, synopsisText;

        public AnimeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        private void bindViews() {
            if (viewMode == 1) {
                posterImage     = rootView.findViewById(R.id.row_item_anime_grid_poster);
                titleText       = rootView.findViewById(R.id.row_item_anime_grid_title);
            } else {
                posterImage     = rootView.findViewById(R.id.activity_anime_titles_poster);
                favoriteToggle  = rootView.findViewById(R.id.activity_anime_add_to_favorite);
                titleText       = rootView.findViewById(R.id.activity_anime_titles_title);
                scoreText       = rootView.findViewById(R.id.activity_anime_titles_score);
                statusText      = rootView.findViewById(R.id.activity_anime_titles_status);
                typeText        = rootView.findViewById(R.id.activity_anime_titles_type);
                dateText        = rootView.findViewById(R.id.activity_anime_titles_date);
                synopsisText    = rootView.findViewById(R.id.activity_anime_titles_show_story);
                optionsButton   = rootView.findViewById(R.id.row_item_anime_options_button);
                notifyToggle    = rootView.findViewById(R.id.row_item_anime_toggle_button_turn_on_off_notifications);
            }
        }

        public ImageButton getOptionsButton(){ return optionsButton;}
        public TextView    getStatusView()   { return statusText;}
        public ToggleButton getNotifyToggle(){return notifyToggle;}
        public TextView getTypeView()        { return typeText;}

        /**
         * Ignores a null view, since grid rows leave most fields null.
         */
        public void setViewVisibility(View v, int visible){
            if(v != null) v.setVisibility(visible);
        }
    }
}
