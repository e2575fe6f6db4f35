/*
 * Calls each overload of the statically imported m and checks its effect through platform objects:
 * a returned object's name, a kept focus gain, a NullPointerException on null, the first entry of
 * a locale list, broadcasts reaching a receiver, and a service's last foreground notification.
 */
package dc.squareup.okio;

import static dc.squareup.okio.Okio$$ExternalSyntheticApiModelOutline0.m;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.projection.MediaProjection;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.yunxin.nertc.ui.service.foregroundservice.AudioForegroundService;
import com.netease.yunxin.nertc.ui.service.foregroundservice.VideoForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OkioHelpersTest {
    @Test
    public void eachHelperReachesItsPlatformCall() {
        // The result is checked only through getName, which must equal the second argument.
        assertEquals("calls", m("g1", "calls").getName());
        // The built result must keep the focus gain that was passed in.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, m(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).build().getFocusGain());
        // A null argument must surface as a NullPointerException.
        assertThrows(NullPointerException.class, () -> m((MediaProjection) null));
        assertEquals(Locale.FRENCH, m(new Locale[] {Locale.FRENCH}).get(0));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        };
        // After this call and the next, broadcasts for actions a and b must each reach the same
        // receiver.
        m(activity, receiver, new IntentFilter("a"), Context.RECEIVER_NOT_EXPORTED);
        m(activity, receiver, new IntentFilter("b"), null, null, Context.RECEIVER_NOT_EXPORTED);
        activity.sendBroadcast(new Intent("a"));
        activity.sendBroadcast(new Intent("b"));
        // Broadcast delivery is queued on the main looper, so the looper is drained before the
        // check.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("a", "b"), received);

        // the audio service goes foreground through its helper; the video one is called directly
        AudioForegroundService audio = Robolectric.buildService(AudioForegroundService.class).create().startCommand(0, 1).get();
        assertEquals(1001, shadowOf(audio).getLastForegroundNotificationId());
        Notification notification = new Notification();
        VideoForegroundService video = Robolectric.buildService(VideoForegroundService.class).create().get();
        // The notification passed as the third argument must be the one the shadow records as the
        // service's foreground notification.
        m(video, 7, notification, 0);
        assertEquals(notification, shadowOf(video).getLastForegroundNotification());
    }
}
