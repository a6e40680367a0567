/*
 * Keeps one WeChat IWXAPI per application context. The api is created from that context and
 * registered under the APPID value read from Ctrler's config.properties.
 */
package com.ev123.share;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import xt.crm.mobi.c.base.Ctrler;

public class ShareSDK
{
    private static ShareSDK instance;
    private final Context context;
    private final IWXAPI wxApi;

    private ShareSDK(Context context)
    {
        this.context = context;
        String appId = Ctrler.getInstance(context).getSystemProperty("APPID");
        // Creating and registering happen once per instance, so later getWXApi calls reuse the
        // already registered api.
        wxApi = WXAPIFactory.createWXAPI(context, appId);
        wxApi.registerApp(appId);
    }

    /**
     * Callers may pass any context, because it is reduced to the application context. The instance
     * is rebuilt only when none exists or when its stored context differs from that one.
     */
    public static synchronized ShareSDK getInstance(Context context)
    {
        if (instance == null || instance.context != context.getApplicationContext())
        {
            instance = new ShareSDK(context.getApplicationContext());
        }
        return instance;
    }

    public IWXAPI getWXApi()
    {
        return wxApi;
    }
}
