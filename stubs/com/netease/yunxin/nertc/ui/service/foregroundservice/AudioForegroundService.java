// Stand-in for the call kit's foreground service of an audio call.
package com.netease.yunxin.nertc.ui.service.foregroundservice;

import android.app.Notification;
import android.content.pm.ServiceInfo;

import dc.squareup.okio.Okio$$ExternalSyntheticApiModelOutline0;

public class AudioForegroundService extends CallForegroundService {
    @Override
    void startForeground(Notification notification) {
        Okio$$ExternalSyntheticApiModelOutline0.m(this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
    }
}
