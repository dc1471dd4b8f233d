// Stand-in for JMessage IM (not served by any registry here), a small in-process IM written for this app: result of a request carrying a value.
package cn.jpush.im.android.api.callback;

public abstract class RequestCallback<T> {
    public abstract void gotResult(int responseCode, String responseMessage, T result);
}
