/*
 * Tests ContactActivity opened with "from" "2" to pick a user to mention. The two users follow
 * each other, and the contact list then holds two adapter items. Tapping the friend's row sets
 * result code 18 with the friend's name and uid, then finishes the screen.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactActivityMentionTest extends AppTest {

    @Test
    public void pickingAFriendForAMentionReturnsNameAndUid() throws Exception {
        UserBean friend = login("Cal", "1");
        UserBean me = login("Dee", "2");
        // Each user follows the other, which puts the friend in the contact list; both responses
        // are closed.
        Okhttp3Utils.Guanzhu(me.getToken(), friend.getUid()).execute().close();
        Okhttp3Utils.Guanzhu(friend.getToken(), me.getUid()).execute().close();
        ContactActivity contact = open(ContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class).putExtra("from", "2"));
        // The list is the first child of the indexable layout.
        RecyclerView list = (RecyclerView) ((ViewGroup) contact.findViewById(R.id.indexableLayout)).getChildAt(0);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        // Measuring and laying out the list binds its rows, so a view holder exists for position
        // 1.
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(18, shadowOf(contact).getResultCode());
        assertEquals("Cal", shadowOf(contact).getResultIntent().getStringExtra("user_name"));
        assertEquals(friend.getUid(), shadowOf(contact).getResultIntent().getStringExtra("at_uid"));
        // Returning the pick also finishes the screen.
        assertTrue(contact.isFinishing());
    }
}
