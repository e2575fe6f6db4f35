// Stand-in for the call kit's push settings of a one-to-one call.
package com.netease.yunxin.kit.call.p2p.model;

import java.io.Serializable;

public class NECallPushConfig implements Serializable {
    public final boolean needPush;
    public final String pushTitle;
    public final String pushContent;
    public final String pushPayload;
    public final boolean needBadge;

    public NECallPushConfig(boolean needPush, String pushTitle, String pushContent, String pushPayload, boolean needBadge) {
        this.needPush = needPush;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.pushPayload = pushPayload;
        this.needBadge = needBadge;
    }
}
