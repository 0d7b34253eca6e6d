/*
 * Requests location updates from every enabled provider except the passive one. For each fix it
 * reverse-geocodes the position and hands the caller one string. The callback keeps firing,
 * possibly once per provider, until stop unregisters this object, which start and stop share
 * through one LocationManager.
 */
package com.bratezo.yilingdoctor.tools;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.bratezo.yilingdoctor.framework.util.DebugLog;

import java.util.List;

/**
 * 定位：结果为 "纬度,经度,地址"，地址查不到时为 "null"
 */
public class LocationTools implements LocationListener {
    private static final String TAG = "LocationTools";
    private Context mContext;
    private onLocationListener mListener;
    private LocationManager mManager;

    public LocationTools(Context context, onLocationListener listener) {
        mContext = context;
        mListener = listener;
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** 开始定位 */
    public void start() {
        try {
            // Only enabled providers are listed; with none enabled, no update or callback ever
            // arrives. Updates come at most every 1000 ms, with no minimum distance.
            for (String provider : mManager.getProviders(true)) {
                // 被动定位转发其他定位源的结果，不再注册，一次定位只收一次
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    mManager.requestLocationUpdates(provider, 1000, 0, this);
                }
            }
        } catch (SecurityException e) {
            // A missing location permission ends the loop here. Providers registered before that
            // stay registered until stop.
            DebugLog.e(TAG, "start()", e);
        }
    }

    /** 停止定位 */
    public void stop() {
        // Removes this listener from every provider at once.
        mManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        String address = "null";
        try {
            // The Geocoder lookup blocks the thread that delivers location updates and asks for at
            // most one result.
            List<Address> list = new Geocoder(mContext).getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
            if (list != null && list.size() > 0 && list.get(0).getAddressLine(0) != null) {
                // Commas become spaces so the result always has exactly three comma-separated
                // parts, for example "31.2,121.5,Road 1 City".
                address = list.get(0).getAddressLine(0).replace(",", " ");
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "onLocationChanged()", e);
        }
        // A failed or empty lookup leaves the literal text null as the third part.
        mListener.getLocation(location.getLatitude() + "," + location.getLongitude() + "," + address);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public interface onLocationListener {
        void getLocation(String location);
    }
}
