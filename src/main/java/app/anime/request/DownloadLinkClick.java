/*
 * Opens updateUrl with an ACTION_VIEW intent so the system picks an app to show it; the URL is
 * read at click time, after the version check may have replaced it.
 */
package app.anime.request;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DownloadLinkClick implements DialogInterface.OnClickListener {
    final ChangeLogListener listener;

    DownloadLinkClick(ChangeLogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.updateChecker.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(listener.updateChecker.updateUrl)));
    }
}
