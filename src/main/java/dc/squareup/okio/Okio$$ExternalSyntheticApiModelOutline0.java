/*
 * Wraps single Android platform constructors and calls in static methods that keep no state, so
 * each caller passes its arguments straight through and gets the platform's result back unchanged.
 * Every overload is named m and is picked only by its parameter types. The three no-argument
 * methods have empty bodies and return nothing.
 */
package dc.squareup.okio;

import android.app.Notification;
import android.app.NotificationChannelGroup;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.LocaleList;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.yunxin.nertc.ui.service.foregroundservice.AudioForegroundService;
import com.netease.yunxin.nertc.ui.service.foregroundservice.VideoForegroundService;

import java.util.Locale;

public final class Okio$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannelGroup m(String groupId, CharSequence name) {
        return new NotificationChannelGroup(groupId, name);
    }

    /**
     * Registers the receiver on the given activity and returns whatever registerReceiver returns,
     * with the flags passed on unchecked.
     */
    public static Intent m(AppCompatActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    /**
     * Forwards the permission and Handler as given, so broadcasts reach the receiver on that
     * handler's thread when one is supplied.
     */
    public static Intent m(AppCompatActivity activity, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        return activity.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }

    public static AudioFocusRequest.Builder m(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    public static AudioPlaybackCaptureConfiguration.Builder m(MediaProjection mediaProjection) {
        return new AudioPlaybackCaptureConfiguration.Builder(mediaProjection);
    }

    public static LocaleList m(Locale[] locales) {
        return new LocaleList(locales);
    }

    public static void m() {
    }

    /**
     * Starts the audio service in the foreground with the given notification id and service type.
     */
    public static void m(AudioForegroundService service, int id, Notification notification, int foregroundServiceType) {
        service.startForeground(id, notification, foregroundServiceType);
    }

    /**
     * Does the same as the audio overload, for the video service class.
     */
    public static void m(VideoForegroundService service, int id, Notification notification, int foregroundServiceType) {
        service.startForeground(id, notification, foregroundServiceType);
    }

    public static void m$1() {
    }

    public static void m$2() {
    }
}
