/* Stand-in for the WeChat SDK's share request (see com.tencent.mm.sdk.openapi.IWXAPI). */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX
{
    public static class Req extends BaseReq
    {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        /**
         * Flat bare keys; the real SDK uses prefixed keys, such as
         * _wxapi_sendmessagetowx_req_scene.
         */
        @Override
        public void toBundle(Bundle bundle)
        {
            bundle.putInt("scene", scene);
            bundle.putString("title", message.title);
            bundle.putString("description", message.description);
            bundle.putString("webpageUrl", message.mediaObject.webpageUrl);
        }
    }
}
