/*
 * Reports network reachability as a string.
 */
package xt.crm.mobi.o.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiUtil
{
    /** "ok" when a network is connected, "fail" otherwise. */
    public static String HttpTest(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Any connected network type counts. A null active network gives "fail".
        return info != null && info.isConnected() ? "ok" : "fail";
    }
}
