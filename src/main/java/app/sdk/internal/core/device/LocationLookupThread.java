package app.sdk.internal.core.device;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;

/**
 * Puts the newest last known location of the enabled providers into out[0]; read it after join.
 * The caller checks the location permissions first.
 */
public class LocationLookupThread extends Thread {
    public final Location[] out;
    public final LocationManager locationManager;

    public LocationLookupThread(Location[] out, LocationManager locationManager) {
        this.out = out;
        this.locationManager = locationManager;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void run() {
        // Only enabled providers are read; with none, out[0] stays as it was.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Keeps the newest fix by time; on a tie the provider read first stays.
            if (location != null && (out[0] == null || location.getTime() > out[0].getTime())) {
                out[0] = location;
            }
        }
    }
}
