/* Stand-in for the WeChat SDK's answer base (see com.tencent.mm.sdk.openapi.IWXAPI). */
package com.tencent.mm.sdk.modelbase;

public class BaseResp
{
    public static final int ERR_OK = 0;

    public int errCode;
}
