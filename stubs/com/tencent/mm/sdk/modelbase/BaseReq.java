/* Stand-in for the WeChat SDK's request base (see com.tencent.mm.sdk.openapi.IWXAPI). */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq
{
    /** Puts the request's fields in the intent sent to WeChat. */
    public abstract void toBundle(Bundle bundle);
}
