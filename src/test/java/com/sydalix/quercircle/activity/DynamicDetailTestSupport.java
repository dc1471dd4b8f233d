package com.sydalix.quercircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.CommunityDetailSingleResult;
import com.sydalix.quercircle.entity.SendCommentBean;
import com.sydalix.quercircle.entity.SendCommunityBean;
import com.sydalix.quercircle.entity.UserBean;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Makes dynamics and comments through the app's own requests and opens the detail screens. */
public abstract class DynamicDetailTestSupport extends AppTest {

    /** Publishes a dynamic (type "0" video, "1" pictures) with the given file names and returns its id. */
    static String publish(UserBean user, String type, String content, String address, String... files) throws Exception {
        SendCommunityBean bean = new SendCommunityBean();
        bean.setToken(user.getToken());
        bean.setDynamic_type(type);
        bean.setDynamic_content(content);
        bean.setDynamic_address(address);
        bean.setLatitude(address.isEmpty() ? "" : "39.12");
        bean.setLongitude(address.isEmpty() ? "" : "117.2");
        List<String> urls = new ArrayList<>();
        for (String f : files) urls.add(backend.baseUrl() + "static/" + f);
        bean.setImg_list(urls);
        Okhttp3Utils.SendCommunity(bean).execute().close();
        return JsonUtils.GetCommunityResult(Okhttp3Utils.GetCommunity(user.getToken(), "1", "", "", "1", "")
                .execute().body().string()).getData().get(0).getDynamic_id();
    }

    static void comment(UserBean user, String did, String content, String pid) throws Exception {
        SendCommentBean bean = new SendCommentBean();
        bean.setToken(user.getToken());
        bean.setDid(did);
        bean.setContent(content);
        bean.setPid(pid);
        Okhttp3Utils.SendCircle(bean).execute().close();
    }

    static CommunityDetailSingleResult detail(UserBean user, String did) throws Exception {
        return JsonUtils.GetCommunityDetailResult(Okhttp3Utils.GetTopicDetailResult(user.getToken(), did)
                .execute().body().string()).getData();
    }

    /** Opens a detail screen as the lists do and waits until the author's name shows. */
    static <T extends Activity> T openDetail(Class<T> type, String did, String author) throws Exception {
        final T activity = open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("dynamic_id", did));
        waitUntil(() -> author.equals(((TextView) activity.findViewById(R.id.name)).getText().toString()));
        return activity;
    }

    static RecyclerView comments(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.detail_page_lv_comment);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /** The view with this id in the i-th row of the list. */
    static View row(RecyclerView list, int i, int id) throws Exception {
        // the screens fill their lists on OkHttp's thread and notify the adapter on the main thread
        View[] item = new View[1];
        waitUntil(() -> {
            list.layout(0, 0, 1000, 5000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            item[0] = holder == null ? null : holder.itemView;
            return holder != null;
        });
        return id == 0 ? item[0] : item[0].findViewById(id);
    }
}
