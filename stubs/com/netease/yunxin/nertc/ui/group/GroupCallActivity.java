// Stand-in for the call kit's group call page (a renderer stands behind it): a plain page.
package com.netease.yunxin.nertc.ui.group;

import android.app.Activity;

public class GroupCallActivity extends Activity {
}
