// Stand-in for the call kit's call member.
package com.netease.yunxin.kit.call.p2p.model;

public class NEUserInfo {
    public String accId;
}
