// Stand-in for the call kit's UI entry point (the maker's SDK, with a call server, a renderer and
// a device behind it): it keeps the options and starts the call pages.
package com.netease.yunxin.nertc.ui;

import android.content.Context;
import android.content.Intent;

import com.netease.yunxin.kit.call.group.param.GroupCallParam;
import com.netease.yunxin.kit.call.p2p.model.NECallType;
import com.netease.yunxin.nertc.ui.base.CallParam;
import com.netease.yunxin.nertc.ui.group.GroupCallActivity;
import com.netease.yunxin.nertc.ui.group.GroupCallUIManager;

public class CallKitUI {
    private static CallKitUIOptions options;
    private static boolean incomingBannerEnabled;

    /**
     * Only keeps the options, unlike the call kit, whose init also sets up its call engine.
     */
    public static void init(Context context, CallKitUIOptions uiOptions) {
        options = uiOptions;
    }

    public static CallKitUIOptions getOptions() {
        return options;
    }

    public static void startSingleCall(Context context, CallParam param) {
        Class<?> page = param.callType == NECallType.VIDEO ? options.p2pVideoActivity : options.p2pAudioActivity;
        context.startActivity(new Intent(context, page).putExtra(CallParam.KEY, param));
    }

    public static void startGroupCall(Context context, GroupCallParam param) {
        GroupCallUIManager.Companion.getInstance().setCurrentGroupCallInfo(param);
        context.startActivity(new Intent(context, GroupCallActivity.class).putExtra(CallParam.KEY, param));
    }

    public static void destroy() {
        options = null;
        GroupCallUIManager.Companion.getInstance().setCurrentGroupCallInfo(null);
    }

    public static void enableIncomingBanner(boolean enable) {
        incomingBannerEnabled = enable;
    }

    public static boolean isIncomingBannerEnabled() {
        return incomingBannerEnabled;
    }
}
