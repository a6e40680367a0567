/*
 * Reads and writes strings in the app's default SharedPreferences.
 */
package com.ev123.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharePreferenceUtils
{
    public static void putString(Context context, String key, String value)
    {
        // commit writes synchronously on the calling thread.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key)
    {
        // An absent key yields the empty string rather than null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }
}
