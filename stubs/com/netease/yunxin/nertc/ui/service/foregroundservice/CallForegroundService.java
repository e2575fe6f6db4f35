// Stand-in for the call kit's call foreground service: a notification while a call is on.
package com.netease.yunxin.nertc.ui.service.foregroundservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public abstract class CallForegroundService extends Service {
    static final int NOTIFICATION_ID = 1001;

    /** Goes foreground with the service's own type (API 29 and up). */
    abstract void startForeground(Notification notification);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("call", "Call", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, "call")
                .setSmallIcon(android.R.drawable.sym_call_outgoing)
                .setContentTitle("Call in progress")
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(notification);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
