// Stand-in for the call kit's one-to-one call page (a renderer and a device stand behind it): it
// shows the peer's name, marks the call state and starts the foreground service when asked to.
package com.netease.yunxin.nertc.ui.p2p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.yunxin.kit.call.p2p.model.NECallType;
import com.netease.yunxin.nertc.ui.CallKitUI;
import com.netease.yunxin.nertc.ui.base.CallParam;
import com.netease.yunxin.nertc.ui.service.foregroundservice.AudioForegroundService;
import com.netease.yunxin.nertc.ui.service.foregroundservice.VideoForegroundService;

public abstract class P2PCallActivity extends Activity {
    protected abstract P2PUIConfig provideUIConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallParam param = (CallParam) getIntent().getSerializableExtra(CallParam.KEY);
        TextView peer = new TextView(this);
        peer.setText(CallKitUI.getOptions().userInfoHelper.fetchNickname(param.calledAccId));
        setContentView(peer);
        CallUIOperationsMgr.INSTANCE.setCallState(1);
        if (provideUIConfig().enableForegroundService) {
            boolean video = param.callType == NECallType.VIDEO;
            startForegroundService(new Intent(this, video ? VideoForegroundService.class : AudioForegroundService.class));
        }
    }

    @Override
    protected void onDestroy() {
        CallUIOperationsMgr.INSTANCE.setCallState(0);
        super.onDestroy();
    }
}
