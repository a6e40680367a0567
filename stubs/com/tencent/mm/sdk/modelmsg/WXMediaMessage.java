/* Stand-in for the WeChat SDK's shared message (see com.tencent.mm.sdk.openapi.IWXAPI). */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage
{
    public final WXWebpageObject mediaObject;
    public String title;
    public String description;

    public WXMediaMessage(WXWebpageObject mediaObject)
    {
        this.mediaObject = mediaObject;
    }
}
