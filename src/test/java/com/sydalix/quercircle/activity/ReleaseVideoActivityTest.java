/*
 * Publishes a video dynamic to a topic. Sending without a video is refused, the picker is asked
 * for the video type, a small file is picked and captioned, and the post is sent. The post is then
 * read back through CommunityPosts.feed, and the stored video is downloaded and compared byte for
 * byte with the picked file.
 */
package com.sydalix.quercircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.CommunityPosts;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.entity.CommunityItem;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReleaseVideoActivityTest extends AppTest {

    @Test
    public void publishAVideoDynamicToTheTopic() throws Exception {
        CommunityPosts.grant();
        UserBean me = login("阿甲", "1");
        ReleaseVideoActivity release = open(ReleaseVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReleaseVideoActivity.class).putExtra("from", "1").putExtra("label", "二手交易"));
        click(release, R.id.rv_send);
        assertEquals("请选择视频", toast());

        click(release, R.id.rv_video);
        Intent picker = started(release);
        assertEquals(PictureConfig.TYPE_VIDEO, picker.getIntExtra("mimeType", 0));
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // A few bytes shaped like the start of an MP4 file. Their exact content only matters for
        // the byte comparison at the end.
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        Files.write(video.toPath(), bytes);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(video.getPath(), "video/mp4"));
        org.robolectric.Shadows.shadowOf(release).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        ((EditText) release.findViewById(R.id.rv_content)).setText("出二手自行车");
        click(release, R.id.rv_send);
        waitUntil(release::isFinishing);
        assertEquals("发布成功", toast());

        // The feed is read with the same topic label and an empty school id, because this form was
        // opened without one.
        CommunityItem posted = CommunityPosts.feed(me.getToken(), "二手交易", "").get(0);
        assertEquals("出二手自行车", posted.getDynamic_content());
        // The post is stored with dynamic type 0.
        assertEquals(0, posted.getDynamic_type());
        // The list shows a .png cover and plays the same path with "png" replaced by "mp4".
        String cover = posted.getImg_list().get(0).getDynamic_path();
        assertTrue(cover.endsWith(".png"));
        // Downloads with a separate OkHttp client, outside the app's own request code.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(cover.replace("png", "mp4")).build())
                .execute().body().bytes();
        // Equal bytes show the server stored the picked file unchanged.
        assertArrayEquals(bytes, served);
    }
}
