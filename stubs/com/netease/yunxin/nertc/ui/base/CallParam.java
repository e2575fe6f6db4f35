// Stand-in for the call kit's one-to-one call parameters.
package com.netease.yunxin.nertc.ui.base;

import com.netease.yunxin.kit.call.p2p.model.NECallPushConfig;

import java.io.Serializable;

public class CallParam implements Serializable {
    public static final String KEY = "CALL_PARAM";

    public String calledAccId;
    public int callType;
    public String rtcChannelName;
    public NECallPushConfig pushConfig;

    public static class Builder {
        private final CallParam param = new CallParam();

        public Builder calledAccId(String accId) {
            param.calledAccId = accId;
            return this;
        }

        public Builder callType(int callType) {
            param.callType = callType;
            return this;
        }

        public Builder rtcChannelName(String channelName) {
            param.rtcChannelName = channelName;
            return this;
        }

        public Builder pushConfig(NECallPushConfig pushConfig) {
            param.pushConfig = pushConfig;
            return this;
        }

        public CallParam build() {
            return param;
        }
    }
}
