/*
 * Connects uni-app JavaScript calls to the IM SDK and the call kit UI. login starts the IM SDK
 * with an app key, logs in only if no session exists, and then sets up the call kit from the same
 * options. toCallPage starts a one-to-one or group call, and logout undoes the setup. Call-engine
 * events reach JavaScript as global events named after the delegate method, each carrying a flat
 * map of fields. Each JS method answers through invokeCallback with code 200 on success and a
 * negative or SDK code on failure. A lifecycle hook registered during setup brings an ongoing call
 * screen back to the front, and toCallPage refuses to run until the IM login status is logged-in.
 */
package com.netease.yunxin.kit.call.dcloud;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.netease.lava.nertc.sdk.audio.NERtcAudioAINSMode;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.call.group.param.GroupCallParam;
import com.netease.yunxin.kit.call.group.param.GroupPushParam;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.model.NECallEndInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallPushConfig;
import com.netease.yunxin.kit.call.p2p.model.NECallType;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.kit.call.p2p.model.NEInviteInfo;
import com.netease.yunxin.nertc.ui.CallKitUI;
import com.netease.yunxin.nertc.ui.CallKitUIOptions;
import com.netease.yunxin.nertc.ui.NECallUILanguage;
import com.netease.yunxin.nertc.ui.banner.IncomingCallBannerManager;
import com.netease.yunxin.nertc.ui.base.CallParam;
import com.netease.yunxin.nertc.ui.group.GroupCallActivity;
import com.netease.yunxin.nertc.ui.group.GroupCallUIManager;
import com.netease.yunxin.nertc.ui.p2p.CallUIOperationsMgr;
import com.netease.yunxin.nertc.ui.service.DefaultIncomingCallEx;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallKitAPIModule extends UniModule {
  public final String TAG = "CallKitAPIModule";

  /**
   * The lifecycle hook this module has registered on the Application, or null when none is
   * registered. Setup keeps it so a later setup can unregister the old one before replacing it,
   * and logout can remove it.
   */
  private Application.ActivityLifecycleCallbacks callResumeCallbacks;

  /**
   * Receives the main-process init result from the IM SDK and only logs it, noting whether an
   * account is already signed in; it changes no state and triggers no login.
   */
  private final Observer<Boolean> initCompleteObserver =
      new Observer<Boolean>() {
        @Override
        public void onEvent(Boolean result) {
          if (result) {
            if (!TextUtils.isEmpty(NIMClient.getCurrentAccount())) {
              ALog.d(TAG, "init SdkLifecycleObserver init success and has login ");
            } else {
              ALog.d(TAG, "init SdkLifecycleObserver init success but not login ");
            }
          } else {
            ALog.e(TAG, "init result = false, currentAccount = " + NIMClient.getCurrentAccount());
          }
        }
      };

  /**
   * Forwards call-engine events to JavaScript. Each callback copies the event fields into a new
   * map under the JS-facing key names (for example callerAccId becomes callerAccount) and fires a
   * global event named after the callback.
   */
  private final NECallEngineDelegate callEngineDelegate =
      new NECallEngineDelegate() {
        @Override
        public void onReceiveInvited(NEInviteInfo info) {
          Map<String, Object> params = new HashMap<>();
          params.put("callType", info.callType);
          params.put("callerAccount", info.callerAccId);
          params.put("channelId", info.channelId);
          params.put("extra", info.extraInfo);
          notifyCallStateChange("onReceiveInvited", params);
        }

        @Override
        public void onCallConnected(NECallInfo info) {
          Map<String, Object> params = new HashMap<>();
          params.put("callType", info.callType);
          params.put("callId", info.callId);
          params.put("callStatus", info.callStatus);
          params.put("callerAccount", info.callerInfo.accId);
          params.put("calledAccount", info.calleeInfo.accId);
          params.put("currentAccount", info.currentAccId);
          notifyCallStateChange("onCallConnected", params);
        }

        @Override
        public void onCallTypeChange(NECallTypeChangeInfo info) {
          Map<String, Object> params = new HashMap<>();
          params.put("callType", info.callType);
          params.put("state", info.state);
          notifyCallStateChange("onCallTypeChange", params);
        }

        @Override
        public void onCallEnd(NECallEndInfo info) {
          Map<String, Object> params = new HashMap<>();
          // The end reason code is published as "code", alongside the message and the extra
          // string.
          params.put("code", info.reasonCode);
          params.put("message", info.message);
          params.put("extra", info.extraString);
          notifyCallStateChange("onCallEnd", params);
        }

        @Override
        public void onVideoAvailable(String userId, boolean available) {
          Map<String, Object> params = new HashMap<>();
          params.put("account", userId);
          params.put("available", available);
          notifyCallStateChange("onVideoAvailable", params);
        }

        @Override
        public void onVideoMuted(String userId, boolean muted) {
          Map<String, Object> params = new HashMap<>();
          params.put("account", userId);
          // Video and audio mute events both use the key "mute", so JavaScript tells them apart
          // only by the event name.
          params.put("mute", muted);
          notifyCallStateChange("onVideoMuted", params);
        }

        @Override
        public void onAudioMuted(String userId, boolean muted) {
          Map<String, Object> params = new HashMap<>();
          params.put("account", userId);
          params.put("mute", muted);
          notifyCallStateChange("onAudioMuted", params);
        }
      };

  /**
   * Sets the app key, turns off the SDK's keep-alive and initialises the V2 IM SDK. login calls it
   * every time, before checking the login status.
   */
  private void initIM(String appKey) {
    ALog.i(TAG, "initIM appKey = " + appKey);
    SDKOptions sdkOptions = new SDKOptions();
    sdkOptions.appKey = appKey;
    sdkOptions.disableAwake = true; // 禁用NIMSDK保活
    // 初始化v2 SDK
    NIMClient.initV2(mUniSDKInstance.getContext(), sdkOptions);
    // Passing false first removes any earlier registration of the same observer, and passing true
    // then registers it. Repeated login calls therefore leave one registration instead of stacking
    // them.
    NIMClient.getService(SdkLifecycleObserver.class)
        .observeMainProcessInitCompleteResult(initCompleteObserver, false);
    NIMClient.getService(SdkLifecycleObserver.class)
        .observeMainProcessInitCompleteResult(initCompleteObserver, true);
  }

  /**
   * Wraps the V2 IM login in an NECallback, passing null as the third login argument. On failure
   * it forwards the SDK error code and description. The callback may be null, and then the result
   * is only logged.
   */
  private void loginIM(String account, String token, NECallback<Void> callback) {
    NIMClient.getService(V2NIMLoginService.class)
        .login(
            account,
            token,
            null,
            new V2NIMSuccessCallback<Void>() {
              @Override
              public void onSuccess(Void unused) {
                ALog.i(TAG, "nim login success");
                if (callback != null) {
                  callback.onSuccess(unused);
                }
              }
            },
            new V2NIMFailureCallback() {
              @Override
              public void onFailure(V2NIMError v2NIMError) {
                ALog.i(
                    TAG,
                    "nim login failure, error = " + v2NIMError.getCode() + ", desc = " + v2NIMError.getDesc());
                if (callback != null) {
                  callback.onError(v2NIMError.getCode(), v2NIMError.getDesc());
                }
              }
            });
  }

  /**
   * Reads the options with defaults: missing booleans are false and a missing rtcUid is 0. It
   * rejects an empty appKey before changing anything, then registers the delegate, initialises the
   * call kit UI, installs the lifecycle hook and stores the feature switches. Any exception is
   * reported as onError(-1, message).
   */
  private void initCallKit(JSONObject param, NECallback<Void> callback) {
    // log only the option keys, the options may carry the login token
    ALog.i(TAG, "init options keys = " + (param == null ? null : param.keySet()));
    try {
      String appKey = getJSONStringValue(param, "appKey");
      String lang = getJSONStringValue(param, "language");

      long uid = getJSONLongValue(param, "rtcUid");
      boolean enableFloatingWindow = getJSONBooleanValue(param, "enableFloatingWindow");
      boolean enableAutoFloatingWindowWhenHome =
          getJSONBooleanValue(param, "enableAutoFloatingWindowWhenHome");
      boolean enableForegroundService = getJSONBooleanValue(param, "enableForegroundService");
      boolean enableAudio2Video = getJSONBooleanValue(param, "enableAudio2Video");
      boolean enableVideo2Audio = getJSONBooleanValue(param, "enableVideo2Audio");
      boolean enableAudio2VideoConfirm = getJSONBooleanValue(param, "enableAudio2VideoConfirm");
      boolean enableVideo2AudioConfirm = getJSONBooleanValue(param, "enableVideo2AudioConfirm");
      if (TextUtils.isEmpty(appKey)) {
        ALog.e(TAG, "appKey is empty");
        if (callback != null) {
          callback.onError(-1, "appKey is empty");
        }
        return;
      }
      // Only "zh" (simplified Chinese) and "en" (English) select a language. Any other value, or a
      // missing key, keeps AUTO.
      NECallUILanguage language = NECallUILanguage.AUTO;
      if (lang != null) {
        switch (lang) {
          case "zh":
            language = NECallUILanguage.ZH_HANS;
            break;
          case "en":
            language = NECallUILanguage.EN;
            break;
        }
      }
      // Removing before adding keeps one registration of the delegate, so calling login twice does
      // not fire every event twice.
      NECallEngine.sharedInstance().removeCallDelegate(callEngineDelegate);
      NECallEngine.sharedInstance().addCallDelegate(callEngineDelegate);

      // Audio and video one-to-one calls open the same custom activity, and group calls are always
      // enabled.
      CallKitUIOptions options =
          new CallKitUIOptions.Builder()
              .currentUserRtcUId(uid)
              .rtcAppKey(appKey)
              .audio2VideoConfirm(enableAudio2VideoConfirm)
              .video2AudioConfirm(enableVideo2AudioConfirm)
              .enableGroup(true)
              .incomingCallEx(new DefaultIncomingCallEx())
              .p2pVideoActivity(CustomP2PCallActivity.class)
              .userInfoHelper(new CustomUserInfoHelper())
              .p2pAudioActivity(CustomP2PCallActivity.class)
              .language(language)
              .channel("Dcloud")
              .framework("UniApp")
              .build();
      CallKitUI.init(mUniSDKInstance.getContext(), options);
      // The application context is passed so that the Application check in
      // registerCallResumeCallbacks passes and the hook covers every activity of the app.
      registerCallResumeCallbacks(mUniSDKInstance.getContext().getApplicationContext());
      // Switches that CallKitUIOptions does not carry are stored in the Settings singleton after
      // the call kit is initialised.
      Settings.getInstance().setEnableFloatingWindow(enableFloatingWindow);
      Settings.getInstance().setEnableAutoFloatingWindowWhenHome(enableAutoFloatingWindowWhenHome);
      Settings.getInstance().setEnableForegroundService(enableForegroundService);
      Settings.getInstance().setEnableAudio2Video(enableAudio2Video);
      Settings.getInstance().setEnableVideo2Audio(enableVideo2Audio);
      if (callback != null) {
        callback.onSuccess(null);
      }
    } catch (Exception e) {
      ALog.e(TAG, "initConfig exception e = " + e.getMessage());
      if (callback != null) {
        callback.onError(-1, e.getMessage());
      }
    }
  }

  /**
   * Returns silently when the context is not the Application. Otherwise it unregisters the
   * previous hook before creating a new one, so this module has at most one hook live at a time.
   */
  private void registerCallResumeCallbacks(Context context) {
    if (!(context instanceof Application)) {
      return;
    }
    Application application = (Application) context;
    if (callResumeCallbacks != null) {
      application.unregisterActivityLifecycleCallbacks(callResumeCallbacks);
    }
    callResumeCallbacks =
        new Application.ActivityLifecycleCallbacks() {
          @Override
          public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

          @Override
          public void onActivityStarted(Activity activity) {}

          @Override
          public void onActivityResumed(Activity activity) {
            // Only the activity whose class name matches exactly triggers the check. Resuming any
            // other activity, including the call screens themselves, does nothing.
            if ("io.dcloud.PandoraEntry".equals(activity.getClass().getName())) {
              tryBringCallActivityToFront(context);
            }
          }

          @Override
          public void onActivityPaused(Activity activity) {}

          @Override
          public void onActivityStopped(Activity activity) {}

          @Override
          public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

          @Override
          public void onActivityDestroyed(Activity activity) {}
        };
    application.registerActivityLifecycleCallbacks(callResumeCallbacks);
  }

  /**
   * Checks the one-to-one call first and returns once it has started that screen, so the group
   * check runs only when no one-to-one call matched. For example, a state of 2 starts the
   * one-to-one activity and skips the group lookup. NEW_TASK is needed because the context is not
   * an activity, and SINGLE_TOP reuses an instance that is already on top.
   */
  private void tryBringCallActivityToFront(Context context) {
    int p2pState = CallUIOperationsMgr.INSTANCE.currentCallState();
    // A state of 1, 2 or 3 counts as an ongoing one-to-one call here. Any other value falls
    // through to the group check.
    if (p2pState == 1 || p2pState == 2 || p2pState == 3) {
      ALog.i(TAG, "tryBringCallActivityToFront P2P callState=" + p2pState);
      Intent intent = new Intent(context, CustomP2PCallActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      context.startActivity(intent);
      return;
    }
    if (GroupCallUIManager.Companion.getInstance().getCurrentGroupCallInfo() != null) {
      ALog.i(TAG, "tryBringCallActivityToFront group call active");
      Intent intent = new Intent(context, GroupCallActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      context.startActivity(intent);
    }
  }

  /**
   * Runs on the UI thread. It answers -1 for a missing appKey. Otherwise the steps chain through
   * callbacks: IM init, IM login if needed, then call kit setup, with the JS callback answered
   * once at the end. If a step fails, its code and message go straight to the callback.
   */
  @UniJSMethod(uiThread = true)
  public void login(final JSONObject options, UniJSCallback callback) {
    ALog.i(TAG, "login options");
    try {
      // 1. get login info
      String appKey = getJSONStringValue(options, "appKey");
      if (TextUtils.isEmpty(appKey)) {
        ALog.e(TAG, "login but appKey is empty");
        invokeCallback(callback, -1, "appKey is empty");
        return;
      }
      // 2. init nim v2 sdk
      initIM(appKey);
      // 3. login nim v2 sdk
      String account = getJSONStringValue(options, "account");
      String token = getJSONStringValue(options, "token");
      // When a session already exists, the IM login is skipped and only the call kit is set up
      // again, so account and token go unused on this path.
      if (!isLogined()) {
        ALog.i(TAG, "login im.");
        loginIM(
            account,
            token,
            new NECallback<Void>() {
              @Override
              public void onError(int code, String message) {
                ALog.e(TAG, "login failed.");
                invokeCallback(callback, code, message);
              }

              @Override
              public void onSuccess(Void param) {
                ALog.i(TAG, "login success.");
                // 4. init CallKit
                initCallKit(
                    options,
                    new NECallback<Void>() {
                      @Override
                      public void onSuccess(Void param) {
                        ALog.i(TAG, "initCallKit success.");
                        invokeCallback(callback, 200, "login success");
                      }

                      @Override
                      public void onError(int code, String message) {
                        ALog.e(TAG, "initCallKit failed.");
                        invokeCallback(callback, code, message);
                      }
                    });
              }
            });
      } else {
        ALog.i(TAG, "im already login, account is " + NIMClient.getCurrentAccount());
        // 4. init CallKit
        initCallKit(
            options,
            new NECallback<Void>() {
              @Override
              public void onError(int code, String message) {
                ALog.e(TAG, "initCallKit failed.");
                invokeCallback(callback, code, message);
              }

              @Override
              public void onSuccess(Void param) {
                ALog.i(TAG, "initCallKit success.");
                invokeCallback(callback, 200, "already login, account is " + NIMClient.getCurrentAccount());
              }
            });
      }
    } catch (Exception e) {
      ALog.e(TAG, "login exception e = " + e.getMessage());
      invokeCallback(callback, -1, e.getMessage());
    }
  }

  /**
   * Asks the IM SDK to log out, but only logs the outcome. The callback answers 200 as soon as the
   * request is made and the call kit is destroyed, without waiting for the IM result.
   */
  @UniJSMethod(uiThread = true)
  public void logout(JSONObject options, UniJSCallback callback) {
    ALog.i(TAG, "logout");
    try {
      // 1. logout IM account
      NIMClient.getService(V2NIMLoginService.class)
          .logout(
              new V2NIMSuccessCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                  ALog.i(TAG, "logout success.");
                }
              },
              new V2NIMFailureCallback() {
                @Override
                public void onFailure(V2NIMError v2NIMError) {
                  ALog.e(TAG, "logout failed.");
                }
              });

      // The hook is removed and the field cleared before the call kit is destroyed, so a resumed
      // activity no longer tries to bring a call screen forward after logout.
      if (callResumeCallbacks != null) {
        Context appContext = mUniSDKInstance.getContext().getApplicationContext();
        if (appContext instanceof Application) {
          ((Application) appContext).unregisterActivityLifecycleCallbacks(callResumeCallbacks);
        }
        callResumeCallbacks = null;
      }
      // 2. destroy CallKit
      CallKitUI.destroy();
      invokeCallback(callback, 200, "success");
    } catch (Exception e) {
      ALog.e(TAG, "logout exception e = " + e.getMessage());
      invokeCallback(callback, -1, e.getMessage());
    }
  }

  /**
   * Reads the call options, validates them, then opens the group or one-to-one call screen. Checks
   * run in this order: an empty account list answers -1, no IM session answers -2, and calling
   * yourself answers -1.
   */
  @UniJSMethod(uiThread = true)
  public void toCallPage(JSONObject options, UniJSCallback callback) {
    ALog.i(TAG, "toCallPage options is " + options);
    try {
      // 1. get call info
      String rtcChannelName;
      List<String> accountIdList = getJSONStringListValue(options, "accountList");
      boolean isGroupCall = getJSONBooleanValue(options, "isGroupCall");
      int type = getJSONIntValue(options, "type");
      // A missing type, or an explicit 0, becomes an audio call.
      if (type == 0) {
        type = NECallType.AUDIO;
      }
      rtcChannelName = getJSONStringValue(options, "rtcChannelName");

      // 2. check params and login state
      if (accountIdList == null || accountIdList.isEmpty()) {
        ALog.e(TAG, "to call, param accountIdList is empty.");
        invokeCallback(callback, -1, "calledAccount is empty.");
        return;
      }
      if (!isLogined()) {
        ALog.e(TAG, "to call page but current account is empty, please login first.");
        invokeCallback(
            callback, -2, "to call page but current account is empty, please login first.");
        return;
      }
      // The current account anywhere in the list rejects the whole call, for group calls as well
      // as one-to-one calls.
      if (accountIdList.contains(NIMClient.getCurrentAccount())) {
        ALog.e(TAG, "to call, calledAccount contains current account, cannot call yourself.");
        invokeCallback(callback, -1, "cannot call yourself.");
        return;
      }
      // 3. jump to call page
      if (isGroupCall) {
        ALog.i(TAG, "to group call page");
        String[] accounts = new String[accountIdList.size()];
        accountIdList.toArray(accounts);
        GroupCallParam.Builder builder = new GroupCallParam.Builder().callees(accounts);
        // Push settings are applied only when the needPush key is present. The group push
        // parameter takes the flag as 1 or 0, followed by the content and the payload.
        if (options.containsKey("needPush")) {
          boolean needPush = getJSONBooleanValue(options, "needPush", true);
          String pushTitle = getJSONStringValue(options, "pushTitle");
          String pushContent = getJSONStringValue(options, "pushContent");
          String pushPayload = getJSONStringValue(options, "pushPayload");
          GroupPushParam pushParam =
              new GroupPushParam(needPush ? 1 : 0, pushContent, pushPayload, "");
          builder.pushParam(pushParam);
        }
        // The channel name is used as the group call id whether it is set or null.
        builder.callId(rtcChannelName);
        CallKitUI.startGroupCall(mUniSDKInstance.getContext(), builder.build());
      } else {
        ALog.i(TAG, "to single call page");
        CallParam.Builder builder =
            new CallParam.Builder().calledAccId(accountIdList.get(0)).callType(type);
        // The channel name is set only when it is non-empty, so an empty string behaves like a
        // missing one.
        if (rtcChannelName != null && !rtcChannelName.isEmpty()) {
          builder.rtcChannelName(rtcChannelName);
        }
        if (options.containsKey("needPush")) {
          // push config
          boolean needPush = getJSONBooleanValue(options, "needPush", true);
          String pushTitle = getJSONStringValue(options, "pushTitle");
          String pushContent = getJSONStringValue(options, "pushContent");
          String pushPayload = getJSONStringValue(options, "pushPayload");
          NECallPushConfig pushConfig =
              new NECallPushConfig(needPush, pushTitle, pushContent, pushPayload, true);
          builder.pushConfig(pushConfig);
        }
        CallKitUI.startSingleCall(mUniSDKInstance.getContext(), builder.build());
      }
      // Code 200 means the call screen was asked to start, not that the call connected. Connection
      // arrives later as the onCallConnected event.
      invokeCallback(callback, 200, "success");
    } catch (Exception e) {
      ALog.e(TAG, "to call page exception e = " + e.getMessage());
      invokeCallback(callback, -1, e.getMessage());
    }
  }

  /**
   * Enabling without overlay permission opens the system overlay settings for this package and
   * answers -1 without enabling the banner, so the caller must try again after the permission is
   * granted. Disabling never checks the permission.
   */
  @UniJSMethod(uiThread = true)
  public void enableIncomingBanner(JSONObject options, UniJSCallback callback) {
    ALog.i(TAG, "enableIncomingBanner options is " + options);
    try {
      boolean enable = getJSONBooleanValue(options, "enable");
      if (enable && !IncomingCallBannerManager.INSTANCE.hasOverlayPermission(mUniSDKInstance.getContext())) {
        // open the system overlay permission settings of this app.
        Intent settingsIntent =
            new Intent(
                android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + mUniSDKInstance.getContext().getPackageName()));
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mUniSDKInstance.getContext().startActivity(settingsIntent);
        invokeCallback(callback, -1, "no overlay permission, redirecting to settings");
        return;
      }
      CallKitUI.enableIncomingBanner(enable);
      invokeCallback(callback, 200, "success");
    } catch (Exception e) {
      ALog.e(TAG, "enableIncomingBanner exception", e);
      invokeCallback(callback, -1, e.getMessage());
    }
  }

  @UniJSMethod(uiThread = true)
  public void setAINSMode(JSONObject options, UniJSCallback callback) {
    int result = 0;
    ALog.i(TAG, "setAINSMode options is " + options);
    try {
      // Modes 0, 1 and 2 map to off, normal and enhanced noise suppression. Any other value keeps
      // off, and a missing key reads as 0.
      int mode = getJSONIntValue(options, "rtcAINSMode");
      NERtcAudioAINSMode rtcAINSMode = NERtcAudioAINSMode.kNERtcAudioAINSOff;
      switch (mode) {
        case 0:
          rtcAINSMode = NERtcAudioAINSMode.kNERtcAudioAINSOff;
          break;
        case 1:
          rtcAINSMode = NERtcAudioAINSMode.kNERtcAudioAINSNormal;
          break;
        case 2:
          rtcAINSMode = NERtcAudioAINSMode.kNERtcAudioAINSEnhance;
          break;
      }
      // The engine's return value is only logged. The callback reports 200 whatever that value is.
      result = NECallEngine.sharedInstance().setAINSMode(rtcAINSMode);
      ALog.i(TAG, "setAINSMode result is " + result);
      invokeCallback(callback, 200, "success");
    } catch (Exception e) {
      ALog.e(TAG, "setAINSMode exception", e);
      invokeCallback(callback, result, e.getMessage());
    }
  }

  /**
   * Sends a result of only code and message, with no extra fields.
   */
  public void invokeCallback(UniJSCallback callback, int code, String message) {
    invokeCallback(callback, code, message, null);
  }

  /**
   * Builds a JSON object of code and message, then merges any extra entries at the top level, so
   * an extra key named "code" or "message" replaces that field. A null callback means the result
   * is built but not sent.
   */
  public void invokeCallback(
      UniJSCallback callback, int code, String message, Map<String, Object> extra) {
    JSONObject result = new JSONObject();
    try {
      result.put("code", code);
      result.put("message", message);
      if (extra != null && !extra.isEmpty()) {
        result.putAll(extra);
      }
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
    if (callback != null) {
      callback.invoke(result);
    }
  }

  /**
   * Copies the fields into a fresh HashMap before firing the global event. A null map still fires
   * the event, with an empty payload.
   */
  private void notifyCallStateChange(String state, Map<String, Object> param) {
    HashMap<String, Object> map = new HashMap<>();
    if (param != null) {
      map.putAll(param);
    }
    mUniSDKInstance.fireGlobalEventCallback(state, map);
  }

  /**
   * True only for the logged-in status. Any other login status counts as not logged in, which
   * makes login run the IM login and makes toCallPage answer -2.
   */
  private boolean isLogined() {
    return NIMClient.getService(V2NIMLoginService.class).getLoginStatus()
        == V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED;
  }

  /**
   * This and the typed helpers below return null, 0, false or the given default when the key is
   * absent. A present key is read through fastjson's typed getter. The options object itself must
   * not be null.
   */
  private String getJSONStringValue(JSONObject options, String key) {
    if (options.containsKey(key)) {
      return options.getString(key);
    }
    return null;
  }

  private long getJSONLongValue(JSONObject options, String key) {
    if (options.containsKey(key)) {
      return options.getLongValue(key);
    }
    return 0;
  }

  private boolean getJSONBooleanValue(JSONObject options, String key) {
    return getJSONBooleanValue(options, key, false);
  }

  private boolean getJSONBooleanValue(JSONObject options, String key, boolean defaultValue) {
    if (options.containsKey(key)) {
      return options.getBooleanValue(key);
    }
    return defaultValue;
  }

  private int getJSONIntValue(JSONObject options, String key) {
    if (options.containsKey(key)) {
      return options.getIntValue(key);
    }
    return 0;
  }

  /**
   * Serialises the array again and parses it as a list of strings. A key that is present but not
   * an array, or null, gives null just like a missing key, and toCallPage then rejects it as an
   * empty list.
   */
  private List<String> getJSONStringListValue(JSONObject options, String key) {
    if (options.containsKey(key)) {
      JSONArray array = options.getJSONArray(key);
      if (array != null) {
        return JSONArray.parseArray(array.toString(), String.class);
      }
    }
    return null;
  }
}
