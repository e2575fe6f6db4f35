// Stand-in for the IM SDK's entry point (the maker's SDK, with a sign-in server behind it).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;

import java.util.Map;

public class NIMClient {
    /**
     * Only three services: any other class gives null, unlike the IM SDK, which serves each of its
     * services.
     */
    private static final Map<Class<?>, Object> SERVICES = Map.of(
            V2NIMLoginService.class, new V2NIMLoginService(),
            SdkLifecycleObserver.class, new SdkLifecycleObserver(),
            UserService.class, new UserService());
    private static SDKOptions options;

    public static void initV2(Context context, SDKOptions sdkOptions) {
        options = sdkOptions;
    }

    /** The app key given to initV2, or null before it. */
    public static String getAppKey() {
        return options == null ? null : options.appKey;
    }

    public static <T> T getService(Class<T> service) {
        return service.cast(SERVICES.get(service));
    }

    public static String getCurrentAccount() {
        return getService(V2NIMLoginService.class).getLoginUser();
    }
}
