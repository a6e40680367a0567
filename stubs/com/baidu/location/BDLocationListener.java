/* Stand-in for Baidu's location SDK (com.baidu.location): who gets the fixes. */
package com.baidu.location;

public interface BDLocationListener
{
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String s, int i);
}
