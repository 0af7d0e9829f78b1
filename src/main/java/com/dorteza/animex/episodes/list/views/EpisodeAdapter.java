/*
 * Shows a RecyclerView of episode rows, each with its number, a completion checkbox, a report
 * button, a comments button and an optional type label. Completion is kept in two places that the
 * adapter updates together: a HistoryDatabase file and an in-memory id list loaded from it once in
 * the constructor. Each id is the anime id joined to the episode number with an underscore.
 * Checkbox clicks, and row clicks when auto-marking is on, update both stores and then call
 * listener.onCompletedChanged. Reports go through themed dialogs that call listener.onReport with
 * a fixed reason text.
 */
package com.dorteza.animex.episodes.list.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorteza.animex.R;
import com.dorteza.animex.comments.CommentsActivity;
import com.dorteza.animex.episodes.list.Episode;
import com.dorteza.animex.episodes.list.EpisodeListener;
import com.dorteza.animex.utils.HistoryDatabase;
import com.dorteza.animex.utils.SettingsStore;
import com.dorteza.animex.utils.ThemeUtils;
import com.dorteza.animex.utils.ThemedAlertDialog;

import java.util.ArrayList;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {

    private String animeId;
    private String animeTitle;
    EpisodeListener listener;
    Context context;
    private ArrayList<Episode> episodes;
    private HistoryDatabase completedStore;
    private ArrayList<String> completedIds;
    private boolean autoMarkCompleted;

    public EpisodeAdapter(Context context, ArrayList<Episode> episodes, String animeId, String animeTitle, EpisodeListener listener) {
        this.episodes = episodes;
        this.animeId = animeId;
        this.animeTitle = animeTitle;
        this.listener = listener;
        this.context = context;
        // The store file name here is the only place that ties completion marks to this adapter;
        // any other code reading the same marks must open the same file.
        this.completedStore = new HistoryDatabase(context, "mark_is_completed.db");
        // The ids are read once, so later writes to the store from elsewhere are not seen; this
        // adapter keeps the list in step with its own writes.
        this.completedIds = completedStore.getHistory();
        // The setting is read once at construction, so a change to it takes effect only for a new
        // adapter.
        this.autoMarkCompleted = SettingsStore.isAutoEpisodesMarkingEnabled(context);
    }

    @Override
    public int getItemCount() {
        // A null episode list shows as zero rows instead of failing.
        return episodes != null ? episodes.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        holder.bind(episodes.get(position));
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_episode, parent, false);
        return new EpisodeViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not tied to episodes and change when the list
        // order changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView typeView;
        CheckBox completedBox;
        ImageButton reportButton;
        ImageButton commentsButton;
        View itemView;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.episode_title);
            this.typeView = itemView.findViewById(R.id.title_episode_type);
            this.completedBox = itemView.findViewById(R.id.checkbox_episode_is_completed);
            this.reportButton = itemView.findViewById(R.id.title_episode_btn_send_report);
            this.commentsButton = itemView.findViewById(R.id.title_episode_btn_comments_episode);
            this.itemView = itemView;
        }

        public void bind(Episode episode) {
            // The title is rebuilt on every bind from the R.string.episode text, a space, then the
            // episode number, so a recycled row never keeps the old number.
            this.titleView.setText(context.getString(R.string.episode));
            this.titleView.append(" ");
            this.titleView.append(episode.number);
            // For example, animeId "abc" and episode number "5" give "abc_5", the key used both in
            // the store and in completedIds.
            String uniqueId = animeId + "_" + episode.number;
            // This only ever sets the flag to true; an episode already flagged completed stays
            // checked even when its id is absent.
            if (completedIds.contains(uniqueId)) {
                episode.completed = true;
            }
            // Views are recycled, so the checkbox must be reset from the episode on every bind, or
            // it would show the state of an earlier row.
            completedBox.setChecked(episode.completed);
            // The handler decides from the episode's old flag, not the checkbox, and flips the
            // store, the list and the flag together so all three agree.
            completedBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!episode.completed) {
                        completedStore.addItem(uniqueId);
                        completedIds.add(uniqueId);
                        episode.completed = true;
                    } else {
                        completedStore.removeItem(uniqueId);
                        completedIds.remove(uniqueId);
                        episode.completed = false;
                    }
                    // The listener gets the new state and the same key that was written to the
                    // store.
                    listener.onCompletedChanged(episode.completed, uniqueId);
                }
            });
            this.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ThemedAlertDialog themedAlertDialog = new ThemedAlertDialog(context);
                    themedAlertDialog.setTitle(context.getString(R.string.report_the_episode));
                    themedAlertDialog.setMessage(context.getString(R.string.report_the_episode_message));
                    // The negative and positive buttons send fixed reason texts with a null
                    // message; only the neutral path collects free text.
                    themedAlertDialog.setButton(ThemedAlertDialog.BUTTON_NEGATIVE, context.getString(R.string.episode_not_working), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onReport(reportButton, "EPISODE NOT WORKING", null, episode, getAdapterPosition());
                        }
                    });
                    themedAlertDialog.setButton(ThemedAlertDialog.BUTTON_POSITIVE, context.getString(R.string.bad_translation), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onReport(reportButton, "BAD TRANSLATION", null, episode, getAdapterPosition());
                        }
                    });
                    themedAlertDialog.setButton(ThemedAlertDialog.BUTTON_NEUTRAL, context.getString(R.string.other), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The first dialog is closed before a second dialog opens with a text
                            // field for the problem description.
                            dialog.dismiss();
                            ThemedAlertDialog themedAlertDialog = new ThemedAlertDialog(context);
                            themedAlertDialog.setTitle(context.getString(R.string.report_a_problem));
                            EditText problemEdit = new EditText(context);
                            problemEdit.setMaxLines(10);
                            problemEdit.setHint(context.getString(R.string.type_the_problem));
                            problemEdit.setHintTextColor(ThemeUtils.getHintColor(context));
                            themedAlertDialog.setView(problemEdit);
                            themedAlertDialog.setButton(ThemedAlertDialog.BUTTON_POSITIVE, context.getString(R.string.report), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Surrounding spaces are trimmed, so input made only of spaces
                                    // arrives as an empty string, not null.
                                    String message = problemEdit.getText().toString().trim();
                                    listener.onReport(reportButton, "OTHER PROBLEM", message, episode, getAdapterPosition());
                                }
                            });
                            themedAlertDialog.show();
                        }
                    });
                    themedAlertDialog.show();

                }
            });
            this.commentsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the comments screen for this episode, passing the anime id, the title
                    // and the episode number as extras.
                    Intent intent = new Intent(context, CommentsActivity.class);
                    intent.putExtra("KEY", animeId);
                    intent.putExtra("TITLE", animeTitle);
                    intent.putExtra("episodeNumber", episode.number);
                    context.startActivity(intent);
                }
            });
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told of the click first, and only then is the episode
                    // auto-marked.
                    listener.onEpisodeClicked(episode, getAdapterPosition());
                    // Opening an episode marks it completed when the setting is on
                    if (!episode.completed && autoMarkCompleted) {
                        completedStore.addItem(uniqueId);
                        completedIds.add(uniqueId);
                        episode.completed = true;
                        // The whole list is rebound so that this row's checkbox shows the new
                        // completed state.
                        notifyDataSetChanged();
                        listener.onCompletedChanged(episode.completed, uniqueId);
                    }
                }
            });
            // The type comes from the episode at the holder's current adapter position, not from
            // the bound argument.
            String type = extractType(episodes.get(getAdapterPosition()).entries);
            if (type != null) {
                typeView.setText(type);
                typeView.setVisibility(View.VISIBLE);
            } else {
                if (typeView.getVisibility() == View.VISIBLE) {
                    // INVISIBLE keeps the label's space in the row, so rows with and without a
                    // type keep the same layout.
                    typeView.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Looks only at the first entry and returns null for a null list, an empty list or an
         * empty type string.
         */
        private String extractType(ArrayList<Episode.EpisodeEntry> entries) {
            if (entries != null && entries.size() > 0) {
                if (!entries.get(0).type.isEmpty()) {
                    return entries.get(0).type;
                }
            }
            return null;
        }
    }
}
