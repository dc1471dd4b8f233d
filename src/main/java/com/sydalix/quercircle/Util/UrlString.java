/*
 * Holds the server endpoints as public static strings, most of them built at class initialization
 * by prefixing a relative path with head. Java runs static initializers in textual order, so head
 * is set before any endpoint is concatenated. Each endpoint is a finished string from that moment,
 * so reassigning head later changes none of them. image and images hold only their path, with no
 * prefix.
 */
package com.sydalix.quercircle.Util;

/**
 * No field is final, so any code can overwrite an endpoint at runtime.
 */
public class UrlString {
    /**
     * The base address is read from the quercircle.api system property, falling back to a built-in
     * default; every path below lacks a leading slash, so a supplied value must end with one.
     */
    public static String head = System.getProperty("quercircle.api", "http://api.example/");
    public static String head_img ="";

     //用户上传头像
     public static String image = "api/Common/uploadImg";
    //多图上传
    public static String images = "api/Common/uploadMultiPic";

    /**
     * The first path segment after api/ names the server area: Common, auth, user, circle, Dynamic
     * or home.
     */
    public static String getImgCode = head + "api/Common/getImgCode";//获取验证码
    public static String sendMsg = head + "api/Common/sendMsg";//发送短信
    public static String login = head + "api/auth/login";//登录
    public static String weixindenglu = head + "api/auth/wxLogin";//微信登录
    public static String weibodenglu = head + "api/auth/wbLogin";//微博登录
    public static String qqdenglu = head + "api/auth/qqLogin";//QQ登录
    public static String editinfo = head + "api/user/edit";//编辑下面的资料
    public static String circle = head + "api/circle/index";//圈子列表
    public static String getuserinfo = head+"api/user/userinfo";//获取用户信息
    public static String mycircle = head+"api/user/myCircle";//我的圈子
    public static String getmyfriends = head+"api/user/myFriends";//我的好友列表
    public static String cancelblack = head+"api/user/cancelBlankList";//取消黑名单
    public static String shopCert = head+"api/user/shopCert";//商户认证
    public static String userCert = head+"api/user/userCert";//个人认证
    public static String mymission = head+"api/user/getTaskList";//我的任务
    public static String sign = head+"api/user/task";//签到
    public static String getcommunity = head+"api/Dynamic/index";//我的社区列表视频
    public static String gettopic = head+"api/Dynamic/topic";//搜索话题

    public static String getDynamicdetail = head+"api/Dynamic/detail";//动态进行跳转携带参数
    public static String sendcircle = head+"api/circle/publish";//发布圈子
    public static String homebanner = head+"api/home/index";//首页数据
    public static String sendcommunity = head+"api/Dynamic/publish";//发布社区
    public static String getcircledetail = head+"api/circle/detail";//圈子详情
    public static String dozan = head+"api/Dynamic/zan";//点赞
    public static String getfans = head+"api/user/fans";//获取粉丝列表
    public static String getotherfans = head + "api/user/otherFans";//获取同学或者他的关注
    /**
     * Same path as guanzhu below, so following someone through either name calls one endpoint.
     */
    public static String dofans = head+"api/user/follow";//成为粉丝
    public static String quguan =head+ "api/user/cancelFollow";//取关
    public static String guanzhu = head+"api/user/follow";//关注

    public static String getdiamond = head+"api/home/getDiamondTwo";//首页九宫格数据
    public static String getclassification = head+"api/circle/classification";//分类
    public static String getjingangone = head+"api/home/more";//首页两个金刚区
    public static String putcirclegid = head+"api/circle/putCircleGid";//成为会员
    public static String addEmergencyContact = head+"api/user/addEmergencyContact";//添加紧急联系人
    /**
     * Same path as remove further down; both names reach one endpoint.
     */
    public static String removecircle = head+"api/circle/remove";//标记已读
    public static String sendcomment= head+"api/Dynamic/comment";//发表评论
    public static String  entercircle=head+"api/circle/enter";//进入圈子
    public static String  deletecircle = head+"api/circle/del";//圈子删除
    public static String  deletedynamic = head+"api/Dynamic/del";//动态删除
    public static String  report = head+"api/home/report";//举报
    public static String getChatRoom = head+"api/Dynamic/getChatRoom";//获取圈子的聊天室

    public static String quermessage = head+"api/user/msg";//quer消息
    public static String getCidByGid = head+"api/circle/getCidByGid";//进入圈聊
    public static String addBlankList = head+"api/user/addBlankList";//添加黑名单
    public static String usercomment = head+"api/user/comment";//用户动态评论详情
    public static String userzan  = head+"api/user/zan";//用户动态点赞详情
    public static String useraite  = head+"api/user/myAt";//用户动态艾特详情
    public static String bindPhone = head+"api/auth/bindPhone";//三方登录 绑定手机号
    public static String zanComment = head+"api/Dynamic/zanComment";//评论点赞
    public static String exitCircle = head+"api/circle/exitCircle";//退出圈子
    public static String getmsgList=head+"api/user/msgList";//点击底部消息，构造消息列表
    public static String setmessageread=head+"api/user/read";//消息设为已读
    public static String getreportlist=head+"api/home/reportReason";//获取举报原因列表
    public static String getschool=head+"api/Dynamic/searchSchool";//获取学校列表
    public static String closeJpush=head+"api/user/closeJpush";//关闭推送通知
    public static String remove=head+"api/circle/remove";//标记已读
    public static String Getversion=head+"api/Common/getVersion";//获取版本信息
    public static String searchUser=head+"api/user/searchUser";//搜索用户
    public static String deletecomment = head+"api/Dynamic/delComment";//删除评论
    /**
     * This entry and the three after it point at HTML pages under web/ on the same base, not at
     * api/ calls.
     */
    public static String anlima=head + "web/anli.html" ;//案例码
    public static String about=head + "web/activity.html";//活动规则
    public static String xieyi =  head + "web/userAgreement.html"; //协议
    public static String aboutUs = head + "web/aboutUs.html";

}
