/*
 * Reuses the parent's onCreate, so the WeChat intent is handled and the activity closes at once.
 * It swaps in a response handler for payment answers.
 */
package com.dlszywz1643842.wxapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

/** WeChat hands its pay answers back here. */
public class WXPayEntryActivity extends WXEntryActivity
{
    @Override
    public void onResp(BaseResp resp)
    {
        // Login responses are ignored here. Only an ERR_OK PayResp leads to a broadcast, and that
        // broadcast carries no extras.
        if (resp instanceof PayResp && resp.errCode == BaseResp.ERR_OK)
        {
            sendBroadcast(new Intent("wx_pay_success"));
        }
    }
}
