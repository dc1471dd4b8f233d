// Stand-in for JMessage IM (not served by any registry here), a small in-process IM written for this app: the application context the IM was set up with.
package cn.jpush.im.android.api.jmrtc;

import android.content.Context;

import cn.jpush.im.android.api.ImServer;

public class JMRTCInternalUse {
    public static Context getApplicationContext() { return ImServer.context(); }
}
