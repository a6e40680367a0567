/* Stand-in for the WeChat SDK's login request and answer (see com.tencent.mm.sdk.openapi.IWXAPI). */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth
{
    public static class Req extends BaseReq
    {
        public String scope;
        public String state;

        /**
         * Bare field names as keys; the real SDK prefixes them, as _wxapi_sendauth_req_scope.
         */
        @Override
        public void toBundle(Bundle bundle)
        {
            bundle.putString("scope", scope);
            bundle.putString("state", state);
        }
    }

    public static class Resp extends BaseResp
    {
        public String code;
    }
}
