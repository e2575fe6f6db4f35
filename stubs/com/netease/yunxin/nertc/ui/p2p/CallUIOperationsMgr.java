// Stand-in for the call kit's one-to-one call state: 0 idle, 1 to 3 in a call.
package com.netease.yunxin.nertc.ui.p2p;

public class CallUIOperationsMgr {
    public static final CallUIOperationsMgr INSTANCE = new CallUIOperationsMgr();
    private int callState;

    public int currentCallState() {
        return callState;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }
}
