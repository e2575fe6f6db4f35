// Stand-in for the call kit's push settings of a group call.
package com.netease.yunxin.kit.call.group.param;

import java.io.Serializable;

public class GroupPushParam implements Serializable {
    public final int pushMode;
    public final String pushContent;
    public final String pushPayload;
    public final String sound;

    public GroupPushParam(int pushMode, String pushContent, String pushPayload, String sound) {
        this.pushMode = pushMode;
        this.pushContent = pushContent;
        this.pushPayload = pushPayload;
        this.sound = sound;
    }
}
