/*
 * Hosts the app's main screen: a toolbar and navigation drawer whose menu choices swap list
 * fragments into one content container, start the settings activity, or open a mail chooser. On an
 * online start, onCreate runs the update and sync tasks, shows the latest-episodes fragment, and
 * publishes itself through the static instance field. On an offline start it shows only a dialog
 * that exits or restarts the activity. selectedMenuId is shared by onCreate and
 * onNavigationItemSelected so that choosing the entry already shown just closes the drawer. Back
 * presses close the drawer first, then need a second press within two seconds to exit.
 */
package com.dorteza.animex.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.dorteza.animex.R;
import com.dorteza.animex.fragments.AnimeListFragment;
import com.dorteza.animex.fragments.AnimeMoviesFragment;
import com.dorteza.animex.fragments.AnimeNewsFragment;
import com.dorteza.animex.fragments.CompletedAnimesFragment;
import com.dorteza.animex.fragments.FavoritesFragment;
import com.dorteza.animex.fragments.LastViewsFragment;
import com.dorteza.animex.fragments.LatestAnimeFragment;
import com.dorteza.animex.fragments.LatestEpisodesFragment;
import com.dorteza.animex.fragments.LatestMoviesFragment;
import com.dorteza.animex.fragments.MostWatchedFragment;
import com.dorteza.animex.fragments.OnHoldFragment;
import com.dorteza.animex.fragments.OrderAnimeFragment;
import com.dorteza.animex.fragments.PublicationScheduleFragment;
import com.dorteza.animex.fragments.RecommendationsFragment;
import com.dorteza.animex.fragments.WatchingFragment;
import com.dorteza.animex.utils.TaskStore;
import com.dorteza.animex.utils.ThemedAlertDialog;
import com.dorteza.animex.utils.ToastUtils;

import app.callback.SimpleListener;
import app.anime.request.AnimeRequests;
import app.anime.request.FirebaseTopics;
import lib.anime.core.services.NetworkUtils;
import app.anime.request.UpdateChecker;
import app.anime.request.UserSession;

import java.util.Objects;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, SimpleListener {

    /**
     * Set by the first back press with the drawer closed and cleared by a delayed handler 2000 ms
     * later; onBackPressed finishes the activity only while it is true.
     */
    boolean exitPending = false;
    /**
     * Assigned only on the online path of onCreate, so it holds the most recent activity started
     * with a connection, typed as the SimpleListener callback.
     */
    public static SimpleListener instance;

    /**
     * Menu id of the entry whose fragment is showing; 0 until onCreate records the default entry.
     * Entries that only launch another screen never change it.
     */
    private int selectedMenuId = 0;
    private UserSession session = new UserSession();

    /**
     * Opened by the drawer entries that need a signed-in user, when the session check fails.
     */
    private void openLoginActivity() {
        Intent i = new Intent(this , LoginActivity.class);
        startActivity(i);
    }

    /**
     * TaskStore decides whether the daily task keyed "last_update_token_id" is due; only then is
     * the device registered with FirebaseTopics, so registration runs at most once per due period.
     */
    private void checkLastUpdate(){
        if (TaskStore.isDailyTaskDue(this , "last_update_token_id" , null))
            FirebaseTopics.registerDevice(this);
    }

    /**
     * Returning true lets the NavigationView show the item as selected; returning false leaves the
     * highlight where it was.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Handle navigation view item clicks here.
        int id = menuItem.getItemId();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Re-selecting the entry already shown skips creating and committing a duplicate fragment;
        // the drawer still closes.
        if (selectedMenuId == id){
            drawer.closeDrawer(GravityCompat.START);
            return false;
        }

        // Every fragment case records its id in selectedMenuId after replacing, which the check
        // above relies on for the next selection.
        switch (id){
            case  R.id.nav_anime_list:
                replaceFragment(new AnimeListFragment());
                selectedMenuId = id;
                break;
            case R.id.nav_anime_movies:
                replaceFragment(new AnimeMoviesFragment());
                selectedMenuId = id;
                break;
            case R.id.nav_anime_most_watched:
                replaceFragment(new MostWatchedFragment());
                selectedMenuId = id;
                break;
            case R.id.nav_latest_anime_added:
                    replaceFragment(new LatestAnimeFragment());
                    selectedMenuId = id;
                break;
            case R.id.nav_latest_movies_added:
                    replaceFragment(new LatestMoviesFragment());
                    selectedMenuId = id;
                break;
            case  R.id.nav_order_anime:
                    replaceFragment(new OrderAnimeFragment());
                    selectedMenuId = id;
                break;
            case R.id.nav_last_views:
                replaceFragment(new LastViewsFragment());
                selectedMenuId = id;
                break;
            case R.id.nav_anime_news:
                replaceFragment(new AnimeNewsFragment());
                selectedMenuId = id;
                break;
            case  R.id.nav_latest_episodes_adeed:
                    replaceFragment(new LatestEpisodesFragment());
                    selectedMenuId = id;
                break;
            case  R.id.nav_the_date_of_publication_of_the_episodes:
                    replaceFragment(new PublicationScheduleFragment());
                    selectedMenuId = id;
                break;
            case R.id.nav_anime_recommendations:
                replaceFragment( new RecommendationsFragment());
                selectedMenuId = id;
                break;
            // Login-gated entry: the session is refreshed before checking it. On failure
            // selectedMenuId stays unchanged, so choosing the entry again repeats the check, and
            // setCheckable(false) keeps it from being highlighted.
            case R.id.nav_currently_watching:
                session.refreshAuth();
                if (!session.isLoggedIn()){
                    ToastUtils.createInfoToast(this , getString(R.string.you_have_to_login_first)).show();
                    openLoginActivity();
                    menuItem.setCheckable(false);
                }else {
                    // Makes the item checkable again after an earlier failed attempt cleared it.
                    menuItem.setCheckable(true);
                    replaceFragment(new WatchingFragment());
                    selectedMenuId = id;
                }
                break;
            case R.id.nav_favorite:
                replaceFragment(new FavoritesFragment());
                selectedMenuId = id;
                break;
            // Same login gate as the watching entry, but the success branch does not call
            // setCheckable(true).
            case  R.id.nav_animes_completed_list:
                session.refreshAuth();
                if (!session.isLoggedIn()) {
                    ToastUtils.createInfoToast(this, getString(R.string.you_have_to_login_first)).show();
                    openLoginActivity();
                    menuItem.setCheckable(false);
                }else {
                    replaceFragment(new CompletedAnimesFragment());
                    selectedMenuId = id;
                }
                break;
            case  R.id.nav_on_hold_list:
                session.refreshAuth();
                if (!session.isLoggedIn()) {
                    ToastUtils.createInfoToast(this, getString(R.string.you_have_to_login_first)).show();
                    openLoginActivity();
                    menuItem.setCheckable(false);
                }else {
                    replaceFragment(new OnHoldFragment());
                    selectedMenuId = id;
                }
                break;
            // Settings is a separate activity, so selectedMenuId is not updated and the current
            // fragment stays.
            case R.id.nav_settings:
                startActivity(new Intent(this , SettingsActivity.class));
                break;
            case  R.id.nav_send :
                // A mailto URI with ACTION_SENDTO limits the chooser to apps that handle email;
                // the subject is the app name plus a fixed suffix.
                Intent i = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "support@contact.example", null));
                i.putExtra(Intent.EXTRA_SUBJECT,  getString(R.string.app_name) + " :V 1.1.0");
                i.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(i, getString(R.string.contact_us)));
                break;
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * SimpleListener callback: restarts the screen by launching a new MainActivity and finishing
     * this one, so onCreate runs all its start-up checks again.
     */
    @Override
    public void onDone() {
        Intent i = new Intent(this , MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1234 with RESULT_OK asks the package manager again whether installing
        // packages is now allowed. Any other request code, or any other result, shows the generic
        // error toast.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            boolean isPermitted = getPackageManager().canRequestPackageInstalls();
            if (isPermitted) {
                ToastUtils.createPlainToast(this , "تم منح التصريح!").show();
                // The "check_update" entry is removed from the TASKS preferences before a new
                // UpdateChecker is built, so the earlier stored record is gone when it runs.
                getSharedPreferences("TASKS", MODE_PRIVATE).edit().remove("check_update").apply();
                new UpdateChecker(this);
            }
        }else {
            ToastUtils.createToast(this , getString(R.string.error_happened)).show();
        }
    }

    /**
     * Back is handled entirely here without calling super: an open drawer closes, otherwise the
     * first press arms exitPending and a second press within 2000 ms finishes the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }else {
            if (exitPending){
                finish();
            }else {
                exitPending = true;
                ToastUtils.createInfoToastWithDuration(this , getString(R.string.click_back_again_to_exit) , Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                },2000);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied after super.onCreate but before setContentView, so the inflated
        // layout uses it.
        ThemeHelper.applyNoActionBarTheme(this);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this , drawer  , toolbar ,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState aligns the toolbar's drawer icon with the drawer's current open or closed
        // state.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Offline start: none of the network tasks, the default fragment or the instance
        // assignment happen; the dialog is the only content.
        if (!NetworkUtils.isOnline(this)){
            ThemedAlertDialog alertDialogBuilder = new ThemedAlertDialog(this);
            alertDialogBuilder.setTitle(getString(R.string.error));
            alertDialogBuilder.setMessage(getString(R.string.no_internet_connection));
            alertDialogBuilder.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int w) {
                    finish();
                }
            });
            // Try again starts a fresh MainActivity, whose onCreate checks connectivity again,
            // then finishes this one.
            alertDialogBuilder.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.try_again), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int w) {
                    startActivity(new Intent(MainActivity.this , MainActivity.class));
                    finish();
                }
            });
            // Dismissing the dialog in any way also finishes the activity, so the offline screen
            // never stays without it.
            alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    finish();
                }
            });
            alertDialogBuilder.show();
        }else {

            new UpdateChecker(this);
            checkLastUpdate();
            // Completed marks are synced only for a signed-in user, and only when TaskStore
            // reports the "ECM" task due using 59 as its minute interval.
            if (session.isLoggedIn()){
                if (TaskStore.isTaskDueByMinutes(this , "ECM", null , 59)){
                    new AnimeRequests(this).syncCompletedMarks(session.getUid());
                }
            }

            replaceFragment(new LatestEpisodesFragment());

            // Checking the default entry and then reading it back into selectedMenuId makes a
            // later tap on latest episodes only close the drawer; requireNonNull holds because the
            // item was just checked.
            navigationView.setCheckedItem(R.id.nav_latest_episodes_adeed);
            if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.KITKAT)
                selectedMenuId = Objects.requireNonNull(navigationView.getCheckedItem()).getItemId();

            // When write-storage access is missing, a long toast explains it before the system
            // prompt is requested with code 920.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.createInfoToastWithDuration(this , getString(R.string.this_app_need_write_sdcard_permission_please_allow) , Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 920);
            }
            instance = this;
            ToastUtils.initToastConfig(this);
            // Airing titles are synced only on the first run that TaskStore records.
            if (TaskStore.isFirstRun(this)){
                new AnimeRequests(this).syncAiringTitles();
            }
        }
    }

    /**
     * Uses the platform android.app fragment manager. Each call replaces whatever is in
     * content_main and pushes the transaction onto the back stack; commit schedules it rather than
     * running it immediately.
     */
    private void replaceFragment(Fragment fragment){
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main , fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
