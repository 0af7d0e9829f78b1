/*
 * Screen that shows a remote frequently-asked-questions page in a WebView, but only when
 * NetworkUtils reports a connection. When offline, it shows a toast and leaves the WebView
 * unloaded.
 */
package com.dorteza.animex.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorteza.animex.R;
import com.dorteza.animex.utils.ThemeUtils;
import com.dorteza.animex.utils.ToastUtils;

import app.anime.base.BaseActivity;
import lib.anime.core.services.NetworkUtils;

public class CommonQuestions extends BaseActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_questions);

        setTitle(getString(R.string.common_questions));

        // The page is loaded only on the online branch, so an offline start never configures or
        // loads the WebView.
        if (!NetworkUtils.isOnline(this)) {
            ToastUtils.createToast(this ,getString(R.string.no_internet_connection)).show();
        } else {
            WebView webView = findViewById(R.id.common_questions_web_view);
            WebSettings webSettings = webView.getSettings();
            webView.setWebChromeClient(new WebChromeClient());
            webSettings.setJavaScriptEnabled(true);
            // Painting the WebView with the theme background keeps its backdrop matching the app
            // while the remote page loads.
            webView.setBackgroundColor(ThemeUtils.getBackgroundColor(this));
            webView.loadUrl("https://app.example/CommonQuestions.php");
        }
    }
}
