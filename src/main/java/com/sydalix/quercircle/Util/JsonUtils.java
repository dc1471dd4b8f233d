/*
 * Turns JSON response text into typed BaseResult wrappers, with one static method per payload
 * shape. Every method builds a fresh Gson and hands it the generic type captured by an anonymous
 * TypeToken subclass, so Gson knows both the payload class and, for lists, the element class. The
 * methods share no state and can be called in any order. Callers pick the method whose type
 * matches the response they hold.
 */
package com.sydalix.quercircle.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.BlackListItem;
import com.sydalix.quercircle.entity.ChatRoomItem;
import com.sydalix.quercircle.entity.CircleCidResult;
import com.sydalix.quercircle.entity.CircleDetailResult;
import com.sydalix.quercircle.entity.CircleItem;
import com.sydalix.quercircle.entity.ClassIfCation;
import com.sydalix.quercircle.entity.CodeBean;
import com.sydalix.quercircle.entity.CommunityDetailSingleResult;
import com.sydalix.quercircle.entity.CommunityItem;
import com.sydalix.quercircle.entity.CommunityMessage;
import com.sydalix.quercircle.entity.DiamondBean;
import com.sydalix.quercircle.entity.DiamondItem;
import com.sydalix.quercircle.entity.FansItem;
import com.sydalix.quercircle.entity.GidResult;
import com.sydalix.quercircle.entity.HomeBannerBean;
import com.sydalix.quercircle.entity.MessageQuerItem;
import com.sydalix.quercircle.entity.MyMissionResult;
import com.sydalix.quercircle.entity.PeopleItem;
import com.sydalix.quercircle.entity.ReportList;
import com.sydalix.quercircle.entity.ThreeLoginBean;
import com.sydalix.quercircle.entity.TopicItem;
import com.sydalix.quercircle.entity.UserBean;
import com.sydalix.quercircle.entity.Version;
import com.sydalix.quercircle.indexable.lianxiren;

import java.util.List;

public class JsonUtils {
    /**
     * The trailing braces make an anonymous subclass, whose superclass type keeps
     * BaseResult<CodeBean> after erasure, so Gson builds a CodeBean payload instead of a map. As
     * with every method here, Gson returns null for null or empty input and throws
     * JsonSyntaxException on malformed JSON, so callers need a null check.
     */
    public static BaseResult<CodeBean> ImgCodeResult(String response){
        return new Gson().fromJson(response,new TypeToken<BaseResult<CodeBean>>(){}.getType());
    }
    /**
     * The raw BaseResult leaves the payload type unbound, so any payload comes back as Gson's
     * default objects (maps, lists, strings, Double numbers). This fits responses where only the
     * wrapper fields are read.
     */
    public static BaseResult MsgCodeResult(String response){
        return new Gson().fromJson(response,new TypeToken<BaseResult>(){}.getType());
    }
    /**
     * Parses exactly the same type as UserInfoResult, so the two can be swapped without changing
     * the resulting object.
     */
    public static BaseResult<UserBean> LoginResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<UserBean>>(){}.getType());
    }

    public static BaseResult<ThreeLoginBean> ThreeLogin(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<ThreeLoginBean>>(){}.getType());
    }

    /**
     * The payload is bound to String, so a plain JSON string comes back as its text. A JSON object
     * or array in that position makes Gson throw.
     */
    public static BaseResult<String> PicturesResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<String>>(){}.getType());
    }
    public static BaseResult<GidResult> GidResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<GidResult>>(){}.getType());
    }
    /**
     * The nested List<String> in the token makes each array element a String rather than an
     * untyped value.
     */
    public static BaseResult<List<String>> EditResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<List<String>>>(){}.getType());
    }
    /**
     * The method shares its name with the entity class it returns. Java keeps method and type
     * names apart, so the return type still refers to the entity.
     */
    public static BaseResult<List<CircleCidResult>> CircleCidResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<List<CircleCidResult>>>(){}.getType());
    }
    public static BaseResult<HomeBannerBean> HomeResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<HomeBannerBean>>(){}.getType());
    }
    public static BaseResult<List<CircleItem>> CircleResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<List<CircleItem>>>(){}.getType());
    }
    public static BaseResult<UserBean> UserInfoResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<UserBean>>(){}.getType());
    }
    public static BaseResult<List<BlackListItem>> BlackListResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<List<BlackListItem>>>(){}.getType());
    }
    /**
     * PhoneDto is a nested type inside lianxiren, and the token names it so each array element is
     * built as that type.
     */
    public static BaseResult<List<lianxiren.PhoneDto>> FriendListResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<List<lianxiren.PhoneDto>>>(){}.getType());
    }
    public static BaseResult<MyMissionResult> MissionResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<MyMissionResult>>(){}.getType());
    }
    public static BaseResult<List<TopicItem>> GetTopicResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<List<TopicItem>>>(){}.getType());
    }
    public static BaseResult<List<CommunityItem>> GetCommunityResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<List<CommunityItem>>>(){}.getType());
    }
    public static BaseResult<CommunityDetailSingleResult> GetCommunityDetailResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<CommunityDetailSingleResult>>(){}.getType());
    }
    /**
     * For object payloads like this one, JSON fields with no matching field in the target class
     * are skipped, and missing ones keep their defaults.
     */
    public static BaseResult<CircleDetailResult> GetCircleDetailResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<CircleDetailResult>>(){}.getType());
    }
    public static BaseResult<List<FansItem>> GetFansResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<List<FansItem>>>(){}.getType());
    }

    public static BaseResult<List<DiamondBean>> GetDiamondResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<List<DiamondBean>>>(){}.getType());
    }
    public static BaseResult<List<ClassIfCation>> GetClassIfCationResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<List<ClassIfCation>>>(){}.getType());
    }
    /**
     * Reads the same JSON shape as a list of DiamondItem. GetDiamondResult instead reads it as a
     * list of DiamondBean.
     */
    public static BaseResult<List<DiamondItem>> GetJinGangResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<List<DiamondItem>>>(){}.getType());
    }
    public static BaseResult<List<ChatRoomItem>> GetChatRoomResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<List<ChatRoomItem>>>(){}.getType());
    }

    public static BaseResult<List<MessageQuerItem>> MessageQuerResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<List<MessageQuerItem>>>(){}.getType());
    }
    public static BaseResult<CommunityMessage> CommunityMessageResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<CommunityMessage>>(){}.getType());
    }
    /**
     * As in CircleCidResult, the method name matches the entity type, and the return type resolves
     * to the imported class.
     */
    public static BaseResult<List<ReportList>> ReportList(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<List<ReportList>>>(){}.getType());
    }
    public static BaseResult<Version> GetVersion(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<Version>>(){}.getType());
    }
    /**
     * An empty JSON array gives an empty list. A null or absent payload leaves the list field
     * null, so check for null before iterating.
     */
    public static BaseResult<List<PeopleItem>> PeopleResult(String result){
        return new Gson().fromJson(result,new TypeToken<BaseResult<List<PeopleItem>>>(){}.getType());
    }
}
