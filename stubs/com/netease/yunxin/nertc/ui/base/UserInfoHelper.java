// Stand-in for the call kit's user-info hook: the name shown for a peer.
package com.netease.yunxin.nertc.ui.base;

public interface UserInfoHelper {
    String fetchNickname(String accId);
}
