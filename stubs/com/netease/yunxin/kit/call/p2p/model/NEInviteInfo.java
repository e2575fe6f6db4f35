// Stand-in for the call kit's incoming invitation.
package com.netease.yunxin.kit.call.p2p.model;

public class NEInviteInfo {
    public String callerAccId;
    public int callType;
    public String extraInfo;
    public String channelId;
}
