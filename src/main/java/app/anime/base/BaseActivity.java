package app.anime.base;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dorteza.animex.activities.ThemeHelper;

/**
 * The activities' common base: applies the chosen theme before the views are made,
 * shows "home as up" on the action bar, and routes the up button to {@link #handleBack()}.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate, because the window and the views made
        // from there on take their theme at that point.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // The action bar is null when the theme has none, so there is no up arrow to show.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        return handleBack();
    }

    /** Called for the up button; closes the screen by default. */
    public boolean handleBack() {
        onBackPressed();
        // Returning true tells the framework the up press was handled.
        return true;
    }
}
