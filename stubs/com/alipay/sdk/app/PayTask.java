/* Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask), a billing service: it always answers unpaid
 * ("6001"); only a test's own call to setResult gives another answer. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask
{
    private static Map<String, String> result;
    private static String lastOrderInfo;

    /**
     * Ignores the activity. Alipay's real PayTask shows its payment screen on it.
     */
    public PayTask(Activity activity)
    {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading)
    {
        lastOrderInfo = orderInfo;
        if (result != null)
        {
            return result;
        }
        Map<String, String> unpaid = new HashMap<>();
        unpaid.put("resultStatus", "6001");
        unpaid.put("result", "");
        unpaid.put("memo", "");
        return unpaid;
    }

    /** For tests only: the answer the next payments give; null for unpaid. */
    public static void setResult(Map<String, String> answer)
    {
        result = answer;
    }

    /** For tests only: the order the last payment was given. */
    public static String getLastOrderInfo()
    {
        return lastOrderInfo;
    }
}
