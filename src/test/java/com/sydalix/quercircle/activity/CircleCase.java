/*
 * Serves as the shared base for circle tests: it publishes circles through
 * Okhttp3Utils.ReleaseCircle, fakes the device location, and drives RecyclerViews by touch and
 * click. locate sets both the LocationManager's last known fix and the static place that the
 * CityGeocoder shadow answers with. grant clears place before each test, so a geocoder answer set
 * in one test does not carry into the next. The circle overloads all end in the six-argument one,
 * which fixes every other request field. cities is only ever increased, so city() gives a new name
 * on each call within one JVM.
 */
package com.sydalix.quercircle.activity;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import java.util.Collections;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * Installs CityGeocoder for every test in the subclasses, in place of Robolectric's Geocoder
 * behaviour.
 */
@Config(shadows = CircleCase.CityGeocoder.class)
/** Helpers of the circle job tests: circles made through the app's own request, location, gestures. */
public abstract class CircleCase extends AppTest {
    /**
     * Counter behind city(); nothing resets it.
     */
    private static int cities;

    @Before
    public void grant() {
        // Reset first, so a test that never calls locate gets an empty address list from the
        // geocoder.
        place = null;
        // Grants location, storage, audio and camera permissions before each test, so runtime
        // permission checks in the screens under test pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /** A city name no other test uses (without the "市" suffix). */
    protected static String city() {
        // Pre-increment, so the first call gives 测城1, the next 测城2, and so on.
        return "测城" + (++cities);
    }

    /** Publishes a circle with Okhttp3Utils.ReleaseCircle as the given user; returns its cid. */
    protected static String circle(String token, String title, String city, String start, int images) throws Exception {
        // Fills in category "11" and passes the rest through unchanged.
        return circle(token, title, "11", city, start, images);
    }

    protected static String circle(String token, String title, String category, String city, String start, int images) throws Exception {
        // There are always three image slots, and any slot at or beyond images is an empty string.
        // Example: images = 1 gives c0.png, "", "". A value above 3 fills all three but is still
        // sent as given in the count field.
        String[] img = new String[3];
        for (int i = 0; i < 3; i++) img[i] = i < images ? backend.baseUrl() + "static/c" + i + ".png" : "";
        // Positional request fields: only title, category, start, the images and their count, and
        // city vary; every other field is a fixed string.
        String body = Okhttp3Utils.ReleaseCircle(token, title, category, "AA", start, "2099-01-01 20:00", "体育馆",
                "自带球拍", "", "", "5", img[0], img[1], img[2], "" + images, "", "", city).execute().body().string();
        // If the reply lacks data, getData() returns null and getCid() throws, so the test fails
        // at the setup step.
        return JsonUtils.GidResult(body).getData().getCid();
    }

    protected static String circle(String token, String title, String city) throws Exception {
        // Uses a default start time and one image.
        return circle(token, title, city, "2099-01-01 08:00", 1);
    }

    /** The device's last known place is the given city (Geocoder locality). */
    protected static void locate(String locality) {
        // The coordinates are arbitrary: CityGeocoder ignores them and answers only with place.
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(39.1);
        l.setLongitude(117.2);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
        place = new Address(Locale.CHINA);
        place.setLocality(locality);
        // Locality and admin area get the same name, so code reading either one sees the city.
        place.setAdminArea(locality);
    }

    /**
     * Static because the shadow is instantiated by Robolectric, not by the test, and reaches this
     * field through the class.
     */
    private static Address place;

    /** The Geocoder answers the place set by locate() (Robolectric's own gives a per-instance answer). */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so callers that check isPresent go on to
            // getFromLocation.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Ignores latitude, longitude and max, and returns at most one address.
            return place == null ? new ArrayList<Address>() : Collections.singletonList(place);
        }
    }

    /** A finger drag over the view by dy pixels (positive: down). */
    protected static void drag(View v, float dy) {
        // All events share this down time, and each move is 10 ms after the previous one.
        long t = SystemClock.uptimeMillis();
        // Starts near the top for a downward drag and near the bottom for an upward one, leaving
        // room for the movement. Example: height 400 with dy = -300 starts at y 390 and ends at
        // 90.
        float y = dy > 0 ? 10 : v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moves in five equal steps. Example: dy = 100 from y 10 passes 30, 50, 70, 90 and 110.
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y + dy * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y + dy, 0));
        idle();
    }

    /** Taps a child view of the row at this position of a list. */
    protected static void clickRow(RecyclerView list, int position, int childId) {
        // Measures the list at 480 px wide with unbounded height so that the row at position is
        // laid out; findViewByPosition returns null for a row not laid out, and performClick would
        // then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        View row = list.getLayoutManager().findViewByPosition(position);
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        idle();
    }

    /** The position of the circle with this title in the list, or -1. */
    protected static int index(RecyclerView list, String title) {
        // Casts to BaseQuickAdapter and each item to CircleItem, so any other list fails with
        // ClassCastException.
        List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            // Matches the exact title, and the first match wins.
            if (((com.sydalix.quercircle.entity.CircleItem) data.get(i)).getTitle().equals(title)) return i;
        }
        return -1;
    }

    protected static boolean shows(RecyclerView list, String title) {
        return index(list, title) >= 0;
    }

    protected static int count(RecyclerView list) {
        // Uses the adapter's item count, not the number of laid-out views.
        return list.getAdapter().getItemCount();
    }
}
