// Stand-in for JMessage IM (not served by any registry here), a small in-process IM written for this app: state of a message.
package cn.jpush.im.android.api.enums;

public enum MessageStatus { created, send_success, send_fail, receive_success }
