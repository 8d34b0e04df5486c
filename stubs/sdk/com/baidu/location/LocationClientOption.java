/*
 * Stand-in for the location SDK's options (the SDK can't be had here). LocationClient uses the
 * scan span, the coordinate type, GPS and the address; the other settings have no meaning for
 * Android's LocationManager and are taken and dropped.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    int scanSpan = 1000;
    String coorType = "";
    boolean openGps, needAddress;

    public void setLocationMode(LocationMode mode) {}
    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public void setNeedNewVersionRgc(boolean need) {}
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public void setLocationNotify(boolean notify) {}
    public void setIgnoreKillProcess(boolean ignore) {}
    public void SetIgnoreCacheException(boolean ignore) {}
    public void setWifiCacheTimeOut(int timeOut) {}
    public void setEnableSimulateGps(boolean enable) {}
}
