// Stand-in for the IM SDK's user service and the profiles its server holds.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

public class UserService {
    private final Map<String, NimUserInfo> profiles = new HashMap<>();

    public NimUserInfo getUserInfo(String account) {
        return profiles.get(account);
    }

    /** The server's part: a profile as the server holds it. */
    public void putUserInfo(NimUserInfo userInfo) {
        profiles.put(userInfo.getAccount(), userInfo);
    }
}
