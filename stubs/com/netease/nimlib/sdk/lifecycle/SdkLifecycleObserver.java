// Stand-in for the IM SDK's lifecycle service: init is done once initV2 has run.
package com.netease.nimlib.sdk.lifecycle;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;

public class SdkLifecycleObserver {
    public void observeMainProcessInitCompleteResult(Observer<Boolean> observer, boolean register) {
        if (register) {
            observer.onEvent(NIMClient.getAppKey() != null);
        }
    }
}
