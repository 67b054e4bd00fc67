/*
 * Lowers the chance of future notifications when the user dismisses one: the delete intent built
 * by createCancelIntent comes back here as a broadcast, and onReceive forwards it to
 * UserNotificationManager.ignoreNotification.
 */
package com.fenvidor.puzzle.prince.link.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    public static PendingIntent createCancelIntent(Context context, int type) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("notification_cancelled");
        intent.putExtra("notification_id", type);
        // Request code 0 with FLAG_CANCEL_CURRENT means each new cancel intent replaces the
        // previous pending one, so the extra always carries the latest type.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("notification_cancelled")) {
            // A broadcast without the extra reads as -1 and is skipped.
            int notificationId = intent.getIntExtra("notification_id", -1);
            if (notificationId != -1) {
                UserNotificationManager.ignoreNotification();
            }
        }
    }
}
