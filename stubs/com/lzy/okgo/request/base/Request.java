/* Stand-in for OkGo's request base (see com.lzy.okgo.OkGo): a GET with query parameters, run by OkHttp. */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

public abstract class Request<T, R extends Request>
{
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;

    protected Request(String url)
    {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag)
    {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value)
    {
        params.put(key, value);
        return (R) this;
    }

    public void execute(final AbsCallback<T> callback)
    {
        HttpUrl.Builder builder = HttpUrl.get(url.endsWith("?") ? url.substring(0, url.length() - 1) : url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet())
        {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        callback.onStart(this);
        okhttp3.Request request = new okhttp3.Request.Builder().url(builder.build()).tag(tag).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                if (call.isCanceled()) return;
                OkGo.runOnMain(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The error response has a null body and no exception, unlike OkGo's
                        // Response, which carries the throwable.
                        callback.onError(new Response<T>(null));
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response)
            {
                try (okhttp3.Response closed = response)
                {
                    if (!response.isSuccessful())
                    {
                        throw new IOException("HTTP " + response.code());
                    }
                    final T body = callback.convertResponse(response);
                    OkGo.runOnMain(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // No onFinish follows, unlike OkGo, which calls onFinish after
                            // onSuccess or onError.
                            callback.onSuccess(new Response<>(body));
                        }
                    });
                }
                catch (IOException e)
                {
                    onFailure(call, e);
                }
            }
        });
    }
}
