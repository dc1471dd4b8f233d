/*
 * Opens driving directions in Baidu Maps or Amap. Each entry point first checks through
 * PackageManager that the app is installed and shows a toast if it is not. Otherwise it builds
 * that app's URI scheme with the destination and starts an ACTION_VIEW intent bound to that
 * package.
 */
package com.sydalix.quercircle.Util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Starts navigation to a post's place in an installed map app. The coordinates come from AMap, so
 * they are GCJ-02.
 */
public class MapUtils {
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    private static final String GAODE_PACKAGE = "com.autonavi.minimap";

    public static void checkBaiduMap(Context context, double latitude, double longitude, String address) {
        if (!isInstalled(context, BAIDU_PACKAGE)) {
            ToastUtil.shortToast(context, "您尚未安装百度地图");
            return;
        }
        // coord_type=gcj02 tells Baidu the coordinates are GCJ-02. The name is URL-encoded so that
        // characters such as & or | in the address cannot break the query.
        Uri uri = Uri.parse("baidumap://map/direction?destination=latlng:" + latitude + "," + longitude
                + "|name:" + Uri.encode(address) + "&coord_type=gcj02&mode=driving");
        start(context, uri, BAIDU_PACKAGE);
    }

    public static void checkGaodeMap(Context context, double latitude, double longitude, String address) {
        if (!isInstalled(context, GAODE_PACKAGE)) {
            ToastUtil.shortToast(context, "您尚未安装高德地图");
            return;
        }
        // Amap works in GCJ-02, so dlat and dlon are passed unconverted; the package name and the
        // address are URL-encoded.
        Uri uri = Uri.parse("androidamap://route?sourceApplication=" + Uri.encode(context.getPackageName())
                + "&dlat=" + latitude + "&dlon=" + longitude + "&dname=" + Uri.encode(address) + "&dev=0&t=0");
        start(context, uri, GAODE_PACKAGE);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void start(Context context, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setPackage keeps the intent from resolving to another app that handles the same scheme.
        intent.setPackage(packageName);
        context.startActivity(intent);
    }
}
