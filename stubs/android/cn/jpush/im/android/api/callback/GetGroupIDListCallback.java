// Stand-in for JMessage IM (not served by any registry here), a small in-process IM written for this app: ids of the groups the logged-in user belongs to.
package cn.jpush.im.android.api.callback;

import java.util.List;

public abstract class GetGroupIDListCallback {
    public abstract void gotResult(int responseCode, String responseMessage, List<Long> groupIDList);
}
