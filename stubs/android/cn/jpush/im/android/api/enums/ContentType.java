// Stand-in for JMessage IM (not served by any registry here), a small in-process IM written for this app: kinds of message content.
package cn.jpush.im.android.api.enums;

public enum ContentType { text, image }
