package com.OBMETRA.WatermarkNet.Functions;

import android.content.Context;
import android.util.Log;

import com.OBMETRA.WatermarkNet.Params.ParamsManager;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

public class MyLocationListener extends BDAbstractLocationListener {
    private static final String TAG = MyLocationListener.class.getSimpleName();
    private Context context = null;

    public MyLocationListener(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        double latitude = bdLocation.getLatitude();
        double longitude = bdLocation.getLongitude();
        float radius = bdLocation.getRadius();
        String coorType = bdLocation.getCoorType();
        int errorCode = bdLocation.getLocType();
        String addrStr = bdLocation.getAddrStr();
        String country = bdLocation.getCountry();
        String province = bdLocation.getProvince();
        String city = bdLocation.getCity();
        String district = bdLocation.getDistrict();
        String street = bdLocation.getStreet();
        // Only a GPS, network or offline fix is a position; a failed one keeps the last good one.
        if (errorCode != BDLocation.TypeGpsLocation && errorCode != BDLocation.TypeNetWorkLocation
                && errorCode != BDLocation.TypeOffLineLocation) {
            return;
        }
        // Every good fix writes into the shared ParamsManager instance, so the latest one replaces
        // any earlier address and coordinates.
        ParamsManager.get(context)._Address = addrStr;
        // Coordinates are kept as strings, so 39.9 becomes "39.9". The address string is stored as
        // returned.
        ParamsManager.get(context)._Latitude = Double.toString(latitude);
        ParamsManager.get(context)._Longitude = Double.toString(longitude);
        Log.e(TAG, ParamsManager.get(context)._Address + ":" + ParamsManager.get(context)._Latitude + "," + ParamsManager.get(context)._Longitude);

    }
}
