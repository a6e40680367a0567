package com.ev123.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void launcherOpensConfiguredUrl()
    {
        EV123Activity activity = Jobs.start();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("EV123Activity opened " + Jobs.lastUrl(activity));
        assertEquals("https://www.vendor-site.example", Jobs.lastUrl(activity));
    }
}
