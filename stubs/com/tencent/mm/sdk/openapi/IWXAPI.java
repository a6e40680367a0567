/* Stand-in for the WeChat SDK (com.tencent.mm.sdk), a sign-in, pay and share service no registry serves: requests go to the WeChat app by intent, its answers come back by intent. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI
{
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
