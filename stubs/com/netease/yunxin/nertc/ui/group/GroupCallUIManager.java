// Stand-in for the call kit's group call manager: the group call in progress.
package com.netease.yunxin.nertc.ui.group;

import com.netease.yunxin.kit.call.group.param.GroupCallParam;

public class GroupCallUIManager {
    public static final Companion Companion = new Companion();
    private static final GroupCallUIManager INSTANCE = new GroupCallUIManager();
    private GroupCallParam currentGroupCallInfo;

    public GroupCallParam getCurrentGroupCallInfo() {
        return currentGroupCallInfo;
    }

    public void setCurrentGroupCallInfo(GroupCallParam info) {
        currentGroupCallInfo = info;
    }

    public static final class Companion {
        public GroupCallUIManager getInstance() {
            return INSTANCE;
        }
    }
}
