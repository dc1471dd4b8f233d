/*
 * Binds each reply row inside a comment: the author name with a trailing colon, and the content,
 * which may have a clickable mention of another user spliced in at a stored character position.
 * Tapping the mention opens OtherHomeActivity with that user's id. Clicks on the author name and
 * long presses on the content are registered as child events, which CommentAdapter handles to open
 * the author's profile or offer deletion.
 */
package com.sydalix.quercircle.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.CustomLinkMovementMethod;
import com.sydalix.quercircle.activity.OtherHomeActivity;
import com.sydalix.quercircle.entity.ReplyDetailBean;

import java.util.List;

public class CommentChildAdapter extends BaseQuickAdapter<ReplyDetailBean, BaseViewHolder> {
    public CommentChildAdapter(int dynamicCommentItem, @Nullable List<ReplyDetailBean> replyDetailBeanList) {
        super(dynamicCommentItem, replyDetailBeanList);

    }

    /**
     * Runs on every bind of a recycled row, so the content view's text, visibility and spans are
     * all set again for the current item.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, ReplyDetailBean item) {
        //评论中的回复内容，其实就是之前评论的内容，然后添加多一个回复者的一个显示的功能
        helper.setText(R.id.reply_item_user, item.getUsername() + ":");
        // Plain text is set first, then replaced by the branch below when a mention applies. The
        // view is shown again, as a recycled row may have hidden it.
        helper.setText(R.id.reply_item_content, item.getContent());
        helper.getView(R.id.reply_item_content).setVisibility(View.VISIBLE);
        // Position "-1" means no mention. Otherwise "@name" is inserted with no trailing space:
        // position "2", content "hello" and name "Ann" give "he@Annllo".
        if (item.getContent() != null && !item.getContent().equals("")) {
            //先判断是否包含@
            if (!item.getPosition().equals("-1")) {
                //保存从服务器那里获取到的内容
                String con = item.getContent();
                //保存文本的长度
                int conlength = con.length();
                //在@位置插入被@用户的名称
                String contentWithAt = con.substring(0, Integer.valueOf(item.getPosition())) + "@" + item.getAt_username() + con.substring(Integer.valueOf(item.getPosition()), conlength);
                //可点击的评论
                SpannableStringBuilder builder = new SpannableStringBuilder(contentWithAt);
                //设置@区域可点击，并且设置点击该区域跳转到该用户的个人主页
                builder.setSpan(new ClickableSpan() {
                    // The span runs from the position to position + name length + 1. In the
                    // "he@Annllo" example that is 2..6, which covers exactly "@Ann". Position must
                    // parse as an integer no larger than the content length, or valueOf or
                    // substring throws.
                    @Override
                    public void onClick(View view) {
                        //跳转到用户的个人主页
                        Intent intent = new Intent(mContext, OtherHomeActivity.class);
                        intent.putExtra("user_id", item.getAt_uid());
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Colours the mention with didiancolor and removes the underline that
                        // ClickableSpan draws by default.
                        ds.setColor(mContext.getResources().getColor(R.color.didiancolor));
                        ds.setUnderlineText(false);
                    }
                }, Integer.valueOf(item.getPosition()), Integer.valueOf(item.getPosition()) + item.getAt_username().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                builder.setSpan(builder, Integer.valueOf(item.getPosition()), Integer.valueOf(item.getPosition()) + item.getAt_username().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //添加点击事件
                ((TextView) helper.getView(R.id.reply_item_content)).setMovementMethod(CustomLinkMovementMethod.getInstance());
                //评论
                helper.setText(R.id.reply_item_content, builder);
            } else {
                //评论
                helper.setText(R.id.reply_item_content, item.getContent());
            }
        } else {
            //先判断@位置
            if (item.getPosition().equals("0")) {
                //atText表示的是需要@的昵称
                String atText = "@" + item.getAt_username();
                // With empty content, only position "0" shows anything: the text is "@name" and
                // the span 0..name length + 1 covers all of it, so "Ann" gives a 0..4 span over
                // "@Ann".
                SpannableStringBuilder builder = new SpannableStringBuilder(atText);
                //定义监听事件(ClickableSpan是可点击样式，可以定义一段文字的点击事件)
                builder.setSpan(new ClickableSpan() {
                    //指定这段文字的点击处理在此方法中进行

                    @Override
                    public void onClick(View widget) {
                        //跳转到用户的个人主页
                        Intent intent = new Intent(mContext, OtherHomeActivity.class);
                        intent.putExtra("user_id", item.getAt_uid());
                        mContext.startActivity(intent);
                    }

                    //指定这段文字的显示属性
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(mContext.getResources().getColor(R.color.didiancolor));
                        ds.setUnderlineText(false);
                    }
                }, Integer.valueOf(item.getPosition()), item.getAt_username().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                //添加点击事件
                ((TextView) helper.getView(R.id.reply_item_content)).setMovementMethod(CustomLinkMovementMethod.getInstance());
                //进行设置
                helper.setText(R.id.reply_item_content, builder);
            } else {
                // Hidden when there is neither content nor a leading mention, so the row shows
                // only the author name.
                helper.getView(R.id.reply_item_content).setVisibility(View.GONE);
            }
        }

        //设置相应的点击事件，设置监听器
        helper.addOnClickListener(R.id.reply_item_user).addOnLongClickListener(R.id.reply_item_content);
    }
}
