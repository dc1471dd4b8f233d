/*
 * Starts a one-shot AMap location request in onCreate and keeps the fix in result. The listener
 * fills result and the label; the confirm button returns result only when a fix succeeded. The
 * client is built with the application context and released in onDestroy.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.entity.AddressIntentResult;

/**
 * Location picker: offers the device's current location. 确定 hands it back with result code 9
 * (MAPRESULT of ReleasePicActivity) as the Serializable extra "address"; without a location it
 * just closes.
 */
public class MapActivity extends BaseActivity {

    /**
     * Used as the result code instead of RESULT_OK, so the caller must check for 9.
     */
    private static final int MAPRESULT = 9;
    private ImageView back;
    private TextView location_text;
    private Button location_sure;
    private AMapLocationClient locationClient;
    /**
     * Stays null when location fails, and the button then returns nothing.
     */
    private AddressIntentResult result = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        location_text = findViewById(R.id.location_text);
        location_sure = findViewById(R.id.location_sure);
        location_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a fix setResult is never called, so the caller receives RESULT_CANCELED.
                if (result != null) {
                    Intent intent = new Intent();
                    intent.putExtra("address", result);
                    setResult(MAPRESULT, intent);
                }
                finish();
            }
        });

        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Requests a single fix; setNeedAddress also asks for a reverse-geocoded address.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Error code 0 means success. On any other code the label shows the failure text
                // and result keeps its previous value.
                if (location != null && location.getErrorCode() == 0) {
                    result = new AddressIntentResult();
                    // Without a geocoded address the coordinates stand for the place.
                    String address = location.getAddress();
                    if (address == null || address.equals("")) {
                        // Example: latitude 30.5 and longitude 114.3 give "30.5,114.3".
                        address = location.getLatitude() + "," + location.getLongitude();
                    }
                    result.setAddress(address);
                    // The coordinates are stored as strings built with String.valueOf on the
                    // double values.
                    result.setLatitude(String.valueOf(location.getLatitude()));
                    result.setLongitude(String.valueOf(location.getLongitude()));
                    location_text.setText(address);
                } else {
                    location_text.setText("定位失败");
                }
            }
        });
        locationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in onCreate.
        locationClient.onDestroy();
    }
}
