package com.sydalix.quercircle.Util;

import com.google.gson.JsonSyntaxException;
import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.activity.LoginTelActivity;
import com.sydalix.quercircle.activity.NotifySettingActivity;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.CommunityItem;
import com.sydalix.quercircle.entity.ReportList;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The envelope {code, msg, data} as the app's parsers read it, and the app's reaction to an
 * expired session.
 */
public class JsonUtilsTest extends AppTest {

    private static String body(Call call) throws Exception {
        return call.execute().body().string();
    }

    @Test
    public void parsesTheEnvelopesTheServerSends() throws Exception {
        String token = backend.createUser(phone(), "Ann", "2");
        // object payload
        BaseResult<UserBean> user = JsonUtils.UserInfoResult(body(Okhttp3Utils.GetUserInfo(token, "")));
        assertEquals("1", user.getCode());
        assertEquals("Ann", user.getData().getUsername());
        assertEquals(String.valueOf(backend.uidOf(token)), user.getData().getUid());
        // list payload
        BaseResult<List<ReportList>> reasons = JsonUtils.ReportList(body(Okhttp3Utils.GetReportList()));
        assertEquals("1", reasons.getCode());
        assertFalse(reasons.getData().isEmpty());
        assertTrue(reasons.getData().get(0).getReport_set_name().length() > 0);
        // raw envelope: a failure with its message and no data
        BaseResult raw = JsonUtils.MsgCodeResult(body(Okhttp3Utils.SendCode(phone(), "0000")));
        assertEquals("-1", raw.getCode());
        assertTrue(raw.getMsg().length() > 0);
        assertNull(raw.getData());
        // EditResult: [] on success, no data on failure; the sign-in's BlackListResult reads the same body
        BaseResult<List<String>> done = JsonUtils.EditResult(body(Okhttp3Utils.Sign(token, "6")));
        assertEquals("1", done.getCode());
        assertTrue(done.getData().isEmpty());
        assertEquals("1", JsonUtils.BlackListResult(body(Okhttp3Utils.Sign(token, "1"))).getCode());
        BaseResult<List<String>> refused = JsonUtils.EditResult(
                body(Okhttp3Utils.Guanzhu(token, String.valueOf(backend.uidOf(token)))));
        assertEquals("-1", refused.getCode());
        assertNull(refused.getData());
        // an unknown token gets 20003 from every call that takes one
        BaseResult<UserBean> expired = JsonUtils.UserInfoResult(body(Okhttp3Utils.GetUserInfo("no" + token, "")));
        assertEquals("20003", expired.getCode());
        assertNull(expired.getData());
    }

    @Test
    public void parsesTheOtherShapesOfTheEnvelope() {
        // a numeric code arrives as the String the callers compare
        assertEquals("1", JsonUtils.EditResult("{\"code\":1,\"msg\":\"ok\"}").getCode());
        assertEquals("20003", JsonUtils.HomeResult("{\"code\":20003,\"msg\":\"x\"}").getCode());
        // string payload (an upload's URL)
        assertEquals("http://h/f1.png", JsonUtils.PicturesResult("{\"code\":\"1\",\"msg\":\"\",\"data\":\"http://h/f1.png\"}").getData());
        // raw envelope: the payload comes as plain maps and numbers as Double
        Map<?, ?> data = (Map<?, ?>) JsonUtils.MsgCodeResult("{\"code\":\"1\",\"msg\":\"\",\"data\":{\"n\":2}}").getData();
        assertEquals(2.0, data.get("n"));
        // EditResult with null or [] data
        assertNull(JsonUtils.EditResult("{\"code\":\"1\",\"msg\":\"\",\"data\":null}").getData());
        assertTrue(JsonUtils.EditResult("{\"code\":\"1\",\"msg\":\"\",\"data\":[]}").getData().isEmpty());
        // int fields take numbers; the row type of a dynamic is its dynamic_type
        CommunityItem item = JsonUtils.GetCommunityResult("{\"code\":\"1\",\"msg\":\"\",\"data\":"
                + "[{\"dynamic_id\":\"3\",\"dynamic_type\":0,\"img_list\":[{\"dynamic_path\":\"http://h/c.png\"}]}]}").getData().get(0);
        assertEquals(0, item.getItemType());
        assertEquals("http://h/c.png", item.getImg_list().get(0).getDynamic_path());
        // empty input gives null; an object where a list belongs throws
        assertNull(JsonUtils.EditResult(""));
        try {
            JsonUtils.EditResult("{\"code\":\"1\",\"msg\":\"\",\"data\":{}}");
            fail();
        } catch (JsonSyntaxException expected) {
            // callers catch this (or the server must never send it)
        }
    }

    @Test
    public void anUnknownTokenLogsOutToTheLoginScreen() throws Exception {
        UserBean user = login("Bo", "1");
        user.setToken("expired" + user.getToken());
        AppSharePreferenceUtils.setObject(RuntimeEnvironment.getApplication(), "USER_INFO", user);
        final NotifySettingActivity settings = open(NotifySettingActivity.class);
        click(settings, R.id.zan);
        waitUntil(() -> !AppSharePreferenceUtils.contains(settings, "USER_INFO"));
        assertEquals(LoginTelActivity.class.getName(), started(settings).getComponent().getClassName());
        assertEquals("登陆过期，请重新登录", toast());
    }
}
