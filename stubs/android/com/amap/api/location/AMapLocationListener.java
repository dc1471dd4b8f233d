// Stand-in for AMap location (served as com.amap.api:location, but it needs the maker's location servers, which cannot be reached here: with it no fix arrives), written for this app: receives location results.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
