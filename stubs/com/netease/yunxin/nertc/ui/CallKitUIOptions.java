// Stand-in for the call kit's UI options: it keeps those that the stand-in pages read.
package com.netease.yunxin.nertc.ui;

import android.app.Activity;

import com.netease.yunxin.nertc.ui.base.UserInfoHelper;
import com.netease.yunxin.nertc.ui.service.DefaultIncomingCallEx;

public class CallKitUIOptions {
    public Class<? extends Activity> p2pVideoActivity;
    public Class<? extends Activity> p2pAudioActivity;
    public UserInfoHelper userInfoHelper;
    public NECallUILanguage language;

    public static class Builder {
        private final CallKitUIOptions options = new CallKitUIOptions();

        /**
         * Setters that return this without storing drop their argument, while the call kit's
         * builder keeps each one in the options.
         */
        public Builder currentUserRtcUId(long uid) {
            return this;
        }

        public Builder rtcAppKey(String appKey) {
            return this;
        }

        public Builder audio2VideoConfirm(boolean confirm) {
            return this;
        }

        public Builder video2AudioConfirm(boolean confirm) {
            return this;
        }

        public Builder enableGroup(boolean enable) {
            return this;
        }

        public Builder incomingCallEx(DefaultIncomingCallEx incomingCallEx) {
            return this;
        }

        public Builder p2pVideoActivity(Class<? extends Activity> page) {
            options.p2pVideoActivity = page;
            return this;
        }

        public Builder p2pAudioActivity(Class<? extends Activity> page) {
            options.p2pAudioActivity = page;
            return this;
        }

        public Builder userInfoHelper(UserInfoHelper helper) {
            options.userInfoHelper = helper;
            return this;
        }

        public Builder language(NECallUILanguage language) {
            options.language = language;
            return this;
        }

        public Builder channel(String channel) {
            return this;
        }

        public Builder framework(String framework) {
            return this;
        }

        public CallKitUIOptions build() {
            return options;
        }
    }
}
