/*
 * Lazily obtains the default WebView user agent and caches it in a static field. loadUserAgent
 * returns the cached value once it is set. Otherwise it posts work to the main looper that builds
 * a WebView, reads its user agent and offers it to a queue, while the calling thread blocks on
 * take until that value arrives.
 */
package com.pelrotor.android.util;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.concurrent.LinkedBlockingQueue;

public final class UserAgentProvider {
    private static String userAgent;
    /**
     * Shared loader instance; the byte constructor only forwards to the private one.
     */
    public static final UserAgentProvider.UserAgentLoader instance = new UserAgentProvider.UserAgentLoader((byte)0);
    private static final String TAG = UserAgentProvider.UserAgentLoader.class.getSimpleName();

    public static final String getUserAgent() {
        return userAgent;
    }

    public static final void setUserAgent(String value) {
        userAgent = value;
    }

    public static final String getTag() {
        return TAG;
    }

    public static final class UserAgentLoader {
        private UserAgentLoader() {}

        public UserAgentLoader(byte marker) {
            this();
        }

        public static String loadUserAgent(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Once a value is cached, including the 'undefined' fallback, no further WebView is
            // created.
            if(userAgent != null) {
                return userAgent;
            } else {
                LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public final void run() {
                        try {
                            WebSettings setting = (new WebView(context)).getSettings();
                            Intrinsics.checkExpressionValueIsNotNull(setting, "WebView(context).settings");
                            queue.offer(setting.getUserAgentString());
                        } catch(Exception e) {
                            Log.e(UserAgentProvider.getTag(), String.valueOf(e.getMessage()));
                            // The fallback offer means take returns even when creating the WebView
                            // fails.
                            queue.offer("undefined");
                        }

                    }
                });
                try {
                    UserAgentProvider.setUserAgent(queue.take());
                } catch (InterruptedException e) {
                    throw sneakyThrow(e);
                }
                return UserAgentProvider.getUserAgent();
            }
        }

        // Rethrows a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
