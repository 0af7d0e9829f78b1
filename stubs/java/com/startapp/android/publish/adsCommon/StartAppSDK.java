// Stand-in for StartApp's StartAppSDK: nothing to set up, as no ad is served.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
