/*
 * Tracks which activity is on screen and, when the process comes to the foreground, loads an
 * app-open ad and shows it over that activity. onCreate registers the instance for activity
 * callbacks and as a process-lifecycle observer, so tracking starts before the first foreground
 * event. currentActivity is written by the start and stop callbacks and read later by the ad's
 * load callback, which may run after the user has already left.
 */
package com.oblevik.scrlghfilter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.oblevik.scrlghfilter.utils.BdSharedPrefsUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the app comes to the foreground, unless a screen has set
 * "isNotShowOpenAd" while it sends the user to the overlay settings. Lifecycling reaches
 * onMoveToForeground through MyApplication_LifecycleAdapter.
 */
public class MyApplication extends Application implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private Activity currentActivity;
    String TAG = "adsLog";

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void onMoveToForeground() {
        // A missing key reads as false, so the ad is requested unless a screen has set the flag.
        if (BdSharedPrefsUtils.getBooleanPreference(this, "isNotShowOpenAd", false)) {
            return;
        }
        // A fresh ad is loaded on every foreground event and shown as soon as it arrives; none is
        // kept for later.
        AppOpenAd.load(this, getString(R.string.app_open_id), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd appOpenAd) {
                        // Null when the tracked activity stopped before the load finished; the
                        // loaded ad is then dropped unshown.
                        if (currentActivity != null) {
                            appOpenAd.show(currentActivity);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // AppOpenAdTest counts entries under this tag to tell how many loads were
                        // made.
                        Log.i(TAG, loadAdError.getMessage());
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // An incoming activity starts before the outgoing one stops, so without this check the old
        // activity's stop would clear the new one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * No other activity event affects the ad, so these stay empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
