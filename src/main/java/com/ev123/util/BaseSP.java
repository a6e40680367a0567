/*
 * Holds a reference to the Ctrler given at construction.
 */
package com.ev123.util;

import xt.crm.mobi.c.base.Ctrler;

public class BaseSP
{
    private final Ctrler ctrler;

    public BaseSP(Ctrler ctrler)
    {
        this.ctrler = ctrler;
    }
}
