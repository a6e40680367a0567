/* Stand-in for the WeChat SDK's pay answer (see com.tencent.mm.sdk.openapi.IWXAPI). */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp
{
}
