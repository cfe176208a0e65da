/*
 * Draws a full-screen dimming overlay from a background service and lets a shake or a broadcast
 * turn it off. onCreate builds the overlay view and its window parameters into static fields,
 * starts a shake detector, and registers a receiver held by BdMainActivity for the listed actions.
 * The static methods activateScreenFilter, updateScreenFilter and removeScreenFilter then attach,
 * restyle or detach that view through the same static fields, so they depend on onCreate having
 * run first. onDestroy writes "isServiceRunning" as false, which the quick settings tile reads.
 */
package com.oblevik.scrlghfilter.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.service.quicksettings.TileService;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.oblevik.scrlghfilter.R;
import com.oblevik.scrlghfilter.activity.BdMainActivity;
import com.oblevik.scrlghfilter.darker.BdDarkerNotification;
import com.oblevik.scrlghfilter.darker.BdDarkerSettings;
import com.oblevik.scrlghfilter.utils.BdSharedPrefsUtils;
import com.squareup.seismic.ShakeDetector;

public class  BdScreenFilterService extends Service implements ShakeDetector.Listener {
    /**
     * Shared by the static methods; assigned only in createScreenFilter, so they stay null until
     * the service has been created.
     */
    static LinearLayout linearLayout;
    static WindowManager.LayoutParams layoutParams;
    static WindowManager windowManager;
    private ShakeDetector shakeDetector;

    @Override
    public void onCreate() {
        super.onCreate();

        // The overlay fields are built before anything else in onCreate, because the static filter
        // methods read them.
        createScreenFilter();

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BdDarkerNotification.PRESS_BUTTON_SERVICE);
        intentFilter.addAction("INCREASE_DIM");
        intentFilter.addAction("DECREASE_DIM");
        intentFilter.addAction(BdMainActivity.ACTION_START);
        intentFilter.addAction(BdMainActivity.ACTION_STOP);
        intentFilter.addAction("STOP_SERVICE");
        // ACTION_TIME_TICK reaches the receiver once a minute, and only because it is registered
        // at runtime here.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);

        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The service is its own listener, so hearShake runs on each detected shake.
        shakeDetector = new ShakeDetector(this);
        shakeDetector.start(sensorManager);

        // The receiver is a static field of BdMainActivity and is unregistered in onDestroy;
        // RECEIVER_EXPORTED lets it also take broadcasts sent from outside the app.
        ContextCompat.registerReceiver(this,
                BdMainActivity.broadcastReceiver,
                intentFilter,
                ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Foreground mode is entered only when the notification builder already exists;
        // notification id 1 is the same id cancelled below.
        if (BdDarkerNotification.builder != null) {
            startForeground(1, BdDarkerNotification.builder.build());
            if (intent != null && intent.getAction() != null) {
                // "DESTROY_SERVICE" leaves foreground and removes notification 1 right after
                // startForeground, but it does not stop the service itself.
                if (intent.getAction().equals("DESTROY_SERVICE")) {
                    stopForeground(true);
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancel(1);
                }
            }
        }
        // START_STICKY makes the system restart a killed service with a null intent, which is why
        // the intent is null-checked above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BdSharedPrefsUtils.setBooleanPreference(this, "isServiceRunning", false);
        shakeDetector.stop();
        // unregisterReceiver throws if the receiver is not registered; that exception is ignored
        // here.
        try {
            unregisterReceiver(BdMainActivity.broadcastReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            TileService.requestListeningState(this, new ComponentName(this, BdScreenFilterService.class));
        }
        // Returning null means no client can bind to this service.
        return null;
    }

    private void createScreenFilter() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions
        // use the system overlay type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        }


        int heightNav = getNavigationBarHeight(this);

        final DisplayMetrics realMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
        // Both sides use the real display height plus the navigation bar, which gives a square
        // window: a 1080×2340 portrait display with a 126 px bar yields 2466×2466, larger than the
        // screen.
        layoutParams.width = realMetrics.heightPixels+heightNav;
        layoutParams.height = realMetrics.heightPixels+heightNav;

        // A translucent format lets the window alpha set below show the apps underneath.
        layoutParams.format = PixelFormat.TRANSLUCENT;

        // The view is inflated without a parent and is attached to the window only in
        // activateScreenFilter.
        linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bd_screen_filter, null);
    }

    public static int getNavigationBarHeight(Context context) {
        // Uses the navigation bar height only when the framework declares a
        // config_showNavigationBar resource, and 0 otherwise; getIdentifier returns 0 for a
        // missing resource.
        if (context.getResources().getIdentifier("config_showNavigationBar", "bool", "android") != 0) {
            int shortResId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(shortResId);
        }
        return 0;
    }

    public static void updateScreenFilter(BdDarkerSettings darkerSettings) {
        updateThisSettings(darkerSettings);
        // When the view is detached, the new settings stay in layoutParams and on the background,
        // and take effect on the next activateScreenFilter.
        if (linearLayout.getParent() != null) {
            windowManager.updateViewLayout(linearLayout, layoutParams);
        }
    }

    public static void activateScreenFilter(BdDarkerSettings darkerSettings) {
        updateThisSettings(darkerSettings);
        // WindowManager.addView throws if the view is already attached, so callers must remove it
        // first or call this only when it is detached.
        windowManager.addView(linearLayout, layoutParams);
    }

    private static void updateThisSettings(BdDarkerSettings darkerSettings) {
        // A window screenBrightness overrides the device brightness only while this window is
        // shown.
        if (darkerSettings.isUseBrightness()) {
            layoutParams.screenBrightness = darkerSettings.getBrightness();
        } else {
            // This leaves the screen at the system brightness instead of overriding it.
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }
        // The window alpha applies to the whole overlay, so the dimming equals this alpha over the
        // chosen background color.
        layoutParams.alpha = darkerSettings.getAlpha();

        if (darkerSettings.isUseColor()) {
            linearLayout.setBackgroundColor(darkerSettings.getColor());
        } else {
            linearLayout.setBackgroundColor(Color.BLACK);
        }
        // NOT_FOCUSABLE and NOT_TOUCHABLE pass touches and keys through to the apps below, and
        // LAYOUT_NO_LIMITS lets the window extend past the screen edges.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    public static void removeScreenFilter() {
        // Guards both a service that was never created (null view) and an overlay that is not
        // attached, and ignores any exception raised during removal.
        if (linearLayout != null && linearLayout.getParent() != null) {
            try {
                windowManager.removeViewImmediate(linearLayout);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void hearShake() {
        // Shake to stop is off unless "isShake" has been stored as true; the stop broadcast goes
        // to the receiver registered in onCreate.
        if (BdSharedPrefsUtils.getBooleanPreference(this, "isShake", false)) {
            sendBroadcast(new Intent(BdMainActivity.ACTION_STOP));
        }
    }
}
