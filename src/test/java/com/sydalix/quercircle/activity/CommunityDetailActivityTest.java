/*
 * Tests CommunityDetailActivity, the screen showing one published dynamic with its comments and
 * replies, using DynamicDetailTestSupport's helpers for publishing, commenting, opening the screen
 * and reading rows. Content is created over HTTP as one user and the screen is opened after
 * another login. Results are checked twice: in the screen's lists and in the server's answer from
 * detail(author, did). The mention test follows an @ mention from start to end: the
 * ContactActivity pick inserted at the cursor, the at_uid and position sent with the comment, the
 * clickable span shown, and a single backspace removing the whole mention. The last test drives
 * CommentChildAdapter directly, without the screen.
 */
package com.sydalix.quercircle.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.adapter.CommentChildAdapter;
import com.sydalix.quercircle.entity.ReplyDetailBean;
import com.sydalix.quercircle.entity.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommunityDetailActivityTest extends DynamicDetailTestSupport {

    @Test
    public void showsAMultiImageDynamicWithItsComments() throws Exception {
        UserBean author = login("Ann", "2");
        // Three images, so the screen is expected to use the imgs grid and hide single.
        String did = publish(author, "1", "three pictures", "", "a.png", "b.png", "c.png");
        comment(author, did, "first", "");
        login("Bob", "1");
        CommunityDetailActivity detail = openDetail(CommunityDetailActivity.class, did, "Ann");
        RecyclerView imgs = detail.findViewById(R.id.imgs);
        assertEquals("three pictures", ((TextView) detail.findViewById(R.id.dynamic_content)).getText().toString());
        assertEquals(View.VISIBLE, imgs.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.single).getVisibility());
        assertEquals(3, imgs.getAdapter().getItemCount());
        // remake_num shows the comment count, which is 1 here.
        assertEquals("1", ((TextView) detail.findViewById(R.id.remake_num)).getText().toString());
        RecyclerView list = comments(detail);
        assertEquals("first", ((TextView) row(list, 0, R.id.comment_item_content)).getText().toString());
        // The grid is measured and laid out by hand so its second item has a view holder to click.
        imgs.measure(0, 0);
        imgs.layout(0, 0, 900, 300);
        imgs.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent big = started(detail);
        assertEquals(BigPicActivity.class.getName(), big.getComponent().getClassName());
        // BigPicActivity receives the tapped index (1) and all three image URLs.
        assertEquals(1, big.getIntExtra("position", -1));
        assertEquals(3, big.getStringArrayListExtra("imgs").size());
    }

    @Test
    public void aDeletedDynamicSaysSo() throws Exception {
        login("Cid", "1");
        // A dynamic_id with nothing behind it on the server.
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
        // Empty input is refused with a toast, and the comment list stays empty.
        assertEquals("评论内容不能为空", toast());
        ((EditText) detail.findViewById(R.id.et_comment)).setText("nice one");
        click(detail, R.id.send_comment);
        waitUntil(() -> comments(detail).getAdapter().getItemCount() == 1);
        assertEquals("nice one", ((TextView) row(comments(detail), 0, R.id.comment_item_content)).getText().toString());
        // The server stores the commenter's uid as cuid.
        assertEquals(me.getUid(), detail(author, did).getList().get(0).getCuid());
    }

    @Test
    public void commentsWithAPicture() throws Exception {
        UserBean author = login("Fay", "2");
        String did = publish(author, "1", "pics", "", "a.png", "b.png");
        login("Gus", "1");
        // Storage permissions are granted so that the picture button starts
        // PictureSelectorActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CommunityDetailActivity detail = openDetail(CommunityDetailActivity.class, did, "Fay");
        click(detail, R.id.xuantu);
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        File png = new File(detail.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(png.getPath(), "image/png"));
        // Returns the picked PNG as a LocalMedia list; group3 is expected to become visible as its
        // preview.
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.group3).getVisibility());
        // Sent with no text, so the picture alone is enough for a comment.
        click(detail, R.id.send_comment);
        waitUntil(() -> comments(detail).getAdapter().getItemCount() == 1);
        String img = detail(author, did).getList().get(0).getImg();
        // The uploaded image is stored under the backend's files/ path, and that URL is what
        // BigPicActivity receives.
        assertTrue(img.startsWith(backend.baseUrl() + "files/"));
        View shown = row(comments(detail), 0, R.id.img);
        assertEquals(View.VISIBLE, shown.getVisibility());
        shown.performClick();
        Intent big = started(detail);
        assertEquals(BigPicActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(img, big.getStringArrayListExtra("imgs").get(0));
    }

    @Test
    public void mentionsAFriendAndBackspaceDropsTheWholeMention() throws Exception {
        UserBean author = login("Hal", "1");
        String did = publish(author, "1", "at", "", "a.png", "b.png");
        UserBean bob = login("Ivy", "2");
        login("Jon", "1");
        CommunityDetailActivity detail = openDetail(CommunityDetailActivity.class, did, "Hal");
        EditText et = detail.findViewById(R.id.et_comment);
        // The result ContactActivity would return: the display name and the uid of the user to
        // mention.
        Intent data = new Intent().putExtra("user_name", "Ivy").putExtra("at_uid", bob.getUid());
        et.setText("hi ");
        // The cursor is at 3, after "hi ", which is where the mention is inserted.
        et.setSelection(3);
        click(detail, R.id.aite);
        Intent pick = started(detail);
        assertEquals(ContactActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("2", pick.getStringExtra("from"));
        // Request code 18 is the one the screen takes as a contact pick.
        shadowOf(detail).receiveResult(pick, 18, data);
        // The mention is inserted as @, the name, then a space.
        assertEquals("hi @Ivy ", et.getText().toString());
        click(detail, R.id.send_comment);
        waitUntil(() -> comments(detail).getAdapter().getItemCount() == 1);
        ReplyDetailBean sent = detail(author, did).getList().get(0);
        assertEquals(bob.getUid(), sent.getAt_uid());
        // position is sent as "3", the index where the mention starts.
        assertEquals("3", sent.getPosition());
        TextView content = (TextView) row(comments(detail), 0, R.id.comment_item_content);
        assertEquals("hi @Ivy ", content.getText().toString());
        Spanned text = (Spanned) content.getText();
        ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        // The span covers @Ivy from 3 to 7, excluding the trailing space.
        assertEquals(3, text.getSpanStart(span));
        assertEquals(7, text.getSpanEnd(span));
        span.onClick(content);
        Intent home = started(detail);
        assertEquals(OtherHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(bob.getUid(), home.getStringExtra("user_id"));
        et.setText("yo ");
        et.setSelection(3);
        click(detail, R.id.aite);
        shadowOf(detail).receiveResult(started(detail), 18, data);
        assertEquals("yo @Ivy ", et.getText().toString());
        // Deleting index 7, the space after @Ivy in "yo @Ivy ", removes the whole mention and
        // leaves "yo ".
        et.getText().delete(7, 8);
        assertEquals("yo ", et.getText().toString());
        click(detail, R.id.send_comment);
        waitUntil(() -> comments(detail).getAdapter().getItemCount() == 2);
        // With the mention gone, at_uid is sent empty.
        assertEquals("", detail(author, did).getList().get(1).getAt_uid());
        // The row shows "yo" without the trailing space that was typed.
        assertEquals("yo", ((TextView) row(comments(detail), 1, R.id.comment_item_content)).getText().toString());
        // Third comment: the mention alone in an input expected to be empty after the last send,
        // so the span runs from 0 to 4.
        click(detail, R.id.aite);
        shadowOf(detail).receiveResult(started(detail), 18, data);
        click(detail, R.id.send_comment);
        waitUntil(() -> comments(detail).getAdapter().getItemCount() == 3);
        text = (Spanned) ((TextView) row(comments(detail), 2, R.id.comment_item_content)).getText();
        assertEquals("@Ivy ", text.toString());
        assertEquals(4, text.getSpanEnd(text.getSpans(0, text.length(), ClickableSpan.class)[0]));
    }

    @Test
    public void repliesToATappedCommentUntilThePictureButtonCancelsIt() throws Exception {
        UserBean author = login("Kim", "2");
        String did = publish(author, "1", "re", "", "a.png", "b.png");
        comment(author, did, "first", "");
        login("Lee", "1");
        CommunityDetailActivity detail = openDetail(CommunityDetailActivity.class, did, "Kim");
        EditText et = detail.findViewById(R.id.et_comment);
        // childId 0 taps the comment row itself, which makes the next send a reply to that
        // comment.
        row(comments(detail), 0, 0).performClick();
        et.setText("agree");
        click(detail, R.id.send_comment);
        // The reply appears in the comment's child_recycle, which turns visible.
        waitUntil(() -> row(comments(detail), 0, R.id.child_recycle).getVisibility() == View.VISIBLE);
        assertEquals("agree", ((TextView) row(replies(detail, 0), 0, R.id.reply_item_content)).getText().toString());
        row(comments(detail), 0, 0).performClick();
        // The picture button cancels reply mode, so "top" becomes a second top-level comment and
        // the first still has one reply.
        click(detail, R.id.xuantu);
        et.setText("top");
        click(detail, R.id.send_comment);
        waitUntil(() -> comments(detail).getAdapter().getItemCount() == 2);
        assertEquals(1, detail(author, did).getList().get(0).getReplyList().size());
    }

    @Test
    public void deletesAReplyThenTheCommentByLongPress() throws Exception {
        UserBean author = login("Max", "1");
        String did = publish(author, "1", "del", "", "a.png", "b.png");
        UserBean me = login("Nia", "2");
        comment(me, did, "mine", "");
        // The reply's parent is the first comment's cid, as given in the server's detail.
        comment(me, did, "sub", detail(me, did).getList().get(0).getCid());
        CommunityDetailActivity detail = openDetail(CommunityDetailActivity.class, did, "Max");
        // A long press on the reply opens a popup, and popupDelete clicks its delete item.
        row(replies(detail, 0), 0, R.id.reply_item_content).performLongClick();
        popupDelete();
        // Once the only reply is gone, child_recycle is hidden again.
        waitUntil(() -> row(comments(detail), 0, R.id.child_recycle).getVisibility() == View.GONE);
        assertTrue(detail(me, did).getList().get(0).getReplyList().isEmpty());
        row(comments(detail), 0, 0).performLongClick();
        popupDelete();
        waitUntil(() -> comments(detail).getAdapter().getItemCount() == 0);
        assertTrue(detail(me, did).getList().isEmpty());
    }

    @Test
    public void opensProfilesFromACommentAndAReply() throws Exception {
        UserBean author = login("Oda", "1");
        String did = publish(author, "1", "who", "", "a.png", "b.png");
        UserBean first = login("Pam", "2");
        comment(first, did, "hello", "");
        UserBean second = login("Quy", "1");
        comment(second, did, "back", detail(first, did).getList().get(0).getCid());
        login("Ray", "2");
        CommunityDetailActivity detail = openDetail(CommunityDetailActivity.class, did, "Oda");
        // The commenter's avatar opens the commenter's profile, and the reply's user name opens
        // the replier's.
        row(comments(detail), 0, R.id.comment_item_logo).performClick();
        assertEquals(first.getUid(), started(detail).getStringExtra("user_id"));
        row(replies(detail, 0), 0, R.id.reply_item_user).performClick();
        Intent home = started(detail);
        assertEquals(OtherHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(second.getUid(), home.getStringExtra("user_id"));
    }

    @Test
    public void failuresCloseTheDialogsAndSaySo() throws Exception {
        UserBean author = login("Sol", "1");
        String did = publish(author, "1", "fail", "", "a.png", "b.png");
        login("Tom", "2");
        // The failure paths are shared and run here with this screen's class, the dynamic and its
        // author's name.
        failuresCloseTheDialogsAndSaySo(CommunityDetailActivity.class, did, "Sol");
    }

    @Test
    public void aRecycledReplyRowShowsTheNextReply() {
        Gson gson = new Gson();
        // The first reply has empty content, the second has "yes"; both have position -1.
        CommentChildAdapter adapter = new CommentChildAdapter(R.layout.comment_reply_item_layout, Arrays.asList(
                gson.fromJson("{\"username\":\"a\",\"content\":\"\",\"position\":\"-1\"}", ReplyDetailBean.class),
                gson.fromJson("{\"username\":\"b\",\"content\":\"yes\",\"position\":\"-1\"}", ReplyDetailBean.class)));
        BaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding both replies into one holder reproduces recycling: whatever the first bind set
        // on reply_item_content must not leave the second, non-empty reply hidden.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.getView(R.id.reply_item_content).getVisibility());
    }

    private static RecyclerView replies(CommunityDetailActivity detail, int i) throws Exception {
        // The child list sits inside comment row i and is laid out at 1000 x 2000 so its rows have
        // views for row() to find.
        RecyclerView list = (RecyclerView) row(comments(detail), i, R.id.child_recycle);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static void popupDelete() {
        // Clicks delete in the latest popup, the one opened by the preceding long press.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        idle();
    }
}
