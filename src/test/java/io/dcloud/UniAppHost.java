package io.dcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The example host: does the uni-app host's part for the modules in dcloud_uniplugins.json and
 * runs a calls file (-Dcalls=...) a line at a time; README.md gives the format. It stands in for
 * the user, the system pages, the device and the call server where a line says so.
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppHost {
    private final Application app = org.robolectric.RuntimeEnvironment.getApplication();
    private final Map<String, UniModule> modules = new HashMap<>();
    private final Map<Class<?>, ActivityController<? extends Activity>> pages = new HashMap<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    private ActivityController<PandoraEntry> entry;
    private Activity top;
    private Activity systemPageOwner;
    private int systemPageRequestCode;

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
        try (InputStream in = app.getAssets().open("dcloud_uniplugins.json")) {
            JSONObject config = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Object group : config.getJSONArray("nativePlugins")) {
                for (Object plugin : ((JSONObject) group).getJSONArray("plugins")) {
                    JSONObject p = (JSONObject) plugin;
                    UniModule module = (UniModule) Class.forName(p.getString("class")).getDeclaredConstructor().newInstance();
                    module.mUniSDKInstance = instance;
                    entry.get().modules.add(module);
                    modules.put(p.getString("name"), module);
                }
            }
        }
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line);
                run(line.trim().split(" ", 3));
                settle();
            }
        }
    }

    private void run(String[] w) throws Exception {
        String rest = w.length > 1 ? w[1] + (w.length > 2 ? " " + w[2] : "") : "";
        switch (w[0]) {
            case "tap" -> view(w[1]).performClick();
            case "hold" -> view(w[1]).performLongClick();
            case "type" -> ((TextView) view(w[1])).setText(w[2]);
            case "back" -> top.onBackPressed();
            case "grant" -> {
                ShadowActivity.PermissionsRequest request = shadowOf(entry.get()).getLastRequestedPermission();
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                entry.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            case "overlay" -> ShadowSettings.setCanDrawOverlays(true);
            case "resume" -> entry.pause().resume();
            case "pick" -> {
                ClipData clip = null;
                for (String name : rest.split(" ")) {
                    String path = new File(name).getAbsolutePath();
                    ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
                    ClipData.Item item = new ClipData.Item(Uri.fromFile(new File(path)));
                    if (clip == null) {
                        clip = new ClipData("picked", new String[] {"*/*"}, item);
                    } else {
                        clip.addItem(item);
                    }
                }
                Intent data = new Intent();
                data.setClipData(clip);
                shadowOf(systemPageOwner).callOnActivityResult(systemPageRequestCode, Activity.RESULT_OK, data);
            }
            case "profile" -> NIMClient.getService(UserService.class).putUserInfo(new NimUserInfo(w[1], w[2]));
            case "event" -> {
                Method event = Arrays.stream(NECallEngineDelegate.class.getMethods())
                        .filter(m -> m.getName().equals(w[1])).findFirst().orElseThrow();
                Object[] args = JSON.parseArray(w[2], event.getGenericParameterTypes()).toArray();
                for (NECallEngineDelegate delegate : NECallEngine.sharedInstance().getDelegates()) {
                    event.invoke(delegate, args);
                }
            }
            default -> {
                String[] call = w[0].split("\\.");
                UniModule module = modules.get(call[0]);
                Method method = Arrays.stream(module.getClass().getMethods())
                        .filter(m -> m.getName().equals(call[1]) && m.isAnnotationPresent(UniJSMethod.class))
                        .findFirst().orElseThrow();
                UniJSCallback callback = data -> System.out.println("  callback " + JSON.toJSONString(data));
                List<Object> args = new ArrayList<>();
                for (Class<?> type : method.getParameterTypes()) {
                    args.add(type == UniJSCallback.class ? callback : JSON.parseObject(rest.isEmpty() ? "{}" : rest));
                }
                method.invoke(module, args.toArray());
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
        List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = shadowOf(entry.get()).getNextStartedActivityForResult()) != null; ) {
            forResult.add(r);
        }
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            Intent intent = next;
            Integer requestCode = forResult.stream().filter(r -> r.requestCode >= 0 && r.intent.filterEquals(intent)).map(r -> r.requestCode).findFirst().orElse(null);
            if (intent.getComponent() == null) {
                System.out.println("  started system page " + intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData()));
                systemPageOwner = top;
                systemPageRequestCode = requestCode == null ? -1 : requestCode;
                continue;
            }
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> open = pages.get(type);
            if (open != null && !open.get().isFinishing()) {
                System.out.println("  brought to front " + type.getSimpleName());
                open.newIntent(intent);
                continue;
            }
            System.out.println("  started " + type.getSimpleName() + (requestCode == null ? "" : " for result " + requestCode)
                    + (intent.getExtras() == null ? "" : " " + JSON.toJSONString(intent.getExtras().keySet())));
            open = Robolectric.buildActivity(type, intent).setup();
            pages.put(type, open);
            top = open.get();
            if (requestCode != null) {
                requestCodes.put(top, requestCode);
            }
            View content = ((ViewGroup) top.findViewById(android.R.id.content)).getChildAt(0);
            if (content instanceof TextView) {
                System.out.println("  page shows " + ((TextView) content).getText());
            }
            ShadowLooper.idleMainLooper();
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent)
                    .create().startCommand(0, 1).get();
            System.out.println("  started service " + service.getClass().getSimpleName()
                    + (shadowOf(service).getLastForegroundNotification() != null ? ", in the foreground" : ""));
        }
        for (ActivityController<? extends Activity> page : new ArrayList<>(pages.values())) {
            Activity activity = page.get();
            if (!activity.isFinishing() || activity.isDestroyed()) {
                continue;
            }
            page.pause().stop().destroy();
            int resultCode = shadowOf(activity).getResultCode();
            Intent data = shadowOf(activity).getResultIntent();
            System.out.println("  " + activity.getClass().getSimpleName() + " finished with " + resultCode);
            Integer requestCode = requestCodes.remove(activity);
            if (requestCode != null) {
                if (data != null && data.getStringExtra("final_result_bundle") != null) {
                    // the device: the camera's recorded video has a first frame
                    ShadowMediaMetadataRetriever.addFrame(data.getStringExtra("final_result_bundle"), 0, frame);
                }
                shadowOf(entry.get()).callOnActivityResult(requestCode, resultCode, data);
                settle();
            }
        }
    }
}
