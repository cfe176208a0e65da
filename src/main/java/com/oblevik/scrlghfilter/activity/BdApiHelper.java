/*
 * Thin static wrappers that forward to a tile service instance or to Android constructors and
 * static methods, so callers reach tile, notification-channel and shortcut APIs through one class.
 * Methods marked RequiresApi must only run on that API level or higher.
 */
package com.oblevik.scrlghfilter.activity;

import android.app.NotificationChannel;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import androidx.annotation.RequiresApi;

import com.oblevik.scrlghfilter.service.BdTileQuickService;

public final class BdApiHelper {
    public static void noOp() {

    }

    public static void sendBroadcast(BdTileQuickService service, Intent intent) {
        service.sendBroadcast(intent);
    }

    public static Object getSystemService(BdTileQuickService service, String name) {
        return service.getSystemService(name);
    }

    public static Tile getQsTile(BdTileQuickService tileQuickService) {
        return tileQuickService.getQsTile();
    }

    /**
     * Asks the system to send the named tile service a listening callback; available from API 24.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void requestListeningState(Context context, ComponentName name) {
        TileService.requestListeningState(context, name);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * API 25 is the level that added ShortcutInfo; the caller sets labels, icon and intent before
     * build.
     */
    @RequiresApi(api = 25)
    public static ShortcutInfo.Builder createShortcutInfoBuilder(Context context, String id) {
        return new ShortcutInfo.Builder(context, id);
    }
}
