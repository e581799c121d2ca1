/*
 * Starts services and promotes them to the foreground across Android versions. On Android O and
 * later, startServiceCompat waits until the main thread's message queue goes idle and then calls
 * startForegroundService. The started service is then expected to call startForeground, which
 * startForegroundCompat does by creating a minimum-importance channel and posting an empty
 * notification. Below O, the first method uses plain startService and the second does nothing.
 */
package com.dianping.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

public class ForegroundServiceStarter {
    /**
     * The same fixed id is passed to startForeground for every service promoted here.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = -37201;

    public static void startServiceCompat(@NonNull final Context context, @NonNull final Intent intent) {

        // Null arguments are silently ignored despite the @NonNull annotations.
        if (context == null || intent == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // start the service once the main thread's queue is idle
            context.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    if (Build.VERSION.SDK_INT >= 26) {
                        context.startForegroundService(intent);
                    }
                    // Returning false removes the idle handler, so the service is started only
                    // once, at the first idle point.
                    return false;
                }
            });
        } else {
            context.startService(intent);
        }
    }

    public static void startForegroundCompat(@NonNull final Service service) {
        try {
            if (service != null) {
                //Android O以上版本才调用Compat方法
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Each service class gets its own channel; for example, a class named
                    // SyncService gets the channel id and name "default_dp_SyncService".
                    final String channelId = "default_dp_" + service.getClass().getSimpleName();
                    ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                            new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_MIN));
                    final NotificationCompat.Builder builder = new NotificationCompat.Builder(service, channelId)
                            .setContentTitle("")
                            .setContentText("");
                    service.startForeground(FOREGROUND_NOTIFICATION_ID, builder.build());
                }
            }
        } catch (final Throwable ignore) {
            // Any failure, including channel creation or startForeground, is printed and
            // swallowed, so the caller carries on.
            ignore.printStackTrace();
        }
    }
}
