/*
 * Turns the changelog text returned by the server into a non-cancelable update dialog whose three
 * buttons hand control to AutoUpdateClick, ExitOrCancelClick and DownloadLinkClick. Each click
 * handler receives this listener and reads updateChecker and forceExit from it, so these two
 * fields are the state they share.
 */
package app.anime.request;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorteza.animex.R;
import com.dorteza.animex.utils.ThemeUtils;
import com.dorteza.animex.utils.ThemedAlertDialog;

import com.android.volley.Response;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Objects;

class ChangeLogListener implements Response.Listener<String> {

    final UpdateChecker updateChecker;
    /**
     * True when the update is mandatory; the neutral button then reads exit and closes the
     * activity instead of only dismissing the dialog.
     */
    final boolean forceExit;

    ChangeLogListener(UpdateChecker updateChecker, boolean forceExit) {
        this.updateChecker = updateChecker;
        this.forceExit = forceExit;
    }

    @Override
    public void onResponse(String response) {

        try {

            // Reinterprets each character as an ISO-8859-1 byte and decodes those bytes as UTF-8;
            // if this throws, the response is kept unchanged.
            response = URLDecoder.decode(URLEncoder.encode(response, "ISO-8859-1"), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty changelog shows no dialog at all.
        if (!TextUtils.isEmpty(response)) {

            String appName = updateChecker.activity.getResources().getString(R.string.app_name);
            // Plain text substitution, not String.format, so only the literal token %d is swapped
            // for 1.1.0.
            String currentVersionText = updateChecker.activity.getResources().getString(R.string.current_version_installed_is).replace("%d", "1.1.0");
            String newVersionText = updateChecker.activity.getResources().getString(R.string.new_update_available).replace("%s", appName);

            TextView titleView = new TextView(updateChecker.activity);
            titleView.setText(newVersionText);
            titleView.setPadding(10, 10, 10, 10);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(ThemeUtils.getHighlightColorFallback(updateChecker.activity));
            titleView.setTextSize(20);

            ThemedAlertDialog dialog = new ThemedAlertDialog(updateChecker.activity);

            dialog.setCustomTitle(titleView);
            dialog.setMessage(currentVersionText + "\n" + "\n" + response);
            // Not cancelable, so the dialog closes only through one of the three buttons.
            dialog.setCancelable(false);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE,updateChecker.activity.getResources().getString(R.string.auto_update), new AutoUpdateClick(this));
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, forceExit ? updateChecker.activity.getString(R.string.exit) : updateChecker.activity.getResources().getString(R.string.not_now), new ExitOrCancelClick(this));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, updateChecker.activity.getResources().getString(R.string.download_apk), new DownloadLinkClick(this));
            dialog.show();

            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            // Copies the current attributes first so only width and height change; the dialog then
            // spans the full screen width.
            windowParams.copyFrom(Objects.requireNonNull(window).getAttributes());
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(windowParams);
        }
    }
}
