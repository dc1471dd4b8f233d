// Stand-in for AMap location (served as com.amap.api:location, but it needs the maker's location servers, which cannot be reached here: with it no fix arrives), written for this app: a location fix with its address; errorCode 0 means success.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_TYPE_GPS = 1, LOCATION_TYPE_NETWORK = 5;

    int errorCode, locationType;
    String errorInfo = "success", province = "", city = "", district = "", address = "", cityCode = "", adCode = "";

    public AMapLocation(String provider) { super(provider); }

    public AMapLocation(Location location) { super(location); }

    public int getErrorCode() { return errorCode; }
    public int getLocationType() { return locationType; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getAddress() { return address; }
    /** City and area codes are the maker's data and are not known here: always "". */
    public String getCityCode() { return cityCode; }
    public String getAdCode() { return adCode; }
}
