/* Stand-in for the OkGo HTTP library (com.lzy.okgo), which no registry serves: the members this app calls, doing the work through OkHttp. */
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo
{
    private static final OkGo instance = new OkGo();
    private OkHttpClient okHttpClient = new OkHttpClient();

    public static OkGo getInstance()
    {
        return instance;
    }

    public static <T> GetRequest<T> get(String url)
    {
        return new GetRequest<>(url);
    }

    public OkHttpClient getOkHttpClient()
    {
        return okHttpClient;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient)
    {
        this.okHttpClient = okHttpClient;
        return this;
    }

    public void cancelTag(Object tag)
    {
        for (Call call : okHttpClient.dispatcher().queuedCalls())
        {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls())
        {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /** Callbacks run on the main thread. */
    public static void runOnMain(Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
