package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CommunityDetailActivityTest extends DynamicDetailTestSupport {

    @Test
    public void showsAMultiImageDynamicWithItsComments() throws Exception {
        UserBean author = login("Ann", "2");
        String did = publish(author, "1", "three pictures", "", "a.png", "b.png", "c.png");
        comment(author, did, "first", "");
        login("Bob", "1");
        CommunityDetailActivity detail = openDetail(CommunityDetailActivity.class, did, "Ann");
        RecyclerView imgs = detail.findViewById(R.id.imgs);
        assertEquals("three pictures", ((TextView) detail.findViewById(R.id.dynamic_content)).getText().toString());
        assertEquals(View.VISIBLE, imgs.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.single).getVisibility());
        assertEquals(3, imgs.getAdapter().getItemCount());
        assertEquals("1", ((TextView) detail.findViewById(R.id.remake_num)).getText().toString());
        RecyclerView list = comments(detail);
        assertEquals("first", ((TextView) row(list, 0, R.id.comment_item_content)).getText().toString());
        imgs.measure(0, 0);
        imgs.layout(0, 0, 900, 300);
        imgs.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent big = started(detail);
        assertEquals(BigPicActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(1, big.getIntExtra("position", -1));
        assertEquals(3, big.getStringArrayListExtra("imgs").size());
    }

    @Test
    public void aDeletedDynamicSaysSo() throws Exception {
        login("Cid", "1");
        open(CommunityDetailActivity.class, new Intent().putExtra("dynamic_id", "987654"));
        waitUntil(() -> "动态不存在或已删除".equals(toast()));
    }

    @Test
    public void commentsWithTextButNotWithNothing() throws Exception {
        UserBean author = login("Dan", "1");
        String did = publish(author, "1", "two", "", "a.png", "b.png");
        UserBean me = login("Eve", "2");
        CommunityDetailActivity detail = openDetail(CommunityDetailActivity.class, did, "Dan");
        click(detail, R.id.send_comment);
        assertEquals("评论内容不能为空", toast());
        ((EditText) detail.findViewById(R.id.et_comment)).setText("nice one");
        click(detail, R.id.send_comment);
        waitUntil(() -> comments(detail).getAdapter().getItemCount() == 1);
        assertEquals("nice one", ((TextView) row(comments(detail), 0, R.id.comment_item_content)).getText().toString());
        assertEquals(me.getUid(), detail(author, did).getList().get(0).getCuid());
    }
}
