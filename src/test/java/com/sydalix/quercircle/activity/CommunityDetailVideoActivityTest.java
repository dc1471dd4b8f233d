/*
 * Tests the video-dynamic detail screen, where publish type "0" marks a video. Tapping R.id.single
 * starts PlayerVideoActivity with the video URL and the dynamic's text as the title. The player
 * then loads that URL into its Jzvd view and makes it the current player. The failure walk is
 * shared with the picture screen, and sharing to wechat builds a link from the dynamic id alone.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.widget.TextView;

import com.sydalix.quercircle.R;
import com.umeng.socialize.ShareAction;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;

import cn.jzvd.Jzvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class CommunityDetailVideoActivityTest extends DynamicDetailTestSupport {

    @Test
    public void showsAVideoDynamicAndPlaysItsVideo() throws Exception {
        UserBean author = login("Abe", "1");
        String did = publish(author, "0", "my clip", "", "clip.mp4");
        comment(author, did, "watch it", "");
        login("Bea", "2");
        CommunityDetailVideoActivity detail = openDetail(CommunityDetailVideoActivity.class, did, "Abe");
        assertEquals("my clip", ((TextView) detail.findViewById(R.id.dynamic_content)).getText().toString());
        // Row 0 of the comment list holds the comment that was posted before the screen opened.
        assertEquals("watch it", ((TextView) row(comments(detail), 0, R.id.comment_item_content)).getText().toString());
        click(detail, R.id.single);
        Intent play = started(detail);
        assertEquals(PlayerVideoActivity.class.getName(), play.getComponent().getClassName());
        // The video path is the URL that publish stored: base URL, "static/", then the file name.
        assertEquals(backend.baseUrl() + "static/clip.mp4", play.getStringExtra("videopath"));
        assertEquals("my clip", play.getStringExtra("title"));
        // The player is opened with the very intent the detail screen started, so it is exercised
        // with exactly those extras.
        PlayerVideoActivity player = open(PlayerVideoActivity.class, play);
        Jzvd video = player.findViewById(R.id.jz_video);
        assertEquals(backend.baseUrl() + "static/clip.mp4", video.jzDataSource.getCurrentUrl().toString());
        // Jzvd.CURRENT_JZVD pointing at this view shows that the player has started it.
        assertSame(video, Jzvd.CURRENT_JZVD);
    }

    @Test
    public void failuresCloseTheDialogsAndSaySo() throws Exception {
        UserBean author = login("Cal", "1");
        String did = publish(author, "0", "fail", "", "clip.mp4");
        login("Dee", "2");
        failuresCloseTheDialogsAndSaySo(CommunityDetailVideoActivity.class, did, "Cal");
    }

    @Test
    public void sharesALinkWithoutTheSessionToken() throws Exception {
        UserBean author = login("Eli", "2");
        String did = publish(author, "0", "share", "", "clip.mp4");
        login("Flo", "1");
        CommunityDetailVideoActivity detail = openDetail(CommunityDetailVideoActivity.class, did, "Eli");
        menu(detail).getContentView().findViewById(R.id.share_wechat).performClick();
        // The shared link carries only the did query parameter, with no session token.
        assertEquals("http://app.circle-share.example/web/dynamicDetails.html?did=" + did, ShareAction.lastShared.toUrl());
    }
}
