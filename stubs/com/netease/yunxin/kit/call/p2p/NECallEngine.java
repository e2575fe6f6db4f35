// Stand-in for the call kit's engine (the maker's SDK, with a call server and a device behind it).
// The call server's events reach each delegate through getDelegates().
package com.netease.yunxin.kit.call.p2p;

import com.netease.lava.nertc.sdk.audio.NERtcAudioAINSMode;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NECallEngine {
    private static final NECallEngine INSTANCE = new NECallEngine();
    private final List<NECallEngineDelegate> delegates = new CopyOnWriteArrayList<>();
    private NERtcAudioAINSMode ainsMode = NERtcAudioAINSMode.kNERtcAudioAINSOff;

    public static NECallEngine sharedInstance() {
        return INSTANCE;
    }

    public void addCallDelegate(NECallEngineDelegate delegate) {
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public void removeCallDelegate(NECallEngineDelegate delegate) {
        delegates.remove(delegate);
    }

    public List<NECallEngineDelegate> getDelegates() {
        return delegates;
    }

    public int setAINSMode(NERtcAudioAINSMode mode) {
        ainsMode = mode;
        return 0;
    }

    public NERtcAudioAINSMode getAINSMode() {
        return ainsMode;
    }
}
