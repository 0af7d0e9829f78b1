package app.callback;

import android.net.Uri;

public interface VideoCallbacks {
    void onVideoSelected(Uri videoUri);
    void onStart();
    void onPlay();
    void onStop();
}
