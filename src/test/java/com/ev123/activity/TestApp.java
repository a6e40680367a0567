/*
 * Test helpers that drive the app through Robolectric. start builds the launcher activity, takes
 * the intent it started and builds EV123Activity from that intent. The other helpers read that
 * activity's WebView, the last URL the WebView loaded, and the object registered under the name
 * "android" as its JavaScript interface. waitFor alternates short sleeps with draining the main
 * looper, so replies that arrive on background threads get their main-thread callbacks run.
 */
package com.ev123.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dlszywz1643842.R;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Starts the app as its launcher does and reaches its bridge. */
class TestApp
{
    static final String HOME = "https://www.vendor-site.example";

    static EV123Activity start()
    {
        StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        // getNextStartedActivity returns the intent the launcher fired, so the app is opened with
        // the same extras it would get from a real launch.
        return open(shadowOf(launcher).getNextStartedActivity());
    }

    static EV123Activity open(Intent intent)
    {
        return Robolectric.buildActivity(EV123Activity.class, intent).setup().get();
    }

    static WebView webView(EV123Activity activity)
    {
        return activity.findViewById(R.id.webView);
    }

    static String lastUrl(EV123Activity activity)
    {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    static EV123Activity.WebAppInterface bridge(EV123Activity activity)
    {
        // The cast holds only while the activity registers a WebAppInterface under the name
        // "android"; the tests call its methods directly instead of going through page JavaScript.
        return (EV123Activity.WebAppInterface) shadowOf(webView(activity)).getJavascriptInterface("android");
    }

    /** Lets background work and the main thread run until done, for at most 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // 200 rounds of 50 ms give the 10 s cap. On timeout the loop just returns, so the caller's
        // next assertion is what reports the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
