/*
 * Builds OkHttp calls for the app's backend. Most public methods turn their arguments into form
 * fields, either through post, which takes alternating name and value strings, or through
 * postBean, which flattens a request bean through Gson's JSON tree. UploadImg sends a multipart
 * body instead. All calls share one client, and the caller enqueues or executes the returned Call
 * and parses the response.
 */
package com.sydalix.quercircle.Util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sydalix.quercircle.entity.ChatRoomBean;
import com.sydalix.quercircle.entity.PeopleBean;
import com.sydalix.quercircle.entity.RemoveBean;
import com.sydalix.quercircle.entity.ReportBean;
import com.sydalix.quercircle.entity.SelectSchoolBean;
import com.sydalix.quercircle.entity.SendCommentBean;
import com.sydalix.quercircle.entity.SendCommunityBean;
import com.sydalix.quercircle.entity.TuiSongBean;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One method per server endpoint. Each returns a not yet enqueued Call that POSTs its parameters
 * as an application/x-www-form-urlencoded form to a UrlString endpoint. Mind the parameter
 * orders: they follow the callers and are not uniform.
 */
public class Okhttp3Utils {
    /**
     * Shared by every call, so requests reuse one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts name/value pairs; a pair whose value is null is left out.
     */
    private static Call post(String url, String... pairs) {
        FormBody.Builder form = new FormBody.Builder();
        // Pairs are read two at a time. With an odd count the last name has no value and is
        // dropped, e.g. ("a","1","b") sends only a=1.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // Only null is dropped; an empty string is still sent as an empty field.
            if (pairs[i + 1] != null) {
                form.add(pairs[i], pairs[i + 1]);
            }
        }
        // The Call is only created here. Nothing is sent until the caller enqueues or executes it,
        // and a Call can run only once.
        return client.newCall(new Request.Builder().url(url).post(form.build()).build());
    }

    /**
     * Posts the fields of a request bean under their own names; null fields are left out and a
     * list field is sent as repeated "name[]" entries.
     */
    private static Call postBean(String url, Object bean) {
        FormBody.Builder form = new FormBody.Builder();
        // Gson leaves null fields out by default, so they never reach the loop. The keys are the
        // names Gson gives the bean's fields.
        JsonObject fields = new Gson().toJsonTree(bean).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            JsonElement value = field.getValue();
            // Example: a list field imgs holding "a.png" and "b.png" becomes
            // imgs[]=a.png&imgs[]=b.png.
            if (value.isJsonArray()) {
                for (JsonElement item : value.getAsJsonArray()) {
                    form.add(field.getKey() + "[]", item.getAsString());
                }
            } else if (value.isJsonPrimitive()) {
                form.add(field.getKey(), value.getAsString());
            }
        }
        return client.newCall(new Request.Builder().url(url).post(form.build()).build());
    }

    // Login and account

    public static Call GetImgCode(String phone) {
        // Only the phone is posted; SendCode posts it again together with img_code.
        return post(UrlString.getImgCode, "phone", phone);
    }

    public static Call SendCode(String phone, String img_code) {
        return post(UrlString.sendMsg, "phone", phone, "img_code", img_code);
    }

    /**
     * A null province or registration_id is left out of the form instead of failing the request.
     */
    public static Call Login(String phone, String code, String province, String registration_id) {
        return post(UrlString.login, "phone", phone, "code", code, "province", province,
                "registration_id", registration_id);
    }

    /**
     * Posts the same fields as Login, with token in front.
     */
    public static Call BindPhone(String token, String phone, String code, String province, String registration_id) {
        return post(UrlString.bindPhone, "token", token, "phone", phone, "code", code, "province", province,
                "registration_id", registration_id);
    }

    /**
     * The WeChat login posts openid, while weibolog and qqlog post uid; the other three fields are
     * the same in all three methods.
     */
    public static Call weichatlog(String openid, String name, String iconurl, String registration_id) {
        return post(UrlString.weixindenglu, "openid", openid, "name", name, "iconurl", iconurl,
                "registration_id", registration_id);
    }

    public static Call weibolog(String uid, String name, String iconurl, String registration_id) {
        return post(UrlString.weibodenglu, "uid", uid, "name", name, "iconurl", iconurl,
                "registration_id", registration_id);
    }

    public static Call qqlog(String uid, String name, String iconurl, String registration_id) {
        return post(UrlString.qqdenglu, "uid", uid, "name", name, "iconurl", iconurl,
                "registration_id", registration_id);
    }

    // User and profile

    /**
     * user_id "" means the caller.
     */
    public static Call GetUserInfo(String token, String user_id) {
        // An empty string reaches the server as an empty field, because post skips only null
        // values.
        return post(UrlString.getuserinfo, "token", token, "user_id", user_id);
    }

    /**
     * "" leaves a field unchanged.
     */
    public static Call PrefectInfo(String username, String token, String school, String avatar, String area,
                                   String sex, String birth) {
        // post forwards "" as an empty field rather than dropping it; only null leaves a field out
        // of the form.
        return post(UrlString.editinfo, "username", username, "token", token, "school", school, "avatar", avatar,
                "area", area, "sex", sex, "birth", birth);
    }

    /**
     * token is the last argument here, unlike most methods in this class.
     */
    public static Call addEmergencyContact(String emergency_contact, String token) {
        return post(UrlString.addEmergencyContact, "emergency_contact", emergency_contact, "token", token);
    }

    public static Call ShopCert(String token, String shopCert) {
        return post(UrlString.shopCert, "token", token, "shopCert", shopCert);
    }

    public static Call GetMymission(String token) {
        return post(UrlString.mymission, "token", token);
    }

    /**
     * type is the task number: "1" daily sign-in, "6" share.
     */
    public static Call Sign(String token, String type) {
        // One endpoint serves several task numbers, so the caller picks the task through type, not
        // through the URL.
        return post(UrlString.sign, "token", token, "type", type);
    }

    /**
     * Bean-based calls like this one send whatever non-null fields the bean has, so adding a field
     * to the bean adds a form parameter.
     */
    public static Call TuiSong(TuiSongBean bean) {
        return postBean(UrlString.closeJpush, bean);
    }

    // Follows, friends, blacklist, search

    public static Call Guanzhu(String token, String user_id) {
        return post(UrlString.guanzhu, "token", token, "user_id", user_id);
    }

    public static Call QuGuan(String token, String user_id) {
        return post(UrlString.quguan, "token", token, "user_id", user_id);
    }

    /**
     * type "1" whom I follow, "2" my fans.
     */
    public static Call GetFans(String token, String page, String type) {
        // page is passed as text, so callers turn the page number into a string themselves.
        return post(UrlString.getfans, "token", token, "page", page, "type", type);
    }

    /**
     * uid names the other user here, while GetUserInfo and GetMyCircle call that value user_id.
     */
    public static Call GetOtherFans(String token, String uid, String page, String type) {
        return post(UrlString.getotherfans, "token", token, "uid", uid, "page", page, "type", type);
    }

    /**
     * type "1" friends, "2" blacklist.
     */
    public static Call GetMyFriends(String token, String type) {
        return post(UrlString.getmyfriends, "token", token, "type", type);
    }

    public static Call cancelBlankList(String token, String item_id) {
        return post(UrlString.cancelblack, "token", token, "item_id", item_id);
    }

    /**
     * The search parameters come from the fields of PeopleBean; fields that are null are not
     * posted.
     */
    public static Call GetPeople(PeopleBean bean) {
        return postBean(UrlString.searchUser, bean);
    }

    // Home and circles

    public static Call HomeBanner(String token) {
        return post(UrlString.homebanner, "token", token);
    }

    /**
     * page "" means unpaged; type is a diamond id; token is the 4th argument.
     */
    public static Call HomeCircle(String page, String sort, String type, String token, String city, String keyword) {
        // Any null argument is dropped from the form, e.g. HomeCircle("1", null, null, token,
        // null, null) posts only page and token.
        return post(UrlString.circle, "page", page, "sort", sort, "type", type, "token", token, "city", city,
                "keyword", keyword);
    }

    public static Call GetDiamond(String diamond_id) {
        return post(UrlString.getdiamond, "diamond_id", diamond_id);
    }

    public static Call GetJinGang() {
        // With no pairs the form body is empty, but the request is still a POST.
        return post(UrlString.getjingangone);
    }

    /**
     * type "1" joined, "2" created; user_id "" means the caller.
     */
    public static Call GetMyCircle(String token, String type, String user_id) {
        return post(UrlString.mycircle, "token", token, "type", type, "user_id", user_id);
    }

    /**
     * cid comes before token here and in EnterCircle and DeleteCircle, but after it in ExitCircle.
     * Both are Strings, so swapping them still compiles and sends each value under the other name.
     */
    public static Call GetCircleDetail(String cid, String token) {
        return post(UrlString.getcircledetail, "cid", cid, "token", token);
    }

    public static Call EnterCircle(String cid, String token) {
        return post(UrlString.entercircle, "cid", cid, "token", token);
    }

    public static Call ExitCircle(String token, String cid) {
        return post(UrlString.exitCircle, "token", token, "cid", cid);
    }

    public static Call DeleteCircle(String cid, String token) {
        return post(UrlString.deletecircle, "cid", cid, "token", token);
    }

    public static Call Remove(RemoveBean bean) {
        return postBean(UrlString.remove, bean);
    }

    /**
     * Publishes a circle. diamond_id is the picked classification (ClassIfCation or its Child); img_type is the number
     * of pictures ("1".."3"); male_num/female_num are the quotas, number the total.
     */
    public static Call ReleaseCircle(String token, String title, String diamond_id, String payment_type,
                                     String start_time, String end_time, String address, String requirement,
                                     String male_num, String female_num, String number, String img1, String img2,
                                     String img3, String img_type, String latitude, String longitude, String city) {
        // Eighteen positional Strings, where a misplaced argument still compiles, so match the
        // order of the names listed here. A null img2 or img3 is dropped when fewer pictures are
        // sent.
        return post(UrlString.sendcircle, "token", token, "title", title, "diamond_id", diamond_id,
                "payment_type", payment_type, "start_time", start_time, "end_time", end_time, "address", address,
                "requirement", requirement, "male_num", male_num, "female_num", female_num, "number", number,
                "img1", img1, "img2", img2, "img3", img3, "img_type", img_type, "latitude", latitude,
                "longitude", longitude, "city", city);
    }

    /**
     * The category tree for publishing a circle (parsed with JsonUtils.GetClassIfCationResult).
     */
    public static Call GetClassification() {
        return post(UrlString.getclassification);
    }

    // Dynamics, comments, likes

    public static Call GetTopicResult(String token) {
        return post(UrlString.gettopic, "token", token);
    }

    /**
     * my "0" all, "1" mine, "2" those of user_id.
     */
    public static Call GetCommunity(String token, String page, String dynamic_label, String school_id, String my,
                                    String user_id) {
        // Any null argument is left out of the form, so filters that are not in use can be passed
        // as null.
        return post(UrlString.getcommunity, "token", token, "page", page, "dynamic_label", dynamic_label,
                "school_id", school_id, "my", my, "user_id", user_id);
    }

    public static Call GetTopicDetailResult(String token, String dynamic_id) {
        return post(UrlString.getDynamicdetail, "token", token, "dynamic_id", dynamic_id);
    }

    public static Call SendCommunity(SendCommunityBean bean) {
        return postBean(UrlString.sendcommunity, bean);
    }

    /**
     * Sends a comment on a dynamic.
     */
    public static Call SendComment(SendCommentBean bean) {
        return postBean(UrlString.sendcomment, bean);
    }

    public static Call DoZan(String dynamic_id, String token) {
        // dynamic_id comes first and token second, the reverse of ZanComment and DeleteComment.
        return post(UrlString.dozan, "dynamic_id", dynamic_id, "token", token);
    }

    public static Call ZanComment(String token, String comment_id) {
        return post(UrlString.zanComment, "token", token, "comment_id", comment_id);
    }

    public static Call DeleteComment(String token, String comment_id) {
        return post(UrlString.deletecomment, "token", token, "comment_id", comment_id);
    }

    public static Call DeleteDynamic(String dynamic_id, String token) {
        // dynamic_id also comes before token here, as in DoZan.
        return post(UrlString.deletedynamic, "dynamic_id", dynamic_id, "token", token);
    }

    /**
     * The fields of ChatRoomBean become the form, with list fields sent as repeated name[]
     * entries.
     */
    public static Call GetChatRoomList(ChatRoomBean bean) {
        return postBean(UrlString.getChatRoom, bean);
    }

    public static Call GetSchool(SelectSchoolBean bean) {
        return postBean(UrlString.getschool, bean);
    }

    // Notices

    public static Call GetUserComment(String token) {
        return post(UrlString.usercomment, "token", token);
    }

    public static Call GetUserZan(String token) {
        return post(UrlString.userzan, "token", token);
    }

    public static Call GetUserAite(String token) {
        return post(UrlString.useraite, "token", token);
    }

    // Misc

    public static Call GetReportList() {
        return post(UrlString.getreportlist);
    }

    public static Call Report(ReportBean bean) {
        return postBean(UrlString.report, bean);
    }

    public static Call GetVersion() {
        return post(UrlString.Getversion);
    }

    /**
     * Unread summary of the message tab (user/msgList): data.total_num and per-kind counts.
     */
    public static Call MsgList(String token) {
        return post(UrlString.getmsgList, "token", token);
    }

    /**
     * Real-name certification: name, identity number and the uploaded paths of both card sides.
     */
    public static Call UserCert(String token, String name, String id_number, String front, String back) {
        return post(UrlString.userCert, "token", token, "name", name, "id_number", id_number, "front", front,
                "back", back);
    }

    /**
     * Uploads one picture as the multipart part "image" (parsed with JsonUtils.PicturesResult).
     */
    public static Call UploadImg(File file) {
        // The part always carries the filename image.png and the type image/png. The file is read
        // when the call writes its body, so it must still exist at that point.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"image\"; filename=\"image.png\""),
                        RequestBody.create(MediaType.parse("image/png"), file))
                .build();
        // Unlike the form endpoints, this URL is joined from UrlString.head and UrlString.image.
        // The body is not wrapped in ExMultipartBody, so no upload progress is reported.
        return client.newCall(new Request.Builder().url(UrlString.head + UrlString.image).post(body).build());
    }
}
