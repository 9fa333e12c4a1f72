/*
 * Keeps the device's latest position in SharedPreferences and announces each update with an in-app
 * broadcast. start() holds one instance bound to the application context and registers it with
 * LocationManager; permission checks happen only in requestPermission, and a missing permission
 * makes requestUpdates do nothing. Each fix, including a provider's last known one on
 * registration, goes through onLocationChanged, which writes the two coordinates and then
 * broadcasts, so readers that react to the broadcast find fresh values.
 */
package com.norrolin.zhzp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 定位: takes the device's positions from LocationManager and keeps the last one in the
 * SharedPreferences "location" (x = longitude, y = latitude, as text), then sends the broadcast
 * "loactionUpdateSuccessful"; WgyNearByListActivity and WgyZoneLayout read them.
 */
public class LocationUpdater implements LocationListener {
    /**
     * The activity's permission result arrives with this code.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 301;
    /**
     * One listener for the whole process; start() replaces it only when the application context
     * differs.
     */
    private static LocationUpdater instance;
    private final Context context;

    private LocationUpdater(Context context) {
        this.context = context;
    }

    /** Starts (or restarts) the position updates; without the location permission nothing happens. */
    public static synchronized void start(Context context) {
        // Only the application context is kept, so no activity is held by the static field; the
        // reference comparison usually finds the same object and reuses the instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocationUpdater(context.getApplicationContext());
        }
        // Each call registers again; requestUpdates removes the earlier registration first.
        instance.requestUpdates();
    }

    /** Asks the user for the location permission where it is missing, else starts the updates. */
    public static void requestPermission(Activity activity) {
        // Only fine location is checked, though both fine and coarse are requested.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        } else {
            start(activity);
        }
    }

    private void requestUpdates() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // Without permission, the first call that needs it throws SecurityException; the catch
        // leaves no registration, and a later start() tries again.
        try {
            // Dropping the earlier registration first keeps repeated start() calls from
            // registering this listener twice per provider.
            locationManager.removeUpdates(this);
            // GPS is handled before network, so when both have a last known fix the network one is
            // written second and is what stays stored.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Skips providers the device lacks, which would otherwise make
                // requestLocationUpdates throw.
                if (locationManager.getAllProviders().contains(provider)) {
                    // At least 60 * 1000 = 60 000 ms between updates and no minimum distance, with
                    // callbacks on the main thread.
                    locationManager.requestLocationUpdates(provider, 60 * 1000, 0, this, Looper.getMainLooper());
                    // Feeding the last known fix now fills the preferences before the first new
                    // fix arrives.
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        onLocationChanged(last);
                    }
                }
            }
        } catch (SecurityException e) {
            // no location permission yet
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        SharedPreferences.Editor editor = context.getSharedPreferences("location", Context.MODE_PRIVATE).edit();
        // Stored as text via String.valueOf, e.g. 120.5 becomes "120.5", so readers must parse the
        // strings back.
        editor.putString("x", String.valueOf(location.getLongitude()));
        editor.putString("y", String.valueOf(location.getLatitude()));
        // commit() writes synchronously, so the values are saved before the broadcast below goes
        // out.
        editor.commit();
        // Receivers must use this action string exactly as spelled.
        Intent intent = new Intent("loactionUpdateSuccessful");
        // The package restriction delivers the broadcast only to this app's receivers.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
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
}
