/*
 * Handles the neutral button: for a mandatory update it closes the whole activity, and otherwise
 * it cancels only the dialog so the app keeps running.
 */
package app.anime.request;

import android.content.DialogInterface;

class ExitOrCancelClick implements DialogInterface.OnClickListener {

    final ChangeLogListener listener;

    ExitOrCancelClick(ChangeLogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(listener.forceExit) {
            listener.updateChecker.activity.finish();
        }else{
            dialog.cancel();
        }
    }
}
