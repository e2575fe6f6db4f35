// Stand-in for the IM SDK's login service and its sign-in server: after init, a non-empty account
// and token log in.
package com.netease.nimlib.sdk.v2.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;

public class V2NIMLoginService {
    private String loginUser;

    /** The option is not used by this stand-in. */
    public void login(String account, String token, Object option, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        // Calls back before login returns, unlike the IM SDK, which answers once its server
        // replies.
        if (NIMClient.getAppKey() == null) {
            failure.onFailure(new V2NIMError(191001, "sdk not initialized"));
        } else if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            failure.onFailure(new V2NIMError(302, "account or token is wrong"));
        } else {
            loginUser = account;
            success.onSuccess(null);
        }
    }

    public void logout(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        loginUser = null;
        success.onSuccess(null);
    }

    public String getLoginUser() {
        return loginUser;
    }

    public V2NIMLoginStatus getLoginStatus() {
        return loginUser == null ? V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT : V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED;
    }
}
