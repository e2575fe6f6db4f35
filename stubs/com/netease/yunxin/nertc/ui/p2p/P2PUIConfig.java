// Stand-in for the call kit's one-to-one page switches.
package com.netease.yunxin.nertc.ui.p2p;

public class P2PUIConfig {
    public final boolean enableFloatingWindow;
    public final boolean enableAutoFloatingWindowWhenHome;
    public final boolean enableForegroundService;
    public final boolean enableAudioToVideo;
    public final boolean enableVideoToAudio;

    public P2PUIConfig(boolean enableFloatingWindow, boolean enableAutoFloatingWindowWhenHome,
            boolean enableForegroundService, boolean enableAudioToVideo, boolean enableVideoToAudio) {
        this.enableFloatingWindow = enableFloatingWindow;
        this.enableAutoFloatingWindowWhenHome = enableAutoFloatingWindowWhenHome;
        this.enableForegroundService = enableForegroundService;
        this.enableAudioToVideo = enableAudioToVideo;
        this.enableVideoToAudio = enableVideoToAudio;
    }
}
