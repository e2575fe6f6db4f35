// Stand-in for the uni-app host's SDK instance: the page's context, and global events to JS,
// which the host that creates the instance receives by overriding fireGlobalEventCallback.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Empty here unless overridden; uni-app sends it to JS.
     */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }
}
