/*
 * Tests the confession wall end to end. It loads the school list, narrows it with a search, and
 * opens a school's topic screen from a tapped entry. That screen is opened from the started intent
 * and lists only the posts made for the chosen school. The two posts differ only in their last
 * argument, the school id.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.adapter.CommunityAdapter;
import com.sydalix.quercircle.entity.CommunityItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.sydalix.quercircle.CommunityPosts.post;
import static org.junit.Assert.assertEquals;

public class ConfessionwallActivityTest extends AppTest {

    @Test
    public void pickASchoolToSeeItsConfessions() throws Exception {
        String other = backend.createUser(phone(), "贝贝", "2");
        post(other, "1", "给南开的你", 0, "表白墙", "1");
        post(other, "1", "给天大的你", 0, "表白墙", "2");
        login("阿甲", "1");
        ConfessionwallActivity wall = open(ConfessionwallActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ConfessionwallActivity.class).putExtra("topic_id", "1").putExtra("dynamic_label", "表白墙"));
        RecyclerView schools = (RecyclerView) wall.findViewById(R.id.ry_School_list);
        // Before any search the list holds 3 schools.
        waitUntil(() -> schools.getAdapter().getItemCount() == 3);
        ((EditText) wall.findViewById(R.id.et_context)).setText("天津");
        click(wall, R.id.textView2_btn);
        // Searching "天津" leaves 2 schools, with "天津大学" first.
        waitUntil(() -> schools.getAdapter().getItemCount() == 2);
        TextView tianda = (TextView) schools.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_schoolStr);
        assertEquals("天津大学", tianda.getText().toString());
        tianda.performClick();
        Intent intent = started(wall);
        // Tapping a school starts the topic screen with "from" "2", that school's id and the
        // wall's topic id.
        assertEquals("2", intent.getStringExtra("from"));
        assertEquals("2", intent.getStringExtra("school_id"));
        assertEquals("1", intent.getStringExtra("topic_id"));

        CommunityTopicActivity topic = open(CommunityTopicActivity.class, intent);
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.recycle_community);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        List<CommunityItem> rows = ((CommunityAdapter) list.getAdapter()).getData();
        assertEquals("给天大的你", rows.get(0).getDynamic_content());
        // The post for school "1" is absent from school 2's list, not merely placed lower.
        assertEquals(0, rows.stream().filter(i -> i.getDynamic_content().equals("给南开的你")).count());
    }
}
