/*
 * Builds and posts the single notification for a given category, with its title and text already
 * chosen by UserNotificationManager. Tapping the notification opens UnityPlayerActivity with the
 * category attached. Dismissing it sends a broadcast to NotificationBroadcastReceiver, which
 * lowers the future chance. A show event is then reported to analytics.
 */
package com.fenvidor.puzzle.prince.link.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.fenvidor.puzzle.prince.link.R;
import com.fenvidor.puzzle.prince.link.UnityPlayerActivity;
import com.fenvidor.puzzle.prince.link.analytics.AnalyticsHelper;

/**
 * Respond to request to sending notification from UserNotificationManager.
 */
public class NotificationShower {

    public static void showNotification(Context context, int type, String title, String text) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setTicker(title);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
        // extras, so a tap always delivers the type of the latest notification.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context, 0, UnityPlayerActivity.createIntentFromNtf(context, type, -1), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        // Swiping the notification away fires this intent, which counts as ignoring it and reduces
        // the next show probability.
        PendingIntent deleteIntent = NotificationBroadcastReceiver.createCancelIntent(
                context, type);
        builder.setDeleteIntent(deleteIntent);
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        notification.priority = Notification.PRIORITY_MAX;
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 211 makes each new notification replace the one already shown instead of
        // stacking beside it.
        notificationManager.notify(211, notification);
        // The category number is sent as a string label, so analytics can split show counts by
        // type.
        AnalyticsHelper.sendRealTimeEvents("ws_ntf", String.valueOf(type), "show");
    }

}
