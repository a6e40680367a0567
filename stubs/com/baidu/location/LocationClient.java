/* Stand-in for Baidu's location client (com.baidu.location), a device service: it hands on Android's own
 * location, the last GPS fix or else the next one, until stop. */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class LocationClient implements LocationListener
{
    private final LocationManager locationManager;
    private final BDLocationListener listener;

    public LocationClient(Context context, BDLocationListener listener)
    {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
    }

    public void start()
    {
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null)
        {
            onLocationChanged(last);
        }
        else
        {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
        }
    }

    public void stop()
    {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location)
    {
        listener.onReceiveLocation(new BDLocation(location.getLatitude(), location.getLongitude()));
    }
}
