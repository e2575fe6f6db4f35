// Stand-in for the call kit's incoming-call banner: the banner draws over other apps.
package com.netease.yunxin.nertc.ui.banner;

import android.content.Context;
import android.provider.Settings;

public class IncomingCallBannerManager {
    public static final IncomingCallBannerManager INSTANCE = new IncomingCallBannerManager();

    public boolean hasOverlayPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
