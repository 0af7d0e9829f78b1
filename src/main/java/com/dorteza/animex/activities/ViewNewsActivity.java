/*
 * Shows one news item passed through Intent extras. onCreate reads the title, publish date and
 * HTML body, buildHtml wraps them in a styled right-to-left page, and the page is loaded into a
 * WebView. The activity then reports a view of the item through AnimeRequests using the ID extra.
 */
package com.dorteza.animex.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorteza.animex.R;

import app.anime.base.BaseActivity;
import app.anime.request.AnimeRequests;

public class ViewNewsActivity extends BaseActivity {
    private WebView webView;

    /**
     * Concatenates the three values into a fixed document whose inline CSS centers a card up to
     * 500px wide and caps images and iframes at 270px. The page also links remote font
     * stylesheets. The date and title each go into an h3 in the header block, and the body follows
     * after two line breaks. Values are inserted unchanged, so markup in the body renders as HTML.
     * A missing extra is null, and Java string concatenation writes it as the text "null".
     */
    private String buildHtml(String title, String publishDate, String htmlContent) {
        return "<!DOCTYPE html><html dir=\"rtl\" lang=\"ar\"><head><meta charset=\"utf-8\"/>" + "<meta name=\"robots\" content=\"all\"><meta name=\"viewport\" content=\"width=device-width, minimum-scale=1, maximum-scale=1, user-scalable=no\"/>" + "<link rel='stylesheet' href='https://fonts.googleapis.com/earlyaccess/notosanskufiarabic' type='text/css' media='all'/> " + "<link rel='stylesheet' id='notokufiarabic-css' href='https://fonts.googleapis.com/earlyaccess/notokufiarabic' type='text/css' media='all'/>" + "<style type=\"text/css\"> html{\n    font-size:16px;\n" + "    font-family:Noto Sans Kufi Arabic,Tahoma,Arial,Helvetica,sans-serif;\n" + "    background:#f2f2f2;\n" + "    width:100%;height:100%;\n" + "    line-height:auto\n        \n" + "    }#container{\n        background-image:url(\"//www.images.example/imgs/bg.png\");\n" + "        margin:0 auto;\n" + "        max-width:500px;\n" + "        -moz-border-radius:12px 12px 12px 12px;\n" + "        -webkit-border-radius:12px 12px 12px 12px;border-radius:12px 12px 12px 12px;\n" + "        background-color:#fff;padding:15px;\n" + "        border:1px solid #7f8c8d\n" + "        \n" + "    }img{\n" + "max-width:270px;\n" + "margin-bottom:5px;\n" + "text-align:center;\n" + "border-radius:10px 10px 10px 10px;\n" + "height:auto;\n" + "width:auto}" + ".post_content a:link{\n" + "    text-decoration:none;\n" + "    color:#898989\n" + "    \n" + "}.post_content a:visited{\n" + "    text-decoration:none;\n" + "    color:#333\n" + "    \n" + "}.post_content a:hover{\n" + "    text-decoration:none;\n" + "    color:red;\n" + "    background-color:#ccc\n" + "    \n" + "}.title a:link,a:visited{\n" + "    text-decoration:none;\n" + "    font-weight:bold;}iframe {\n" + "max-width:270px;\n" + "margin-bottom:5px;\n" + "text-align:center;\n" + "border-radius:6px 6px 6px 6px;\n" + "height:auto;\n" + "width:auto\n" + "    \n" + "}.home_title h3{\n" + "background-image: -webkit-gradient(\n\tlinear,\n\tright bottom,\n" + "\tleft bottom,\n\tcolor-stop(0.5, #F2F2F2),\n\tcolor-stop(1, #FFFFFF)\n);" + "background-image: -o-linear-gradient(left, #F2F2F2 50%, #FFFFFF 100%);\n" + "background-image: -moz-linear-gradient(left, #F2F2F2 50%, #FFFFFF 100%);\n" + "background-image: -webkit-linear-gradient(left, #F2F2F2 50%, #FFFFFF 100%);\n" + "background-image: -ms-linear-gradient(left, #F2F2F2 50%, #FFFFFF 100%);\n" + "background-image: linear-gradient(to left, #F2F2F2 50%, #FFFFFF 100%);\n\n" + "    text-align: right;\n" + "\tborder-right: solid 3px #BDBDBD;\n" + "\tzborder-left: solid 3px #BDBDBD;\n" + "\tpadding: 5px;\n" + "\t-webkit-border-radius: 5px;\n" + "\t-moz-border-radius: 5px;\n" + "\tborder-radius: 5px;\n" + "\tfont: normal 12px tahoma;\n" + "\tcolor: #2c659c;\n" + "\tfont-size: 13px;\n" + "\tmargin-bottom: 4px !important;\n" + "\tfont-family:Noto Sans Kufi Arabic,Tahoma,Arial,Helvetica,sans-serif;\n" + "}\n" + " </style></head>" + "<body><div id=\"container\"><div class=\"post_content\"><div class=\"home_title\"><!--publish date-->" + "<h3>" + publishDate + "</h3>" + "<!--the news title-->" + "<h3>" + title + "</h3>" + "</div>" + "<!--end home_title-->" + "<br/>" + "<br/>" + "<!--news content-->" + htmlContent + "<br/>" + "<br/>" + "</div>" + "<!--end post_content-->" + "</div>" + "<!--end container-->" + "</body></html>";
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_view_news);
        Intent intent = getIntent();
        webView = findViewById(R.id.activity_view_news_web_view);
        // With a null base URL the page gets the WebView's default blank base. The HTML is passed
        // with UTF-8 encoding so the Arabic text decodes correctly.
        webView.loadDataWithBaseURL(null, buildHtml(intent.getStringExtra("TITLE"), intent.getStringExtra("PUBLISH_DATE"), intent.getStringExtra("HTML_CONTENT_BODY")), "text/html", "utf-8", null);
        WebSettings settings = webView.getSettings();
        // A default WebChromeClient and enabled JavaScript let scripts in the news body run; the
        // lint warning about enabling JavaScript is suppressed on onCreate.
        webView.setWebChromeClient(new WebChromeClient());
        settings.setJavaScriptEnabled(true);
        // Reported on each onCreate with the ID extra, whether or not the page content loaded.
        new AnimeRequests(this).updateAnimeHits(intent.getStringExtra("ID"));
    }
}
