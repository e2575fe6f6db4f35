// Stand-in for the call kit's end-of-call reason.
package com.netease.yunxin.kit.call.p2p.model;

public class NECallEndInfo {
    public int reasonCode;
    public String extraString;
    public String message;
}
