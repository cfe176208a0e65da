/*
 * Builds and posts the app's persistent dimmer notification, whose custom views carry buttons that
 * send broadcasts. The constructor must run first. It creates the three RemoteViews, the shared
 * static builder, the notification channel and the click PendingIntents. updateStatus then writes
 * the current percentage and the play/pause icon into the views and posts the notification under
 * id 1. The buttons send broadcast intents with the action strings declared here, so a receiver
 * must register for those same actions to react.
 */
package com.oblevik.scrlghfilter.darker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.oblevik.scrlghfilter.R;
import com.oblevik.scrlghfilter.activity.BdMainActivity;
import com.oblevik.scrlghfilter.activity.BdSplashActivity;

public class BdDarkerNotification {
    /**
     * Used both as the builder's channel and as the channel created on Android 8 and later; the
     * two must match for the notification to land in the created channel.
     */
    String CHANNEL_ID = "channel_name";// The id of the channel.
    /**
     * Static, so each new instance replaces the builder seen by every other instance; updateStatus
     * builds from whichever was set last.
     */
    public static NotificationCompat.Builder builder;
    private static NotificationManager notificationManager;
    public static final String INCREASE_DIM = "INCREASE_DIM";
    public static final String PRESS_BUTTON = "PRESS_BUTTON";
    public static final String DECREASE_DIM = "DECREASE_DIM";
    public static final String PRESS_BUTTON_ACTIVITY = "PRESS_BUTTON_ACTIVITY";
    public static final String STOP_SERVICE = "STOP_SERVICE";
    public static String PRESS_BUTTON_SERVICE = "PRESS_BUTTON_SERVICE";


    Context context;
    MediaSessionCompat mediaSessionCompat;
    PlaybackStateCompat.Builder stateBuilder;

    /**
     * remoteView is the single layout below API 31; from API 31 on, remoteView1 is the collapsed
     * view and remoteView31 the expanded one.
     */
    RemoteViews remoteView;
    RemoteViews remoteView31;
    RemoteViews remoteView1;


    public BdDarkerNotification(Context context) {
        this.context = context;

        remoteView = new RemoteViews(context.getPackageName(), R.layout.bd_notification_layout);
        remoteView31 = new RemoteViews(context.getPackageName(), R.layout.bd_notification_layout_31);
        remoteView1 = new RemoteViews(context.getPackageName(), R.layout.bd_notification_layout_1);
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true);


        // API 31 and above get the decorated style with separate collapsed and expanded views,
        // while older versions use one full custom view.
        if (Build.VERSION.SDK_INT > 30) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setCustomContentView(remoteView1);
            builder.setCustomBigContentView(remoteView31);
        } else {
            builder.setContent(remoteView);
        }


        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8; creating one again with the same id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(
                            CHANNEL_ID, // The id of the channel.
                            "Channel Name", // The user-visible name of the channel.
                            NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        PendingIntent piShowSplash = PendingIntent.getActivity(context, 0,
                new Intent(context, BdSplashActivity.class).putExtra("showMain", "yes"), PendingIntent.FLAG_IMMUTABLE);

        // Request code 0 here and code 1 for the next three still give distinct PendingIntents
        // because their actions differ. Two intents with the same code and the same action would
        // collapse into one.
        PendingIntent piPlayPause = PendingIntent.getBroadcast(context, 0,
                new Intent(PRESS_BUTTON_SERVICE), PendingIntent.FLAG_IMMUTABLE);
        remoteView.setOnClickPendingIntent(R.id.imgPlayPause, piPlayPause);
        remoteView31.setOnClickPendingIntent(R.id.imgPlayPause, piPlayPause);

        PendingIntent piPlus = PendingIntent.getBroadcast(context, 1,
                new Intent(INCREASE_DIM), PendingIntent.FLAG_IMMUTABLE);
        remoteView.setOnClickPendingIntent(R.id.imgPlus, piPlus);
        remoteView31.setOnClickPendingIntent(R.id.imgPlus, piPlus);

        PendingIntent piMinus = PendingIntent.getBroadcast(context, 1,
                new Intent(DECREASE_DIM), PendingIntent.FLAG_IMMUTABLE);
        remoteView.setOnClickPendingIntent(R.id.imgMinus, piMinus);
        remoteView31.setOnClickPendingIntent(R.id.imgMinus, piMinus);

        PendingIntent piStopService = PendingIntent.getBroadcast(context, 1,
                new Intent(STOP_SERVICE), PendingIntent.FLAG_IMMUTABLE);
        remoteView.setOnClickPendingIntent(R.id.imgCancel, piStopService);
        remoteView31.setOnClickPendingIntent(R.id.imgCancel, piStopService);

        builder.setContentIntent(piShowSplash);
    }

    /**
     * Must run after the constructor, which sets the builder and the views. Only remoteView and
     * remoteView31 get the play/pause icon; all three views get the text.
     */
    public void updateStatus(boolean isStart) {

        Notification notification = builder.build();
        // If lastAlpha holds a fraction it is truncated, so 42.7 shows as "Dimmer 42%".
        String value = (int) BdMainActivity.lastAlpha + "%";

        remoteView.setTextViewText(R.id.txtDarker, "Dimmer " + value);
        remoteView31.setTextViewText(R.id.txtDarker, "Dimmer " + value);
        remoteView1.setTextViewText(R.id.txtDarker, "Dimmer " + value);


        if (isStart) {
            remoteView.setImageViewResource(R.id.imgPlayPause, R.drawable.ic_stop);
            remoteView31.setImageViewResource(R.id.imgPlayPause, R.drawable.ic_stop);

        } else {
            remoteView.setImageViewResource(R.id.imgPlayPause, R.drawable.ic_start);
            remoteView31.setImageViewResource(R.id.imgPlayPause, R.drawable.ic_start);

        }

        // Keeps the notification from being removed by the user's clear-all action.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        refreshRemoteView();
        // The fixed id 1 makes each call replace the previous notification rather than add
        // another.
        notificationManager.notify(1, notification);
    }

    /**
     * Pushes a freshly inflated layout for this version, with no text or click intents set, to any
     * app widget registered under this class's component name.
     */
    private void refreshRemoteView() {
        final RemoteViews views;
        if (Build.VERSION.SDK_INT > 30) {
            views = new RemoteViews(context.getPackageName(), R.layout.bd_notification_layout_31);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.bd_notification_layout);
        }

        final AppWidgetManager appWidgetManager =
                AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(
                new ComponentName(context, BdDarkerNotification.class), views);
    }


}
