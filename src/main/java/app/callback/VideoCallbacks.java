/*
 * Reports an upload as a Uri on success, or as one of three failure signals.
 */
package app.callback;

import android.net.Uri;

public interface VideoCallbacks {
    void onUploaded(Uri uri);
    void onUploadFailed();
    void onError();
    void onUnknownError();
}
