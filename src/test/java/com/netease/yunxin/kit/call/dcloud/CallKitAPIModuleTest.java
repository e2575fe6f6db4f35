/*
 * Robolectric tests that drive the call module the way JS does: each method is found by reflection
 * with a JSONObject and a UniJSCallback, and the single answer it posts is read back. A subclassed
 * UniSDKInstance records every global event as its name plus the sorted key set of its payload, so
 * the event test compares payload shapes rather than values. tearDown logs out after every test,
 * so login state, CallKitUI options and stored Settings do not carry into the next one.
 */
package com.netease.yunxin.kit.call.dcloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.lava.nertc.sdk.audio.NERtcAudioAINSMode;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.yunxin.kit.call.group.param.GroupCallParam;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.model.NECallEndInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.kit.call.p2p.model.NEInviteInfo;
import com.netease.yunxin.kit.call.p2p.model.NEUserInfo;
import com.netease.yunxin.nertc.ui.CallKitUI;
import com.netease.yunxin.nertc.ui.NECallUILanguage;
import com.netease.yunxin.nertc.ui.base.CallParam;
import com.netease.yunxin.nertc.ui.group.GroupCallActivity;
import com.netease.yunxin.nertc.ui.service.foregroundservice.VideoForegroundService;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class CallKitAPIModuleTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Every UniJSCallback answer lands here; call takes the most recent one.
   */
  private final List<Object> answers = new ArrayList<>();
  /**
   * Filled by the overridden fireGlobalEventCallback in setUp.
   */
  private final List<String> events = new ArrayList<>();
  /**
   * A real host activity, built per test instance, which the module's SDK instance wraps and whose
   * pause and resume the resume test drives.
   */
  private final ActivityController<PandoraEntry> entry = Robolectric.buildActivity(PandoraEntry.class).setup();
  private final CallKitAPIModule module = new CallKitAPIModule();

  @Before
  public void setUp() {
    module.mUniSDKInstance =
        new UniSDKInstance(entry.get()) {
          @Override
          public void fireGlobalEventCallback(String name, Map<String, Object> params) {
            // The TreeMap sorts the keys, so the recorded string does not depend on the payload
            // map's iteration order.
            events.add(name + " " + new TreeMap<>(params).keySet());
          }
        };
  }

  @After
  public void tearDown() {
    // Runs after every test so that the shared SDK and CallKitUI state start logged out in the
    // next test.
    module.logout(null, null);
  }

  private JSONObject call(String method, String options) throws Exception {
    // Looks up the public method by name with the exact (JSONObject, UniJSCallback) signature, as
    // the JS bridge would invoke it; the method reference adds each answer to answers.
    CallKitAPIModule.class
        .getMethod(method, JSONObject.class, UniJSCallback.class)
        .invoke(module, JSON.parseObject(options), (UniJSCallback) answers::add);
    // Assumes the method answered synchronously; if it did not, remove on an empty list throws
    // IndexOutOfBoundsException.
    return (JSONObject) answers.remove(answers.size() - 1);
  }

  private int code(String method, String options) throws Exception {
    return call(method, options).getIntValue("code");
  }

  private String login() throws Exception {
    // Uses the zh language code and turns on the foreground-service switch, which the login test
    // checks against Settings.
    return call("login", "{appKey:'k',account:'alice',token:'t',language:'zh',enableForegroundService:true}").toJSONString();
  }

  private Intent nextPage(Class<?> page) {
    // Takes the next Intent started on the application context and asserts its target class.
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(page.getName(), started.getComponent().getClassName());
    return started;
  }

  @Test
  public void loginInitsImThenCallKitAndStoresTheSwitches() throws Exception {
    // These checks come before login: an empty appKey yields code -1, and options without a token
    // yield 302.
    assertEquals("{\"code\":-1,\"message\":\"appKey is empty\"}", call("login", "{account:'alice',token:'t'}").toJSONString());
    assertEquals(302, code("login", "{appKey:'k',account:'alice'}"));
    // A successful login sets the IM account, routes one-to-one video calls to
    // CustomP2PCallActivity, maps zh to simplified Chinese and stores the switches.
    assertEquals("{\"code\":200,\"message\":\"login success\"}", login());
    assertEquals("alice", NIMClient.getCurrentAccount());
    assertEquals(CustomP2PCallActivity.class, CallKitUI.getOptions().p2pVideoActivity);
    assertEquals(NECallUILanguage.ZH_HANS, CallKitUI.getOptions().language);
    assertTrue(Settings.getInstance().isEnableForegroundService());
    // A second login while logged in is refused, and the message names the current account.
    assertEquals("already login, account is alice", call("login", "{appKey:'k'}").getString("message"));
  }

  @Test
  public void logoutEndsTheSession() throws Exception {
    login();
    assertEquals(200, code("logout", "{}"));
    assertNull(NIMClient.getCurrentAccount());
    // Logout also clears the CallKitUI options.
    assertNull(CallKitUI.getOptions());
  }

  @Test
  public void toCallPageStartsTheOneToOneOrGroupPage() throws Exception {
    // An empty list fails with -1, and without login a non-empty list fails with -2.
    assertEquals(-1, code("toCallPage", "{accountList:[]}"));
    assertEquals(-2, code("toCallPage", "{accountList:['bob']}"));
    login();
    // After login, a two-account list that includes the logged-in account, sent without
    // isGroupCall, is rejected with -1.
    assertEquals(-1, code("toCallPage", "{accountList:['bob','alice']}"));
    assertEquals(200, code("toCallPage", "{accountList:['bob'],type:2,rtcChannelName:'r1',needPush:true,pushTitle:'T'}"));
    CallParam param = (CallParam) nextPage(CustomP2PCallActivity.class).getSerializableExtra(CallParam.KEY);
    // The one-to-one parameters carry the callee, the channel name, the call type and the push
    // title, checked through one joined string.
    assertEquals("bob r1 2 T", param.calledAccId + " " + param.rtcChannelName + " " + param.callType + " " + param.pushConfig.pushTitle);

    code("toCallPage", "{accountList:['bob','carol'],isGroupCall:true,rtcChannelName:'g1',needPush:false}");
    GroupCallParam group = (GroupCallParam) nextPage(GroupCallActivity.class).getSerializableExtra(CallParam.KEY);
    assertArrayEquals(new String[] {"bob", "carol"}, group.callees);
    // With needPush false, the group push mode is 0.
    assertEquals("g1 0", group.callId + " " + group.pushParam.pushMode);
    code("toCallPage", "{accountList:['bob','carol'],isGroupCall:true,rtcChannelName:'g2'}");
    // Omitting needPush still starts the group page, with the given channel as callId.
    assertEquals("g2", ((GroupCallParam) nextPage(GroupCallActivity.class).getSerializableExtra(CallParam.KEY)).callId);
  }

  @Test
  public void callPageShowsThePeerAndGoesForeground() throws Exception {
    login();
    // Stores a profile so that the page's peer label shows the name rather than the account.
    NIMClient.getService(UserService.class).putUserInfo(new NimUserInfo("bob", "Bob"));
    code("toCallPage", "{accountList:['bob'],type:2}");
    CustomP2PCallActivity page =
        Robolectric.buildActivity(CustomP2PCallActivity.class, nextPage(CustomP2PCallActivity.class)).setup().get();
    // The first child of the content view is taken to be the peer label.
    TextView peer = (TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals("Bob", peer.getText().toString());
    // With the foreground switch on at login, opening a type 2 call starts VideoForegroundService.
    assertEquals(VideoForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    // An account with no stored profile is named by its account.
    assertEquals("carol", new CustomUserInfoHelper().fetchNickname("carol"));
  }

  @Test
  public void resumingTheEntryBringsBackTheCallInProgress() throws Exception {
    login();
    // With no call under way, resuming the entry starts nothing.
    entry.pause().resume();
    assertNull(shadowOf(app).getNextStartedActivity());

    code("toCallPage", "{accountList:['bob'],isGroupCall:true}");
    nextPage(GroupCallActivity.class);
    // After a group call has been started, a resume of the entry reopens the group page.
    entry.pause().resume();
    nextPage(GroupCallActivity.class);

    code("toCallPage", "{accountList:['bob']}");
    ActivityController<CustomP2PCallActivity> p2p =
        Robolectric.buildActivity(CustomP2PCallActivity.class, nextPage(CustomP2PCallActivity.class)).setup();
    entry.pause().resume();
    // While a one-to-one page exists, a resume brings it forward with NEW_TASK and SINGLE_TOP,
    // flags that let an existing top instance take the Intent instead of opening a second page.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, nextPage(CustomP2PCallActivity.class).getFlags());
    // Destroyed so that the page does not outlive this test.
    p2p.destroy();
  }

  @Test
  public void bannerNeedsTheOverlayPermission() throws Exception {
    // Without overlay permission, enabling the banner fails with -1 and opens the system
    // overlay-permission screen.
    assertEquals(-1, code("enableIncomingBanner", "{enable:true}"));
    assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
    // Once the shadow grants the permission, the same call succeeds and the banner is on.
    ShadowSettings.setCanDrawOverlays(true);
    assertEquals(200, code("enableIncomingBanner", "{enable:true}"));
    assertTrue(CallKitUI.isIncomingBannerEnabled());
  }

  @Test
  public void setAINSModeSetsTheEngineMode() throws Exception {
    // The JS value 2 must set the engine to kNERtcAudioAINSEnhance.
    assertEquals(200, code("setAINSMode", "{rtcAINSMode:2}"));
    assertEquals(NERtcAudioAINSMode.kNERtcAudioAINSEnhance, NECallEngine.sharedInstance().getAINSMode());
  }

  @Test
  public void engineEventsReachJsByName() throws Exception {
    login();
    NECallInfo connected = new NECallInfo();
    connected.callerInfo = new NEUserInfo();
    connected.calleeInfo = new NEUserInfo();
    // Each delegate on the shared engine receives the seven events in order; the expected list,
    // with every event once, holds only if exactly one delegate forwards to JS.
    for (NECallEngineDelegate delegate : NECallEngine.sharedInstance().getDelegates()) {
      delegate.onReceiveInvited(new NEInviteInfo());
      delegate.onCallConnected(connected);
      delegate.onCallTypeChange(new NECallTypeChangeInfo());
      delegate.onCallEnd(new NECallEndInfo());
      delegate.onVideoAvailable("bob", true);
      delegate.onVideoMuted("bob", true);
      delegate.onAudioMuted("bob", false);
    }
    // Each entry is an event name followed by its sorted payload keys, as recorded in setUp.
    assertEquals(
        List.of(
            "onReceiveInvited [callType, callerAccount, channelId, extra]",
            "onCallConnected [callId, callStatus, callType, calledAccount, callerAccount, currentAccount]",
            "onCallTypeChange [callType, state]",
            "onCallEnd [code, extra, message]",
            "onVideoAvailable [account, available]",
            "onVideoMuted [account, mute]",
            "onAudioMuted [account, mute]"),
        events);
  }
}
