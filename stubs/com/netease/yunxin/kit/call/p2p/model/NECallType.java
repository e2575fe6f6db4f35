// Stand-in for the call kit's call types.
package com.netease.yunxin.kit.call.p2p.model;

public class NECallType {
    public static final int AUDIO = 1;
    public static final int VIDEO = 2;
}
