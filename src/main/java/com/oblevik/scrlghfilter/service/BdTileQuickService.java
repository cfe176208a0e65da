/*
 * Runs a quick settings tile whose state comes from shared preferences instead of from the filter
 * service directly. Each onStartListening first checks that BdScreenFilterService is running and
 * that overlay permission is granted. If either check fails, it writes false to both
 * "isServiceRunning" and "isQs". It then shows the tile as active or inactive from
 * "isServiceRunning", or as unavailable when "isQs" is false. A click, while "isQs" is true,
 * broadcasts the press-button action and re-reads the state 100 ms later.
 */
package com.oblevik.scrlghfilter.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.oblevik.scrlghfilter.activity.BdApiHelper;
import com.oblevik.scrlghfilter.darker.BdDarkerNotification;
import com.oblevik.scrlghfilter.utils.BdSharedPrefsUtils;

public class BdTileQuickService extends TileService {

    /**
     * Refreshed from getQsTile on each onStartListening, so it is not valid before the first call.
     */
    Tile tile;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
        // Calling onStartListening here shows the real state as soon as the tile is added.
        onStartListening();
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
    }


    @Override
    public void onClick() {
        super.onClick();
        // "isQs" defaults to true, so taps work until something stores false; onStartListening
        // stores false when the service or overlay permission is missing.
        if (BdSharedPrefsUtils.getBooleanPreference(BdTileQuickService.this,
                "isQs",
                true)) {
            BdApiHelper.sendBroadcast(BdTileQuickService.this, new Intent(BdDarkerNotification.PRESS_BUTTON_SERVICE));
            // Refreshes the tile 100 ms later, giving the receiver time to toggle before the state
            // is read again.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    onStartListening();
                }
            }, 100L);
        }
    }

    @Override
    public void onStartListening() {
        // Runs before the preference is read, so a "true" left behind by a service that ended
        // without onDestroy does not show the tile as active.
        restoreServiceRunning(this);
        super.onStartListening();
        tile = getQsTile();
        if (BdSharedPrefsUtils.getBooleanPreference(BdTileQuickService.this, "isServiceRunning",
                false)) {
            tile.setState(Tile.STATE_ACTIVE);

        } else {
            tile.setState(Tile.STATE_INACTIVE);
        }
        // Checked after the running state, so an unavailable tile overrides active or inactive.
        if (!BdSharedPrefsUtils.getBooleanPreference(BdTileQuickService.this,
                "isQs",
                true)) {
            tile.setState(Tile.STATE_UNAVAILABLE);
        }
        tile.updateTile();
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by class name; on newer Android this list holds only the app's own services,
        // which is enough for this check.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void restoreServiceRunning(Context context) {
        // Service not running or no overlay permission
        if (!isMyServiceRunning(BdScreenFilterService.class) || !Settings.canDrawOverlays(context)) {
            // After this, clicks are ignored and the tile shows unavailable until some other code
            // stores "isQs" as true again.
            BdSharedPrefsUtils.setBooleanPreference(context, "isServiceRunning", false);
            BdSharedPrefsUtils.setBooleanPreference(context, "isQs", false);
        }
    }



}
