/* Stand-in for the WeChat SDK's factory (see IWXAPI): the app is package com.tencent.mm; a request is an intent to it
 * with the request's fields as extras; an answer intent carries "type" (auth or pay), "errCode" and, for auth, "code". */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory
{
    public static final String WX_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId)
    {
        return new IWXAPI()
        {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String appId)
            {
                registeredAppId = appId;
                return true;
            }

            @Override
            public boolean isWXAppInstalled()
            {
                try
                {
                    context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                    return true;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req)
            {
                if (!isWXAppInstalled())
                {
                    return false;
                }
                Bundle bundle = new Bundle();
                bundle.putString("appId", registeredAppId);
                req.toBundle(bundle);
                // Sends the request's fields as plain extras of an ACTION_SEND intent to the
                // package; the real SDK wraps requests in its own encoded message.
                context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WX_PACKAGE).putExtras(bundle)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler)
            {
                String type = intent.getStringExtra("type");
                if (type == null)
                {
                    return false;
                }
                BaseResp resp = "auth".equals(type) ? new SendAuth.Resp() : "pay".equals(type) ? new PayResp() : new BaseResp();
                // A missing errCode counts as ERR_OK here, so an answer that carries only a type
                // counts as success.
                resp.errCode = intent.getIntExtra("errCode", BaseResp.ERR_OK);
                if (resp instanceof SendAuth.Resp)
                {
                    ((SendAuth.Resp) resp).code = intent.getStringExtra("code");
                }
                handler.onResp(resp);
                return true;
            }
        };
    }
}
