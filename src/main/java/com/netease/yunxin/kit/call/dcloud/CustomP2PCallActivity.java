/*
 * Supplies the one-to-one call page's UI options from the process-wide Settings instance. Whatever
 * switches were stored before the page opens decide its floating-window, foreground-service and
 * call-type-switch behavior.
 */
package com.netease.yunxin.kit.call.dcloud;

import com.netease.yunxin.nertc.ui.p2p.P2PCallActivity;
import com.netease.yunxin.nertc.ui.p2p.P2PUIConfig;

/** The one-to-one call page for audio and video calls, configured by the stored switches. */
public class CustomP2PCallActivity extends P2PCallActivity {
  @Override
  protected P2PUIConfig provideUIConfig() {
    Settings settings = Settings.getInstance();
    return new P2PUIConfig(
        settings.isEnableFloatingWindow(),
        settings.isEnableAutoFloatingWindowWhenHome(),
        settings.isEnableForegroundService(),
        settings.isEnableAudio2Video(),
        settings.isEnableVideo2Audio());
  }
}
