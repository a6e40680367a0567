/*
 * Base activity that fetches the shared Ctrler before calling the setContent hook. Subclasses that
 * override setContent can therefore already use ctrler there.
 */
package xt.crm.mobi.c.base;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity
{
    protected Ctrler ctrler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ctrler = Ctrler.getInstance(this);
        setContent();
    }

    protected void setContent()
    {
    }
}
