/*
 * Handles the update dialog's auto-update button: on Android 8.0 (API 26) and later it first
 * checks that the app may install packages, and otherwise it starts the APK download at once.
 */
package app.anime.request;

import android.content.DialogInterface;
import android.os.Build;

class AutoUpdateClick implements DialogInterface.OnClickListener {
    final ChangeLogListener listener;

    AutoUpdateClick(ChangeLogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {

            if (!listener.updateChecker.activity.getPackageManager().canRequestPackageInstalls()) {
                listener.updateChecker.showUnknownSourcesDialog();
            } else {
                // ApkDownloader is an inner class, so it has to be created on the UpdateChecker
                // instance.
                listener.updateChecker.new ApkDownloader().execute();
            }
        }else{
            listener.updateChecker.new ApkDownloader().execute();
        }
    }
}
