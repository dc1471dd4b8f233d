/*
 * Sets up process-wide state when the app starts: it stores the application context in a static
 * field for code that has no Context, starts the JMessage IM client with it, and registers the
 * notification click receiver.
 */
package com.sydalix.quercircle;

import android.app.Application;
import android.content.Context;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

import com.sydalix.quercircle.database.UserEntry;
import com.sydalix.quercircle.entity.NotificationClickEventReceiver;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    public static Context context;
    // 已发出好友邀请、尚待回应的用户名
    public static List<String> forAddFriend = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        JMessageClient.init(context);
        new NotificationClickEventReceiver(context);
    }

    /**
     * 当前登录的 IM 用户在本地数据库中的记录
     */
    public static UserEntry getUserEntry() {
        UserInfo myInfo = JMessageClient.getMyInfo();
        // The row is looked up by user name plus app key, the two values the IM client reports for
        // the logged-in account.
        return UserEntry.getUser(myInfo.getUserName(), myInfo.getAppKey());
    }
}
