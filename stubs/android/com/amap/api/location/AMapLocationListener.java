// Stand-in for AMap location (not served by any registry here), written for this app: receives location results.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
