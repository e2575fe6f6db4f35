// Stand-in for the call kit's connected call.
package com.netease.yunxin.kit.call.p2p.model;

public class NECallInfo {
    public String callId;
    public String currentAccId;
    public NEUserInfo callerInfo;
    public NEUserInfo calleeInfo;
    public int callType;
    public int callStatus;
}
