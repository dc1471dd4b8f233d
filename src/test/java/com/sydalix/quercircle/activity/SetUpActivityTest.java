/*
 * Tests the settings screen: opening it from the Me tab, the cache size label, the two red dots,
 * the push settings link, clearing the cache, logging out, the web pages and the help chat.
 * Several tests write a modified user under USER_INFO with AppSharePreferenceUtils before opening
 * the screen, and the dots follow what was written there.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetUpActivityTest extends AppTest {

    /**
     * Reads the text of the TextView with the given id on the settings screen.
     */
    private static String text(SetUpActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Job 57/81: the Me tab's setup opens Settings, which shows the cache size and both red dots for a new user. */
    @Test
    public void meTabOpensSettingsWithCacheSizeAndRedDots() throws Exception {
        login("设置甲", "1");
        // A 3 KB file gives the cache a known minimum size.
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.bin").toPath(), new byte[3 * 1024]);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rl_mine);
        click(main, R.id.setup);
        Intent intent = started(main);
        assertEquals(SetUpActivity.class.getName(), intent.getComponent().getClassName());
        SetUpActivity setUp = open(SetUpActivity.class, intent);
        String size = text(setUp, R.id.cache_size);
        // && binds tighter than ||. An "M" label passes on its unit alone, while a "K" label must
        // show at least 3 for the 3 KB file.
        assertTrue(size, size.endsWith("M") || size.endsWith("K") && Double.parseDouble(size.replace("K", "")) >= 3);
        assertEquals(View.VISIBLE, setUp.findViewById(R.id.redpoint).getVisibility());
        assertEquals(View.VISIBLE, setUp.findViewById(R.id.redpoint2).getVisibility());
    }

    /** Red dots: redpoint hides only for user_review "2"; redpoint2 hides only when name, school, birth and area are all set. */
    @Test
    public void redDotsFollowReviewAndProfileFields() throws Exception {
        UserBean user = login("设置乙", "1");
        // Review "2" with school, birth and area set, together with the name from login, hides
        // both dots.
        user.setUser_review("2");
        user.setSchool("北京大学");
        user.setBirth("2000-01-01");
        user.setArea("北京 北京");
        AppSharePreferenceUtils.setObject(RuntimeEnvironment.getApplication(), "USER_INFO", user);
        SetUpActivity setUp = open(SetUpActivity.class);
        assertEquals(View.GONE, setUp.findViewById(R.id.redpoint).getVisibility());
        assertEquals(View.GONE, setUp.findViewById(R.id.redpoint2).getVisibility());
        // Review "1" alone brings back redpoint, and emptying only the area brings back redpoint2.
        user.setUser_review("1");
        user.setArea("");
        AppSharePreferenceUtils.setObject(RuntimeEnvironment.getApplication(), "USER_INFO", user);
        setUp = open(SetUpActivity.class);
        assertEquals(View.VISIBLE, setUp.findViewById(R.id.redpoint).getVisibility());
        assertEquals(View.VISIBLE, setUp.findViewById(R.id.redpoint2).getVisibility());
    }

    /** Job 83: 推送设置 opens the root of the system settings. */
    @Test
    public void pushSettingsOpensSystemSettings() throws Exception {
        login("设置丙", "2");
        SetUpActivity setUp = open(SetUpActivity.class);
        click(setUp, R.id.tuisong_shezhi);
        assertEquals(Settings.ACTION_SETTINGS, started(setUp).getAction());
    }

    /** Job 84: clearing the cache empties the cache dir, sets the label to 0.00K and toasts. */
    @Test
    public void clearCacheEmptiesTheCacheDir() throws Exception {
        login("设置丁", "1");
        File cacheFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.bin");
        // A 4096-byte file makes the label non-zero before clearing.
        Files.write(cacheFile.toPath(), new byte[4096]);
        SetUpActivity setUp = open(SetUpActivity.class);
        assertFalse(text(setUp, R.id.cache_size).equals("0.00K"));
        click(setUp, R.id.clear_discash);
        // An empty cache shows as 0.00K, with two decimals and the K unit.
        assertEquals("0.00K", text(setUp, R.id.cache_size));
        assertEquals("清除成功", toast());
        assertFalse(cacheFile.exists());
    }

    /** Job 85: logging out drops USER_INFO, opens the login screen and logs the IM user out. */
    @Test
    public void logOutOpensLoginAndForgetsTheUser() throws Exception {
        login("设置戊", "1");
        SetUpActivity setUp = open(SetUpActivity.class);
        click(setUp, R.id.logo_out);
        // The USER_INFO key is removed, so reading it returns null.
        assertNull(AppSharePreferenceUtils.getObject(setUp, "USER_INFO", UserBean.class));
        assertEquals(LoginTelActivity.class.getName(), started(setUp).getComponent().getClassName());
        assertTrue(setUp.isFinishing());
        // A null own-info shows the IM session was logged out as well.
        assertNull(JMessageClient.getMyInfo());
    }

    /** Job 86: about, agreement and referral pages open WebViewWithBarActivity with their URLs. */
    @Test
    public void webPagesOpenWithTheirUrls() throws Exception {
        UserBean user = login("设置己", "1");
        SetUpActivity setUp = open(SetUpActivity.class);
        // The about URL carries the installed versionName as its version parameter.
        String version = setUp.getPackageManager().getPackageInfo(setUp.getPackageName(), 0).versionName;
        click(setUp, R.id.about);
        Intent about = started(setUp);
        assertEquals(UrlString.aboutUs + "?version=" + version, about.getStringExtra("url"));
        click(setUp, R.id.xieyi);
        // The agreement URL always adds data=1, and the referral URL adds the current token.
        assertEquals(UrlString.xieyi + "?data=1", started(setUp).getStringExtra("url"));
        click(setUp, R.id.anlima);
        Intent anlima = started(setUp);
        assertEquals(UrlString.anlima + "?token=" + user.getToken(), anlima.getStringExtra("url"));
        assertEquals(WebViewWithBarActivity.class.getName(), anlima.getComponent().getClassName());
        WebViewWithBarActivity page = open(WebViewWithBarActivity.class, about);
        assertEquals("QUER圈圈儿", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The web screen shows its fixed title and loads exactly the URL from the intent.
        assertEquals(about.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Job 77: help opens a chat to the support account (once it is looked up); a message sent there reaches it. */
    @Test
    public void helpOpensTheSupportChat() throws Exception {
        login("设置庚", "1");
        // created only: the support account's lookup has not answered yet
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).create().get();
        started(setUp); // the permission request of BaseActivity
        // performClick is used directly while the lookup has not answered. This yields the network
        // toast and no chat.
        setUp.findViewById(R.id.help).performClick();
        assertEquals("网络连接失败", toast());
        assertNull(started(setUp));
        ShadowToast.reset();
        // Idling lets the lookup answer, so the next tap can open the chat.
        idle();
        click(setUp, R.id.help);
        Intent intent = started(setUp);
        // The chat targets the support account's IM username, and the conversation title is 客服.
        assertEquals("querquanquaner83", intent.getStringExtra("targetId"));
        assertEquals("客服", intent.getStringExtra("conv_title"));
        // The single conversation exists before ChatActivity is opened.
        assertTrue(JMessageClient.getSingleConversation("querquanquaner83") != null);
        ChatActivity chat = open(ChatActivity.class, intent);
        ((EditText) chat.findViewById(R.id.chat_input)).setText("你好");
        click(chat, R.id.chat_send);
        idle();
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.chat_list);
        // The sent message is the only item in the chat list, and no toast reports a failure.
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(toast());
    }
}
