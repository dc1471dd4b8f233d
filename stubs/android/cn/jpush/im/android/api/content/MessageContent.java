// Stand-in for JMessage IM (not served by any registry here), a small in-process IM written for this app: the body of a message.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {
    public abstract ContentType getContentType();
}
