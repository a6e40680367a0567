/*
 * Forwards the launch straight to EV123Activity with an empty imgurl extra, then finishes so the
 * launcher screen is not left on the back stack.
 */
package com.ev123.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The launcher: opens the site's home page. */
public class StartActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, EV123Activity.class).putExtra("imgurl", ""));
        finish();
    }
}
