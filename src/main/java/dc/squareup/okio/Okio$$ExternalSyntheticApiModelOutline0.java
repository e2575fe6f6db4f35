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

/**
 * Each method passes its arguments straight to one platform call and adds no checks, so a null or
 * invalid argument reaches that API unchanged. All methods share one name, so the parameter types
 * alone pick the overload.
 */
public final /* synthetic */ class Okio$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ NotificationChannelGroup m(String str, CharSequence charSequence) {
        return new NotificationChannelGroup(str, charSequence);
    }

    /**
     * The int is the flags argument of registerReceiver, not a request code.
     */
    public static /* synthetic */ Intent m(AppCompatActivity appCompatActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return appCompatActivity.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static /* synthetic */ Intent m(AppCompatActivity appCompatActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, String str, Handler handler, int i) {
        return appCompatActivity.registerReceiver(broadcastReceiver, intentFilter, str, handler, i);
    }

    /**
     * The int is the audio focus gain type the request will ask for.
     */
    public static /* synthetic */ AudioFocusRequest.Builder m(int i) {
        return new AudioFocusRequest.Builder(i);
    }

    public static /* synthetic */ AudioPlaybackCaptureConfiguration.Builder m(MediaProjection mediaProjection) {
        return new AudioPlaybackCaptureConfiguration.Builder(mediaProjection);
    }

    public static /* synthetic */ LocaleList m(Locale[] localeArr) {
        return new LocaleList(localeArr);
    }

    public static /* synthetic */ void m() {
    }

    /**
     * The last int is the foreground service type. It must be among the types declared for this
     * service, or the platform rejects the call.
     */
    public static /* synthetic */ void m(AudioForegroundService audioForegroundService, int i, Notification notification, int i2) {
        audioForegroundService.startForeground(i, notification, i2);
    }

    public static /* synthetic */ void m(VideoForegroundService videoForegroundService, int i, Notification notification, int i2) {
        videoForegroundService.startForeground(i, notification, i2);
    }

    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m$2() {
    }
}
