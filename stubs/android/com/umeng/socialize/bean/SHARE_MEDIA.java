// Stand-in for Umeng share and third-party login (not served by any registry here), written for this app: the share and login platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE }
