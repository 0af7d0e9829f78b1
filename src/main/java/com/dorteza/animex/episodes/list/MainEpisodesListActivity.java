/*
 * Shows one anime's episodes in pages of 25 and leads from a tapped episode to playing or
 * downloading it. The episode list arrives from AnimeRequests.loadEpisodes and is split into
 * EpisodesPage fragments that read their slice from the activity's list. A tap opens a translation
 * chooser; the chosen entry goes to EpisodeUrlProcessor, whose onItemsLoaded opens a quality
 * chooser, and onQualitySelected starts playback or a download. Both choosers share the dialog
 * field, so each one dismisses the dialog the previous step left open.
 */
package com.dorteza.animex.episodes.list;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorteza.animex.R;
import com.dorteza.animex.activities.RelatedActivity;
import com.dorteza.animex.comments.CommentsActivity;
import com.dorteza.animex.episodes.list.views.EpisodeAdapter;
import com.dorteza.animex.episodes.list.views.EpisodeFragmentAdapter;
import com.dorteza.animex.episodes.list.views.QualityAdapter;
import com.dorteza.animex.episodes.list.views.TranslationAdapter;
import com.dorteza.animex.similer.anime.SimilarAnimeListActivity;
import com.dorteza.animex.utils.AppUtils;
import com.dorteza.animex.utils.SettingsStore;
import com.dorteza.animex.utils.ThemedAlertDialog;
import com.dorteza.animex.utils.ToastUtils;

import app.anime.base.BaseActivity;
import app.anime.request.AnimeRequests;
import app.anime.request.EpisodeUrlProcessor;
import app.anime.request.StartAppHelper;
import app.anime.request.UserSession;
import app.callback.LoadCallbacks;
import app.callback.MessageListener;
import app.model.AnimeModel;
import app.model.ItemTriple;

import java.util.ArrayList;

/**
 * The anime's page: its episodes, their links, and the way to its related, similar and comments screens
 */
public class MainEpisodesListActivity extends BaseActivity
        implements EpisodeListener, LoadCallbacks, QualityAdapter.QualityListener {

    private static final int EPISODES_PER_PAGE = 25;

    private AnimeModel anime;
    /**
     * The full list, filled once the episodes arrive; each EpisodesPage reads its slice from here.
     */
    private ArrayList<Episode> episodes = new ArrayList<>();
    private AnimeRequests requests;
    private EpisodeUrlProcessor urlProcessor;
    private StartAppHelper ads;
    private ProgressBar progressBar;
    /**
     * The chooser currently shown; showDialog replaces it, and the click handlers dismiss it.
     */
    private ThemedAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the episodes are loaded again: the old pages are not restored
        super.onCreate(null);
        setContentView(R.layout.activity_episodes_list);

        anime = AnimeModel.fromIntent(getIntent());
        setTitle(anime.getTitle());

        progressBar = findViewById(R.id.episodes_progress_bar);
        final ViewPager viewPager = findViewById(R.id.episodes_view_pager);

        ads = new StartAppHelper(this);
        urlProcessor = new EpisodeUrlProcessor(this);
        urlProcessor.setListener(this);

        requests = new AnimeRequests(this);
        requests.setEpisodeListener(new EpisodeListener.Callbacks() {
            @Override
            public void onEpisodesLoaded(ArrayList<Episode> loaded) {
                // Pages are built only after the list arrives. For example, 60 episodes give pages
                // "1 - 25" (0 to 25), "26 - 50" (25 to 50) and "51 - 60" (50 to 60), the last one
                // short.
                progressBar.setVisibility(View.GONE);
                episodes.addAll(loaded);
                EpisodeFragmentAdapter adapter = new EpisodeFragmentAdapter(getSupportFragmentManager());
                for (int from = 0; from < episodes.size(); from += EPISODES_PER_PAGE) {
                    int to = Math.min(from + EPISODES_PER_PAGE, episodes.size());
                    Bundle range = new Bundle();
                    range.putInt("from", from);
                    range.putInt("to", to);
                    Fragment page = new EpisodesPage();
                    page.setArguments(range);
                    adapter.addFragment(page, (from + 1) + " - " + to);
                }
                viewPager.setAdapter(adapter);
            }

            @Override
            public void onError(String message) {
                progressBar.setVisibility(View.GONE);
                ToastUtils.createToast(MainEpisodesListActivity.this, message == null ? getString(R.string.error_on_loading) : message).show();
            }
        });
        requests.loadEpisodes(anime.getKey());
    }

    /**
     * One page of the episode list
     */
    public static class EpisodesPage extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Needs the host to be MainEpisodesListActivity with its episodes loaded, since the
            // page only holds from and to indexes into the activity's list.
            MainEpisodesListActivity activity = (MainEpisodesListActivity) getActivity();
            View v = inflater.inflate(R.layout.recycler_view, container, false);
            v.findViewById(R.id.recycler_view_progress_bar).setVisibility(View.GONE);
            v.findViewById(R.id.recycler_view_swipe_refresh_layout).setEnabled(false);
            RecyclerView recyclerView = v.findViewById(R.id.recycler_view_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // The slice is copied so the adapter keeps its own list rather than a view over the
            // activity's list.
            ArrayList<Episode> page = new ArrayList<>(activity.episodes.subList(getArguments().getInt("from"), getArguments().getInt("to")));
            recyclerView.setAdapter(new EpisodeAdapter(activity, page, activity.anime.getKey(), activity.anime.getTitle(), activity));
            return v;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_episodes_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Each of the three menu items opens its screen with the same anime extras; other items go
        // to the base handling.
        if (item.getItemId() == R.id.menu_episodes_list_related) {
            intent = new Intent(this, RelatedActivity.class);
        } else if (item.getItemId() == R.id.menu_episodes_list_similar) {
            intent = new Intent(this, SimilarAnimeListActivity.class);
        } else if (item.getItemId() == R.id.menu_episodes_list_comments) {
            intent = new Intent(this, CommentsActivity.class);
        } else {
            return super.onOptionsItemSelected(item);
        }
        intent.putExtras(AnimeModel.toIntent(anime));
        startActivity(intent);
        return true;
    }

    /**
     * Changes the mark on the server only for a signed-in user; a guest's tap sends nothing.
     */
    @Override
    public void onCompletedChanged(boolean completed, String uniqueId) {
        UserSession session = new UserSession();
        if (session.isLoggedIn())
            requests.updateEpisodeMark(session.getUid(), uniqueId, completed);
    }

    @Override
    public void onReport(View view, String reason, String message, Episode episode, int position) {
        requests.reportEpisode(anime.getKey(), episode.number, reason, message, new MessageListener() {
            @Override
            public void onMessage(String answer) {
                // send passes null only on a network error, so null means failure and any text is
                // the service's answer.
                if (answer == null)
                    ToastUtils.createToast(MainEpisodesListActivity.this, getString(R.string.error_happened)).show();
                else
                    ToastUtils.createInfoToast(MainEpisodesListActivity.this, answer).show();
            }
        });
    }

    @Override
    public void onEpisodeClicked(final Episode episode, int position) {
        // An ad is shown only when one is already loaded; the chooser opens either way.
        if (ads.isAdReady())
            ads.showAd();

        // the first row is the header: the episode's name under the dialog's title
        ArrayList<String> translations = new ArrayList<>();
        translations.add(getString(R.string.episode) + " " + episode.number);
        for (Episode.EpisodeEntry entry : episode.entries) {
            translations.add(entry.type);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new TranslationAdapter(translations, getString(R.string.select_translation)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // the header row is no translation
                if (i == 0)
                    return;
                dialog.dismiss();
                progressBar.setVisibility(View.VISIBLE);
                // Row i maps to entry i - 1 because of the header. For example, tapping row 2
                // processes episode.entries.get(1).
                urlProcessor.processEntry(episode, episode.entries.get(i - 1));
            }
        });
        showDialog(listView);
    }

    private void showDialog(View view) {
        dialog = new ThemedAlertDialog(this);
        dialog.setView(view);
        dialog.show();
    }

    @Override
    public void onItemsLoaded(ArrayList<ItemTriple> items, Episode episode, Episode.EpisodeEntry entry) {
        progressBar.setVisibility(View.GONE);
        ListView listView = new ListView(this);
        // This activity is the quality listener, so the chosen link comes back through
        // onQualitySelected.
        listView.setAdapter(new QualityAdapter(this, items, getString(R.string.select_quality), this));
        showDialog(listView);
    }

    @Override
    public void onFailFetchUrl() {
        progressBar.setVisibility(View.GONE);
        ToastUtils.createToast(this, getString(R.string.error_happened)).show();
    }

    /**
     * @param code 7 play, 6 download
     */
    @Override
    public void onQualitySelected(int code, String url, String picture) {
        // Any code other than 7 takes the download path.
        dialog.dismiss();
        Uri uri = Uri.parse(url);
        if (code == 7) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            // When the external player setting is on, the intent is sent to one player package:
            // the first one if it is installed, otherwise the second.
            if (SettingsStore.isMxPlayerEnabled(this))
                intent.setPackage(AppUtils.isAppInstalled(this, "com.mxtech.videoplayer.pro") ? "com.mxtech.videoplayer.pro" : "com.mxtech.videoplayer.ad");
            startActivity(intent);
        } else if (SettingsStore.isAdmEnabled(this)) {
            // When the external download setting is on, the link is handed to that app's paid
            // package if installed, otherwise to its other package.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(AppUtils.isAppInstalled(this, "com.dv.adm.pay") ? "com.dv.adm.pay" : "com.dv.adm");
            startActivity(intent);
        } else {
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file is saved in the public Downloads folder under the last segment of the
            // link's path.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
            ToastUtils.createInfoToast(this, getString(R.string.downloading)).show();
        }
    }
}
