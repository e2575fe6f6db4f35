/*
 * Holds five call-page feature flags in one eagerly created process-wide instance. Login writes
 * them through the setters, and CustomP2PCallActivity reads them when it builds its UI config. The
 * flags are plain booleans that start false and live only in memory, so a page opened before
 * anything is stored sees every switch off.
 */
package com.netease.yunxin.kit.call.dcloud;

/** The feature switches that login stores and the call pages read. */
public class Settings {
  /**
   * Created when the class loads, so getInstance never returns null and every caller shares the
   * same flags.
   */
  private static final Settings INSTANCE = new Settings();

  private boolean enableFloatingWindow;
  private boolean enableAutoFloatingWindowWhenHome;
  private boolean enableForegroundService;
  private boolean enableAudio2Video;
  private boolean enableVideo2Audio;

  public static Settings getInstance() {
    return INSTANCE;
  }

  public boolean isEnableFloatingWindow() {
    return enableFloatingWindow;
  }

  public void setEnableFloatingWindow(boolean enableFloatingWindow) {
    this.enableFloatingWindow = enableFloatingWindow;
  }

  public boolean isEnableAutoFloatingWindowWhenHome() {
    return enableAutoFloatingWindowWhenHome;
  }

  public void setEnableAutoFloatingWindowWhenHome(boolean enableAutoFloatingWindowWhenHome) {
    this.enableAutoFloatingWindowWhenHome = enableAutoFloatingWindowWhenHome;
  }

  public boolean isEnableForegroundService() {
    return enableForegroundService;
  }

  public void setEnableForegroundService(boolean enableForegroundService) {
    this.enableForegroundService = enableForegroundService;
  }

  public boolean isEnableAudio2Video() {
    return enableAudio2Video;
  }

  public void setEnableAudio2Video(boolean enableAudio2Video) {
    this.enableAudio2Video = enableAudio2Video;
  }

  public boolean isEnableVideo2Audio() {
    return enableVideo2Audio;
  }

  public void setEnableVideo2Audio(boolean enableVideo2Audio) {
    this.enableVideo2Audio = enableVideo2Audio;
  }
}
