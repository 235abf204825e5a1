/*
 * Answers an H5 location request exactly once per start call. It answers with the newest cached
 * fix if any enabled provider has one. Otherwise it registers a one-shot listener and races it
 * against a 15-second timeout. The listener and the timeout both run on the main looper, so they
 * cannot overlap. Whichever fires first cancels the other before answer turns the result into JSON
 * for the named JS callback.
 */
package com.torvora.app.sjkh.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obrito.lib.core.jsbridge.util.JSUtil;
import com.obrito.lib.core.uti.CoreLogUtil;
import com.obrito.lib.core.uti.JsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 系统定位：优先用最近一次的位置，没有时请求一次定位，超时未得到则回调失败。
 * 回调参数 {"errorNo":0,"errorInfo":"","latitude":..,"longitude":..}，失败时 errorNo 为 -1
 */
public class AppLocationImp implements LocationInterface {

    // 等待一次定位的最长时间
    private static final int TIMEOUT = 15000;

    private Context mContext;
    private LocationManager mLocationManager;
    /**
     * Main-looper handler that only carries the timeout runnable, posted with the listener as its
     * token.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AppLocationImp(Context context) {
        mContext = context;
    }

    @Override
    public void init() {
        // init must run before start, which reads mLocationManager without a null check.
        mLocationManager = (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void start(final String callback) {
        try {
            Location last = null;
            // getProviders(true) lists enabled providers only, and the newest fix by getTime wins;
            // for example, a GPS fix at time 1000 beats a network fix at time 900.
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                answer(callback, last);
                return;
            }
            // GPS is preferred. If GPS is off, network is tried, and if network is also off the
            // request fails at once without waiting.
            String provider = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            if (!mLocationManager.isProviderEnabled(provider)) {
                answer(callback, null);
                return;
            }
            final LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Removing by this listener as token cancels the pending timeout. Removing
                    // updates keeps any later fix from answering a second time.
                    mHandler.removeCallbacksAndMessages(this);
                    mLocationManager.removeUpdates(this);
                    answer(callback, location);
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
            };
            // Zero minimum time and distance ask for the first available fix, delivered on the
            // main looper like the timeout.
            mLocationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    // Timeout path: stop listening, then report failure with errorNo -1.
                    mLocationManager.removeUpdates(listener);
                    answer(callback, null);
                }
            }, listener, SystemClock.uptimeMillis() + TIMEOUT);
        } catch (SecurityException e) {
            // Thrown when location permission is missing; the caller still receives a failure
            // answer instead of no answer.
            CoreLogUtil.e(e);
            answer(callback, null);
        }
    }

    private void answer(String callback, Location location) {
        // LinkedHashMap keeps the keys in insertion order, so the JSON lists errorNo, errorInfo,
        // latitude and longitude in that order.
        Map<String, Object> result = new LinkedHashMap<>();
        if (location == null) {
            result.put("errorNo", -1);
            result.put("errorInfo", "定位失败");
        } else {
            result.put("errorNo", 0);
            result.put("errorInfo", "");
            result.put("latitude", location.getLatitude());
            result.put("longitude", location.getLongitude());
        }
        JSUtil.callJSFunc(callback, JsonUtil.objectToJson(result));
    }
}
