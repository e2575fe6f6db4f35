/*
 * Drives the plugin modules under Robolectric from a script of one-line steps. run builds the
 * entry page, creates each module listed in the dcloud_uniplugins.json asset around one instance
 * that prints global events, then hands each line of the calls file to run(verb, arg), which acts
 * on the top page, answers a system page, fires call events or calls a module method. settle
 * follows every line, opening each activity and service the step started and returning finished
 * pages' results to the entry page, so a line can use only what earlier lines opened.
 */
package io.dcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The example host: does the uni-app host's part for the modules in dcloud_uniplugins.json and
 * runs a calls file (-Dcalls=...) a line at a time, as README.md tells. It also stands in for the
 * user, the system pages, the device and the call server where a line says so.
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, UniModule> modules = new HashMap<>();
    /**
     * One controller per page class, kept after the page finishes; settle reuses live pages and
     * finds finished ones here.
     */
    private final Map<Class<?>, ActivityController<? extends Activity>> pages = new HashMap<>();
    /**
     * Request code per page; plain startActivity calls record a negative one, and such pages'
     * results are not returned.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * Registered as the frame at time 0 of every picked file and recorded video, so a
     * MediaMetadataRetriever asked for their first frame gets one.
     */
    private final Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    private ActivityController<PandoraEntry> entry;
    private Activity top;
    /**
     * The last implicit start that was not a permission request, and the page on top then; pick
     * answers through that page.
     */
    private ShadowActivity.IntentForResult systemPage;
    private Activity systemPageOwner;

    @Test
    public void run() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        entry = Robolectric.buildActivity(PandoraEntry.class).setup();
        UniSDKInstance instance = new UniSDKInstance(entry.get()) {
            @Override
            public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
                System.out.println("  event " + eventName + " " + JSON.toJSONString(params, SerializerFeature.MapSortField));
            }
        };
        JSONObject config = JSON.parseObject(app.getAssets().open("dcloud_uniplugins.json"), JSONObject.class);
        for (Object group : config.getJSONArray("nativePlugins")) {
            for (JSONObject plugin : ((JSONObject) group).getJSONArray("plugins").toJavaList(JSONObject.class)) {
                // Needs a no-argument constructor and a UniModule class, or the run stops.
                UniModule module = (UniModule) Class.forName(plugin.getString("class")).getDeclaredConstructor().newInstance();
                module.mUniSDKInstance = instance;
                entry.get().modules.add(module);
                modules.put(plugin.getString("name"), module);
            }
        }
        // A line is skipped when blank or when its first character is #, so an indented # line
        // still runs.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line);
                // Splits at the first space: "type title hello world" gives verb type and argument
                // "title hello world", which run splits again into title and "hello world".
                String[] w = line.trim().split(" ", 2);
                run(w[0], w.length > 1 ? w[1] : "");
                settle();
            }
        }
    }

    /**
     * First public method of that name, inherited ones included; among overloads getMethods order
     * decides, and an unknown name throws NoSuchElementException.
     */
    private static Method method(Class<?> type, String name) {
        return Arrays.stream(type.getMethods()).filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
    }

    private void run(String verb, String arg) throws Exception {
        String[] a = arg.split(" ", 2);
        switch (verb) {
            case "tap" -> view(arg).performClick();
            case "hold" -> view(arg).performLongClick();
            case "type" -> ((TextView) view(a[0])).setText(a[1]);
            case "back" -> top.onBackPressed();
            case "overlay" -> ShadowSettings.setCanDrawOverlays(true);
            case "resume" -> entry.pause().resume();
            case "profile" -> NIMClient.getService(UserService.class).putUserInfo(new NimUserInfo(a[0], a[1]));
            case "grant" -> {
                // Grants everything the entry page last asked for and reports it granted under the
                // same request code; with no request yet this throws.
                String[] asked = shadowOf(entry.get()).getLastRequestedPermission().requestedPermissions;
                shadowOf(app).grantPermissions(asked);
                // an int[] of zeros: each PERMISSION_GRANTED
                entry.get().onRequestPermissionsResult(shadowOf(entry.get()).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
            }
            case "pick" -> {
                ClipData clip = null;
                // Paths resolve against the working directory; "pick a.jpg b.mp4" gives one
                // ClipData with both uris in that order.
                for (String name : arg.split(" ")) {
                    File file = new File(name).getAbsoluteFile();
                    ShadowMediaMetadataRetriever.addFrame(file.getPath(), 0, frame);
                    if (clip == null) {
                        clip = ClipData.newRawUri("picked", Uri.fromFile(file));
                    } else {
                        clip.addItem(new ClipData.Item(Uri.fromFile(file)));
                    }
                }
                Intent data = new Intent();
                data.setClipData(clip);
                // Goes to the page on top when the system page started, under its request code.
                shadowOf(systemPageOwner).callOnActivityResult(systemPage.requestCode, Activity.RESULT_OK, data);
            }
            case "event" -> {
                // "event onVideoMuted ["u1",true]" parses the array against the method's parameter
                // types and calls onVideoMuted("u1", true) on every delegate.
                Method event = method(NECallEngineDelegate.class, a[0]);
                Object[] args = JSON.parseArray(a[1], event.getGenericParameterTypes()).toArray();
                for (NECallEngineDelegate delegate : NECallEngine.sharedInstance().getDelegates()) {
                    event.invoke(delegate, args);
                }
            }
            default -> {
                // Other verbs read module.method: each UniJSCallback parameter gets a printing
                // callback, every other one the argument parsed as a JSON object, or {} when there
                // is no argument.
                String[] call = verb.split("\\.");
                Method method = method(modules.get(call[0]).getClass(), call[1]);
                UniJSCallback callback = data -> System.out.println("  callback " + JSON.toJSONString(data));
                Object[] args = Arrays.stream(method.getParameterTypes())
                        .map(type -> type == UniJSCallback.class ? callback : JSON.parseObject(arg.isEmpty() ? "{}" : arg)).toArray();
                // Only @UniJSMethod methods run, since only they reach uni-app script; any other
                // is skipped without output.
                if (method.isAnnotationPresent(UniJSMethod.class)) {
                    method.invoke(modules.get(call[0]), args);
                }
            }
        }
    }

    private View view(String idName) {
        return top.findViewById(top.getResources().getIdentifier(idName, "id", top.getPackageName()));
    }

    /** Starts what was asked for, prints it, and hands finished pages' results back. */
    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        ShadowLooper.idleMainLooper();
        for (ShadowActivity.IntentForResult next; (next = shadowOf(entry.get()).getNextStartedActivityForResult()) != null; ) {
            Intent intent = next.intent;
            // An implicit intent means a system page such as a picker or permission dialog; it is
            // printed, never opened, and left for grant or pick to answer.
            if (intent.getComponent() == null) {
                System.out.println("  started system page " + intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData()));
                if (!android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    systemPage = next;
                    systemPageOwner = top;
                }
                continue;
            }
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> open = pages.get(type);
            // A class whose page is open and not finishing gets the intent through onNewIntent, so
            // each class has at most one live page.
            if (open != null && !open.get().isFinishing()) {
                System.out.println("  brought to front " + type.getSimpleName());
                open.newIntent(intent);
                continue;
            }
            System.out.println("  started " + type.getSimpleName() + (next.requestCode < 0 ? "" : " for result " + next.requestCode)
                    + (intent.getExtras() == null ? "" : " " + JSON.toJSONString(intent.getExtras().keySet())));
            open = Robolectric.buildActivity(type, intent).setup();
            pages.put(type, open);
            top = open.get();
            requestCodes.put(top, next.requestCode);
            View content = ((ViewGroup) top.findViewById(android.R.id.content)).getChildAt(0);
            if (content instanceof TextView) {
                System.out.println("  page shows " + ((TextView) content).getText());
            }
            // Lets the new page's posted work add starts, which this same loop then takes.
            ShadowLooper.idleMainLooper();
        }
        // Each service gets create and one start command, is called foreground when it posted a
        // foreground notification, and is never stopped here.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent)
                    .create().startCommand(0, 1).get();
            System.out.println("  started service " + service.getClass().getSimpleName()
                    + (shadowOf(service).getLastForegroundNotification() != null ? ", in the foreground" : ""));
        }
        // A copy, since the nested settle below may add pages while this loop runs.
        for (ActivityController<? extends Activity> page : pages.values().toArray(new ActivityController<?>[0])) {
            Activity activity = page.get();
            // Only pages that called finish and are not yet destroyed are closed, so each is
            // handled once across nested calls.
            if (!activity.isFinishing() || activity.isDestroyed()) {
                continue;
            }
            page.pause().stop().destroy();
            Intent data = shadowOf(activity).getResultIntent();
            System.out.println("  " + activity.getClass().getSimpleName() + " finished with " + shadowOf(activity).getResultCode());
            // A non-negative code means the page was started for a result; the entry page receives
            // it.
            if (requestCodes.remove(activity) >= 0) {
                if (data != null && data.getStringExtra("final_result_bundle") != null) {
                    // the device: the camera's recorded video has a first frame
                    ShadowMediaMetadataRetriever.addFrame(data.getStringExtra("final_result_bundle"), 0, frame);
                }
                shadowOf(entry.get()).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), data);
                // Settles again because the result may start or finish more pages; those finished
                // inside are destroyed there and skipped here.
                settle();
            }
        }
    }
}
