/*
 * Stand-in for the location SDK's listener base (the SDK can't be had here): LocationClient hands
 * each fix to onReceiveLocation.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
