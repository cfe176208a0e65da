package com.oblevik.scrlghfilter.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The rate dialog. Its counters live in the "app_rater" preferences that
 * BdMainActivity.rateAppDialog reads to decide whether the dialog shows again.
 */
public final class BdAppRaterUtils {

    private BdAppRaterUtils() {}

    /**
     * Records this launch, then shows the dialog in place of leaving the app: later counts and
     * leaves, never (a view id, 0 when the layout has none) counts and leaves, rate opens the
     * store page.
     */
    public static void app_launched(final Context context, int layoutId, int neverId, int laterId, int rateId) {
        final SharedPreferences preferences = context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = preferences.edit();
        if (preferences.getLong("first_launch_date_time", 0) == 0) {
            editor.putLong("first_launch_date_time", now);
        }
        editor.putLong("launch_date_time", now);
        editor.putInt("total_launch_count", preferences.getInt("total_launch_count", 0) + 1);
        editor.commit();

        final AlertDialog dialog = showDialog(context, layoutId, rateId);
        dialog.findViewById(laterId).setOnClickListener(v -> countAndLeave(context, dialog, preferences, "rate_count"));
        if (neverId != 0) {
            dialog.findViewById(neverId).setOnClickListener(v -> countAndLeave(context, dialog, preferences, "never_count"));
        }
    }

    /**
     * The same dialog on its own: later only closes it, and nothing is counted.
     */
    public static void showRateDialogExclusive(Context context, int layoutId, int laterId, int rateId) {
        final AlertDialog dialog = showDialog(context, layoutId, rateId);
        dialog.findViewById(laterId).setOnClickListener(v -> dialog.dismiss());
    }

    private static AlertDialog showDialog(final Context context, int layoutId, int rateId) {
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(layoutId).create();
        dialog.show();
        dialog.findViewById(rateId).setOnClickListener(v -> {
            dialog.dismiss();
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        });
        return dialog;
    }

    private static void countAndLeave(Context context, AlertDialog dialog, SharedPreferences preferences, String key) {
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).commit();
        dialog.dismiss();
        ((Activity) context).finishAffinity();
    }
}
