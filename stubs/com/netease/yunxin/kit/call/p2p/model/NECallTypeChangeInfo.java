// Stand-in for the call kit's audio/video switch.
package com.netease.yunxin.kit.call.p2p.model;

public class NECallTypeChangeInfo {
    public int callType;
    public int state;
}
