/*
 * Resolves a display name for a call peer from the IM user profile, falling back to the raw
 * account id.
 */
package com.netease.yunxin.kit.call.dcloud;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.yunxin.nertc.ui.base.UserInfoHelper;

/** Names a peer by its IM profile, or by its account when the profile has no name. */
public class CustomUserInfoHelper implements UserInfoHelper {
  @Override
  public String fetchNickname(String accId) {
    NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(accId);
    // A null profile and an empty name both fall back to accId, so the result is empty only when
    // accId itself is.
    if (userInfo == null || TextUtils.isEmpty(userInfo.getName())) {
      return accId;
    }
    return userInfo.getName();
  }
}
