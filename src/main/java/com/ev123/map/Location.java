/*
 * Thin holder for one Baidu LocationClient. Fixes go to the listener given at construction,
 * between calls to startLocationClient and stopLocationClient.
 */
package com.ev123.map;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public class Location
{
    private final LocationClient client;

    public Location(Context context, BDLocationListener listener)
    {
        client = new LocationClient(context, listener);
    }

    public void startLocationClient()
    {
        client.start();
    }

    public void stopLocationClient()
    {
        client.stop();
    }
}
