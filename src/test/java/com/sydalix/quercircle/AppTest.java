package com.sydalix.quercircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.UserBean;
import com.sydalix.quercircle.server.Backend;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the backend stand-in on loopback, started once for the class loader
 * that Robolectric gives the tests, and pointed at by the app's setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final Backend backend = Backend.start(0);
    private static int phones = 1000;

    static {
        System.setProperty("quercircle.api", backend.baseUrl());
    }

    @After
    public void healBackend() {
        backend.heal();
    }

    /** A fresh phone number for a new user. */
    protected static String phone() {
        return "1380000" + (++phones);
    }

    /** Makes a user on the backend and logs the app in as that user (USER_INFO and the IM). */
    protected static UserBean login(String name, String sex) throws Exception {
        String token = backend.createUser(phone(), name, sex);
        UserBean user = JsonUtils.UserInfoResult(Okhttp3Utils.GetUserInfo(token, "").execute().body().string()).getData();
        user.setToken(token);
        AppSharePreferenceUtils.setObject(RuntimeEnvironment.getApplication(), "USER_INFO", user);
        final String im = "querquanquaner" + user.getUid();
        final boolean[] done = {false};
        JMessageClient.register(im, "<IM_PASSWORD>", new RegisterOptionalUserInfo(), new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                JMessageClient.login(im, "<IM_PASSWORD>", new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {
                        done[0] = true;
                    }
                });
            }
        });
        waitUntil(() -> done[0]);
        return user;
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Runs the main looper once the app's requests in flight have answered: many screens change
     * their lists on OkHttp's thread, and a layout pass at the same time would see them half done.
     */
    protected static void idle() {
        try {
            Field field = Okhttp3Utils.class.getDeclaredField("client");
            field.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) field.get(null)).dispatcher();
            for (int i = 0; i < 500 && dispatcher.runningCallsCount() > 0; i++) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            idle();
            if (condition.call()) {
                // screens often change their lists on OkHttp's thread and notify the views on the
                // main thread just after: let that notification run too
                Thread.sleep(20);
                idle();
                return;
            }
            assertTrue("timed out waiting", System.nanoTime() < end);
            Thread.sleep(10);
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** The next activity the given one started, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
