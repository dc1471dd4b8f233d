/*
 * Publishes a picture dynamic to a topic. Pictures are picked through the grid's add tile and one
 * is removed. A location comes back from MapActivity through startActivityForResult, text is
 * added, and the post is sent. The post is then read back through CommunityPosts.feed and the raw
 * community list. The failure test sends repeatedly with one endpoint broken at a time, covering
 * both the multi-picture upload and the publish request, and checks the toast and the closed
 * dialog.
 */
package com.sydalix.quercircle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.CommunityPosts;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.CommunityItem;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReleasePicActivityTest extends AppTest {

    /** A small real PNG in the app's cache dir, as a picked picture. */
    static LocalMedia picture(String name, String mime) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file content is always PNG. The mime argument only labels the item.
        return new LocalMedia(f.getPath(), mime);
    }

    @Test
    public void publishPicturesTextAndLocationToTheSchoolTopic() throws Exception {
        CommunityPosts.grant();
        UserBean me = login("阿甲", "1");
        // The topic label and school_id "3" given here are the same values the feed is read with
        // at the end.
        ReleasePicActivity release = open(ReleasePicActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReleasePicActivity.class).putExtra("from", "2").putExtra("label", "表白墙").putExtra("school_id", "3"));
        click(release, R.id.send);
        // A post with no content and no pictures is refused.
        assertEquals("内容或图片至少填一个", toast());

        GridView grid = (GridView) release.findViewById(R.id.mygridview);
        // On an empty grid, position 0 is the add tile. Tapping its image opens the picker, capped
        // at 6 pictures.
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();
        Intent picker = started(release);
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(6, picker.getIntExtra("maxSelectNum", 0));
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(picture("a.png", "image/png"));
        picked.add(picture("b.png", "image/png"));
        picked.add(picture("c.png", "image/png"));
        shadowOf(release).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        idle();
        // Three pictures plus the add tile give 4 entries. Position 0 now has a delete button, and
        // removing that picture leaves 2 pictures plus the tile, which is 3.
        assertEquals(4, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.delete).performClick();
        idle();
        assertEquals(3, grid.getAdapter().getCount());

        // The location comes from MapActivity, which offers the device's last known location.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.1);
        here.setLongitude(117.2);
        // A fresh timestamp keeps the location current for the map screen.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) release.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(release, R.id.map);
        ShadowActivity.IntentForResult mapIntent = shadowOf(release).getNextStartedActivityForResult();
        // The map is started for result with request code 9. The same intent is used below to
        // route the result back.
        assertEquals(9, mapIntent.requestCode);
        // Robolectric only records the started intent, so the map activity is built from it by
        // hand.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, mapIntent.intent).setup().get();
        idle();
        assertEquals("39.1,117.2", ((TextView) map.findViewById(R.id.location_text)).getText().toString());
        click(map, R.id.location_sure);
        assertTrue(map.isFinishing());
        // Feeds the map's result code and data into the release screen's onActivityResult.
        shadowOf(release).receiveResult(mapIntent.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("39.1,117.2", ((TextView) release.findViewById(R.id.map)).getText().toString());

        ((EditText) release.findViewById(R.id.dynamic_content)).setText("晚霞真好看");
        click(release, R.id.send);
        waitUntil(release::isFinishing);
        assertEquals("发布成功", toast());
        // The upload dialog followed ExMultipartBody's progress to the end.
        assertEquals("正在上传2/2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.states)).getText().toString());
        assertEquals(100, ((CircleProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.progressBar3)).getProgress());

        // Entry 0 of the feed for this topic and school is checked as the post just made.
        CommunityItem posted = CommunityPosts.feed(me.getToken(), "表白墙", "3").get(0);
        assertEquals("晚霞真好看", posted.getDynamic_content());
        assertEquals(2, posted.getImg_list().size());
        assertEquals("39.1,117.2", posted.getDynamic_address());
        assertTrue(posted.getTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // The raw list also holds the latitude and longitude as separate string fields.
        assertTrue(Okhttp3Utils.GetCommunity(me.getToken(), "1", "表白墙", "3", "1", "").execute().body().string()
                .contains("\"latitude\":\"39.1\",\"longitude\":\"117.2\""));
    }

    @Test
    public void aFailedUploadOrPublishClosesTheDialogAndSaysSo() throws Exception {
        CommunityPosts.grant();
        login("阿乙", "1");
        // "from" is "1" and no school_id is given, unlike the first test.
        ReleasePicActivity release = open(ReleasePicActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReleasePicActivity.class).putExtra("from", "1").putExtra("label", "校园生活"));
        ((GridView) release.findViewById(R.id.mygridview)).getChildAt(0).findViewById(R.id.imageView).performClick();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(picture("d.png", "image/png"));
        shadowOf(release).receiveResult(started(release), Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        // Each case is {endpoint to break, HTTP status, expected toast}. Status 0 gives the
        // network toast on either endpoint, while a 500 gives an endpoint-specific message.
        String[][] cases = {{"api/Common/uploadMultiPic", "0", "网络连接失败"}, {"api/Common/uploadMultiPic", "500", "图片上传失败"},
                {"api/Dynamic/publish", "0", "网络连接失败"}, {"api/Dynamic/publish", "500", "发布失败"}};
        for (String[] c : cases) {
            // Healing first leaves only one endpoint broken. In the publish cases the upload
            // succeeds and the failure hits publish.
            backend.heal();
            backend.fail(c[0], Integer.parseInt(c[1]), "<html>oops</html>");
            // The same form is reused, so each send carries the one picked picture and gets past
            // the empty check.
            click(release, R.id.send);
            // The toast follows the request asynchronously, so this polls for the expected text.
            waitUntil(() -> c[2].equals(toast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
