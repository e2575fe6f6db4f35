// Stand-in for the IM SDK's init options.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    public boolean disableAwake;
}
