/*
 * Tests the picture-dynamic detail screen against the test backend. Each test publishes a dynamic
 * through DynamicDetailTestSupport, then logs in as a second user, because the latest login
 * decides whose view the screen shows. openDetail then waits until the author's name has loaded
 * before the test reads views. The tests cover what the screen shows, the big-picture launch,
 * following the author, opening a map app, liking a comment, and the shared failure walk.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CommunityDetailSingleActivityTest extends DynamicDetailTestSupport {

    @Test
    public void showsASingleImageDynamicAndItsPicture() throws Exception {
        // The author publishes first and then gives way to a second login, so the screen opens on
        // someone else's dynamic.
        UserBean author = login("Sam", "1");
        String did = publish(author, "1", "one picture", "", "one.png");
        login("Tia", "2");
        CommunityDetailSingleActivity detail = openDetail(CommunityDetailSingleActivity.class, did, "Sam");
        assertEquals("one picture", ((TextView) detail.findViewById(R.id.dynamic_content)).getText().toString());
        // With a single picture the screen shows R.id.single and leaves the R.id.group view
        // hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.group).getVisibility());
        click(detail, R.id.single);
        Intent big = started(detail);
        assertEquals(BigPicActivity.class.getName(), big.getComponent().getClassName());
        // The picture URL is the one publish built, the backend base URL plus "static/" plus the
        // file name.
        assertEquals(backend.baseUrl() + "static/one.png", big.getStringArrayListExtra("imgs").get(0));
    }

    @Test
    public void followsAndUnfollowsTheAuthorButNotOneself() throws Exception {
        UserBean author = login("Uma", "2");
        String did = publish(author, "1", "follow me", "", "one.png");
        CommunityDetailSingleActivity own = openDetail(CommunityDetailSingleActivity.class, did, "Uma");
        // On the author's own dynamic the follow button is hidden.
        assertEquals(View.GONE, own.findViewById(R.id.guanzhu).getVisibility());
        UserBean me = login("Vic", "1");
        CommunityDetailSingleActivity detail = openDetail(CommunityDetailSingleActivity.class, did, "Uma");
        TextView guanzhu = detail.findViewById(R.id.guanzhu);
        assertEquals("关注", guanzhu.getText().toString());
        click(detail, R.id.guanzhu);
        // The label flips as soon as the button is tapped, before the server has answered.
        assertEquals("已关注", guanzhu.getText().toString());
        // The toast shows that the follow request has finished, so the server's follow flag can be
        // read safely on the next line.
        waitUntil(() -> toast() != null);
        assertEquals("1", detail(me, did).getFollow());
        click(detail, R.id.guanzhu);
        assertEquals("关注", guanzhu.getText().toString());
        // Unfollowing is polled rather than read once, because the request runs in the background.
        waitUntil(() -> "0".equals(detail(me, did).getFollow()));
    }

    @Test
    public void opensThePlaceInAnInstalledMapApp() throws Exception {
        UserBean author = login("Wes", "1");
        // A non-empty address makes publish store latitude "39.12", which later appears as the
        // dlat parameter.
        String did = publish(author, "1", "here", "天津大学", "one.png");
        login("Xia", "2");
        CommunityDetailSingleActivity detail = openDetail(CommunityDetailSingleActivity.class, did, "Wes");
        click(detail, R.id.address);
        ShadowDialog.getLatestDialog().findViewById(R.id.baidu).performClick();
        // With no matching package installed, the baidu option only shows this toast and starts
        // nothing.
        assertEquals("您尚未安装百度地图", toast());
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Installing a package with this name in Robolectric's package manager is enough for the
        // gaode option to launch it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gaode);
        click(detail, R.id.address);
        ShadowDialog.getLatestDialog().findViewById(R.id.gaode).performClick();
        Intent map = started(detail);
        assertEquals("com.autonavi.minimap", map.getPackage());
        assertEquals("39.12", map.getData().getQueryParameter("dlat"));
        assertEquals("天津大学", map.getData().getQueryParameter("dname"));
    }

    @Test
    public void likesACommentAndTakesTheLikeBack() throws Exception {
        UserBean author = login("Yan", "2");
        String did = publish(author, "1", "like", "", "one.png");
        // The empty pid makes this a top-level comment, so it is row 0 of the comment list.
        comment(author, did, "like this", "");
        UserBean me = login("Zed", "1");
        CommunityDetailSingleActivity detail = openDetail(CommunityDetailSingleActivity.class, did, "Yan");
        row(comments(detail), 0, R.id.comment_item_like).performClick();
        // The like count in the row updates locally to "1" straight after the tap.
        assertEquals("1", ((TextView) row(comments(detail), 0, R.id.comment_item_like_num)).getText().toString());
        waitUntil(() -> "1".equals(detail(me, did).getList().get(0).getIfzan()));
        row(comments(detail), 0, R.id.comment_item_like).performClick();
        assertEquals("0", ((TextView) row(comments(detail), 0, R.id.comment_item_like_num)).getText().toString());
        // Taking the like back is checked on the server through the zan count, which returns to
        // "0".
        waitUntil(() -> "0".equals(detail(me, did).getList().get(0).getZan()));
    }

    @Test
    public void failuresCloseTheDialogsAndSaySo() throws Exception {
        UserBean author = login("Una", "2");
        String did = publish(author, "1", "fail", "", "one.png");
        login("Val", "1");
        // The shared routine checks that every failing request closes its dialog and shows a
        // toast.
        failuresCloseTheDialogsAndSaySo(CommunityDetailSingleActivity.class, did, "Una");
    }
}
