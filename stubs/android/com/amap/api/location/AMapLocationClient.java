// Stand-in for AMap location (served as com.amap.api:location, but it needs the maker's location servers, which cannot be reached here: with it no fix arrives), written for this app: startLocation reports, on the main thread, the device's last known location (LocationManager) with the address the Geocoder gives for it.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Reports the device's last known location from the GPS, network and passive providers, whichever
 * fix is newest, not a fresh fix: it may be old, and with none cached it yields error 13. The real
 * AMap client runs its own positioning. Each locate() call runs on the main thread, Geocoder
 * lookup included, and repeats every interval (at least 1000 ms) until stopLocation, or only once
 * when isOnceLocation is set.
 */
public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            AMapLocation result = locate();
            if (option.isOnceLocation()) started = false;
            else main.postDelayed(this, Math.max(1000, option.getInterval()));
            if (listener != null) listener.onLocationChanged(result);
        }
    };

    public AMapLocationClient(Context context) { this.context = context.getApplicationContext(); }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void startLocation() {
        if (started) return;
        started = true;
        main.post(locate);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        Location best = null;
        AMapLocation failed = new AMapLocation("");
        failed.errorCode = 13;
        failed.errorInfo = "no location available";
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return failed;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException e) {
                failed.errorCode = 12;
                failed.errorInfo = "missing location permission";
            } catch (IllegalArgumentException e) {
                // provider not present on this device
            }
        }
        if (best == null) return failed;
        AMapLocation result = new AMapLocation(best);
        result.locationType = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_NETWORK;
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    result.province = text(a.getAdminArea());
                    result.city = text(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
                    result.district = text(a.getSubLocality());
                    result.address = text(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                }
            } catch (Exception e) {
                // no address for this fix; province and city stay ""
            }
        }
        return result;
    }

    private static String text(String s) { return s == null ? "" : s; }
}
