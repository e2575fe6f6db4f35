// Stand-in for the call kit's group call parameters.
package com.netease.yunxin.kit.call.group.param;

import java.io.Serializable;

public class GroupCallParam implements Serializable {
    public String[] callees;
    public GroupPushParam pushParam;
    public String callId;

    public static class Builder {
        private final GroupCallParam param = new GroupCallParam();

        public Builder callees(String[] callees) {
            param.callees = callees;
            return this;
        }

        public Builder pushParam(GroupPushParam pushParam) {
            param.pushParam = pushParam;
            return this;
        }

        public Builder callId(String callId) {
            param.callId = callId;
            return this;
        }

        public GroupCallParam build() {
            return param;
        }
    }
}
