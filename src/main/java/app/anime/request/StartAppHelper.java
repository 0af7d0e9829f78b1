/*
 * Wraps the StartApp ad SDK: the constructor disables the splash ad, initializes the SDK, creates
 * one StartAppAd and starts loading it, so callers can test isAdReady before calling showAd.
 */
package app.anime.request;

import android.app.Activity;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class StartAppHelper {

    private StartAppAd startAppAd;

    public StartAppHelper(Activity activity){

        StartAppAd.disableSplash();

        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);

        startAppAd = new StartAppAd(activity);

        loadAd();
    }

    public boolean isAdReady() {

        return startAppAd.isReady();
    }

    public void loadAd() {

        startAppAd.loadAd();
    }

    public void showAd(){

        startAppAd.showAd();
    }

}
