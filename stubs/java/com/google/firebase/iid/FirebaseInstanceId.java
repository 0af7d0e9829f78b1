// Stand-in for Firebase Instance ID's FirebaseInstanceId: one token per install, kept for the process.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    /**
     * A new token each process, unlike Firebase, which keeps the install's token across restarts.
     */
    private final InstanceIdResult result = new InstanceIdResult(UUID.randomUUID().toString().replace("-", ""));

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    // The install's token.
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(result);
    }
}
