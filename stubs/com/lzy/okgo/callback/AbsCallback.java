/* Stand-in for OkGo's callback base (see com.lzy.okgo.OkGo); every method runs on the main thread but convertResponse. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

public abstract class AbsCallback<T>
{
    public abstract T convertResponse(okhttp3.Response response) throws IOException;

    public void onStart(Request<T, ? extends Request> request)
    {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response)
    {
    }

    public void downloadProgress(Progress progress)
    {
    }
}
