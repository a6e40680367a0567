/* Stand-in for the WeChat SDK's shared web page (see com.tencent.mm.sdk.openapi.IWXAPI). */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject
{
    public final String webpageUrl;

    public WXWebpageObject(String webpageUrl)
    {
        this.webpageUrl = webpageUrl;
    }
}
