/*
 * Receives WeChat SDK callbacks. onCreate passes the launching intent to the shared IWXAPI from
 * ShareSDK, with this activity as the handler, and then finishes at once without showing anything.
 * A successful login answer is rebroadcast so that another component can use its auth code.
 */
package com.dlszywz1643842.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ev123.share.ShareSDK;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/** WeChat hands its login and share answers back here. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ShareSDK.getInstance(this).getWXApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp)
    {
        // Only a SendAuth response with errCode ERR_OK gets through. Cancelled or denied logins,
        // and every other response type, send nothing.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ERR_OK)
        {
            sendBroadcast(new Intent("com.ev123.wxLogin").putExtra("code", ((SendAuth.Resp) resp).code));
        }
    }
}
