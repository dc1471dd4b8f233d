/*
 * Binds each comment row in a RecyclerView list. The avatar and any attached image load with Glide
 * from UrlString.head_img plus the stored path. The text is rebuilt to splice in a clickable
 * mention of another user, and the like icon and count follow the item. Replies appear in a nested
 * list driven by a new CommentChildAdapter. Long-pressing a reply's content opens a delete popup
 * that reports to the listener from SetDeleteListener, so that listener must be set before such a
 * press.
 */
package com.sydalix.quercircle.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.CustomLinkMovementMethod;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.activity.BigPicActivity;
import com.sydalix.quercircle.activity.OtherHomeActivity;
import com.sydalix.quercircle.entity.CommentDetailBean;
import com.sydalix.quercircle.listener.DeleteOnClickListener;
import com.sydalix.quercircle.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are bound from the list and layout id passed to the constructor, which are handed to
 * BaseQuickAdapter unchanged.
 */
public class CommentAdapter extends BaseQuickAdapter<CommentDetailBean, BaseViewHolder> {
    /**
     * Receives reply deletion requests from the popup. It stays null until SetDeleteListener is
     * called, and the delete button calls it directly.
     */
    private DeleteOnClickListener deleteOnClickListener;

    public CommentAdapter(int dynamicComment, @Nullable List<CommentDetailBean> dynamicCommentBeanList) {
        super(dynamicComment, dynamicCommentBeanList);
    }
    /**
     * Scratch list shared by every row. Each image tap clears it and adds the one tapped path
     * before it goes into the intent, so it holds at most one entry at a time.
     */
    private ArrayList<String> imags = new ArrayList<>();
    private int Inposition=-1;
    /**
     * Points to the child adapter built for the row most recently bound that has replies. Each
     * such bind replaces it, so it does not track any particular row.
     */
    public CommentChildAdapter commentChildAdapter;
    /**
     * Called by the base adapter on every bind, including recycled views, so each branch sets
     * visibility both ways to clear what a previous item left behind.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, CommentDetailBean item) {

        //设置用户头像的图片
        Glide.with(mContext)
                .load(UrlString.head_img + item.getAvatar())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.mipmap.shezhi_morentouxiang).centerCrop())
                .into((RoundImageView) helper.getView(R.id.comment_item_logo));

        //设置评论的图片
        //这里表示如果图片不为空
        if (item.getImg() != null && !item.getImg().equals("")) {
            //设置图片可见
            helper.getView(R.id.img).setVisibility(View.VISIBLE);
            //使用Glide加载网络图片
            Glide.with(mContext)
                    .load(UrlString.head_img + item.getImg())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(null).centerCrop())
                    .into((RoundedImageView) helper.getView(R.id.img));

        } else {
            //如果没有图片，就设置为不可见
            helper.getView(R.id.img).setVisibility(View.GONE);
        }

        //设置图片的点击事件，跳转到图片的预览界面
        helper.getView(R.id.img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first means only the current row's image is sent, and position 0 then
                // picks that single entry.
                imags.clear();
                imags.add(item.getImg());
                Intent mintent = new Intent(mContext, BigPicActivity.class);
                mintent.putExtra("position", 0);
                mintent.putStringArrayListExtra("imgs", imags);
                mContext.startActivity(mintent);
            }
        });

        //设置评论人的用户名
        helper.setText(R.id.comment_item_userName, item.getUsername());

        //设置评论的时间
        helper.setText(R.id.comment_item_time, item.getTime());
        //设置评论的内容
        //这里只处理图片评论和文字评论
        if (item.getContent() != null && !item.getContent().equals("")) {
            //当前需要显示文本的list_view
            helper.getView(R.id.comment_item_content).setVisibility(View.VISIBLE);
            //先判断是否包含@
            if (!item.getPosition().equals("-1")) {
                //保存从服务器那里获取到的内容
                String con = item.getContent();
                //保存文本的长度
                int conlength = con.length();
                //在@位置插入被@用户的名称
                String contentWithAt = con.substring(0, Integer.valueOf(item.getPosition())) + "@" + item.getAt_username() + " " + con.substring(Integer.valueOf(item.getPosition()), conlength);
                //可点击的评论
                SpannableStringBuilder builder = new SpannableStringBuilder(contentWithAt);
                //设置@区域可点击，并且设置点击该区域跳转到该用户的个人主页
                builder.setSpan(new ClickableSpan() {
                    // The mention span runs from the position to position + name length + 1. For
                    // example, position "3", content "abcdef" and name "Tom" give "abc@Tom def"
                    // with a span of 3..7, which covers "@Tom" and leaves the inserted space
                    // outside. Position must be numeric and at most the content length, or valueOf
                    // or substring throws.
                    @Override
                    public void onClick(View view) {
                        //跳转到用户的个人主页
                        Intent intent = new Intent(mContext, OtherHomeActivity.class);
                        intent.putExtra("user_id", item.getAt_uid());
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Replaces the default link look with the didiancolor colour and no
                        // underline, so the mention reads as coloured text.
                        ds.setColor(mContext.getResources().getColor(R.color.didiancolor));
                        ds.setUnderlineText(false);
                    }
                }, Integer.valueOf(item.getPosition()), Integer.valueOf(item.getPosition()) + item.getAt_username().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                builder.setSpan(builder, Integer.valueOf(item.getPosition()), Integer.valueOf(item.getPosition()) + item.getAt_username().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //添加点击事件
                ((TextView) helper.getView(R.id.comment_item_content)).setMovementMethod(CustomLinkMovementMethod.getInstance());

                //设置评论内容
                helper.setText(R.id.comment_item_content, builder);
            } else {
                //评论
                helper.setText(R.id.comment_item_content, item.getContent());
            }
        } else {
            //内容为空
            //先判断@位置
            if (item.getPosition().equals("0")) {
                //当前需要显示文本的list_view
                helper.getView(R.id.comment_item_content).setVisibility(View.VISIBLE);

                //atText表示的是需要@的昵称
                String atText = "@" + item.getAt_username() + " ";
                // Reached only when the content is empty and the position is "0". The text becomes
                // just "@name " and the span covers 0..name length + 1, so "Tom" gives "@Tom "
                // with "@Tom" clickable. Any other position with empty content hides the view
                // instead.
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
                ((TextView) helper.getView(R.id.comment_item_content)).setMovementMethod(CustomLinkMovementMethod.getInstance());
                //进行设置
                helper.setText(R.id.comment_item_content, builder);
            } else {
                // Hidden so a row with neither text nor a leading mention shows no blank line.
                helper.getView(R.id.comment_item_content).setVisibility(View.GONE);
            }
        }

        //设置点赞
        //这里也表示是否点赞
        if (item.getIfzan().equals("1")) {
            ((ImageView) helper.getView(R.id.comment_item_like)).setImageResource(R.mipmap.zan);
        } else {
            ((ImageView) helper.getView(R.id.comment_item_like)).setImageResource(R.mipmap.weidianzan);
        }
        //设置点赞数量
        helper.setText(R.id.comment_item_like_num, item.getZan());
        //回复
        if (item.getReplyList().size() > 0) {
            //当前需要显示文本的list_view
            helper.getView(R.id.child_recycle).setVisibility(View.VISIBLE);
            // A new child adapter is built on each bind, backed by this item's reply list.
            // getReplyList must therefore not be null here, since size() was already called on it.
            commentChildAdapter = new CommentChildAdapter(R.layout.comment_reply_item_layout, item.getReplyList());
            commentChildAdapter.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
                @Override
                public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, final int position) {
                    // Only a long press on a reply's content opens the popup. The listener returns
                    // true for every child view, so the long press is always consumed.
                    if (view.getId() == R.id.reply_item_content) {
                        // A fresh popup is made per long press from pop_delete. It is dismissed by
                        // outside touches and anchored above the pressed view.
                        final RelativePopupWindow rlp = new RelativePopupWindow(mContext);
                        View v = LayoutInflater.from(mContext).inflate(R.layout.pop_delete, null);
                        v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The popup closes before the listener runs. The listener gets the
                                // reply index, that reply's cid as a string and the outer row's
                                // layout position, so the caller can find both the comment and the
                                // reply.
                                rlp.dismiss();
                                //点击删除按钮触发的事件

                                deleteOnClickListener.OnClick(view, position, item.getSublist().get(position).getCid() + "", helper.getLayoutPosition());
                            }
                        });
                        rlp.setContentView(v);
                        rlp.setOutsideTouchable(true);
                        rlp.setBackgroundDrawable(null);
                        rlp.showOnAnchor(view, RelativePopupWindow.VerticalPosition.ABOVE, 0, false);
                    }

                    return true;
                }
            });
            commentChildAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only taps on a reply's user name act here, opening that reply author's
                    // profile by cuid.
                    if (view.getId() == R.id.reply_item_user) {
                        //跳转到用户的个人主页
                        Intent intent = new Intent(mContext, OtherHomeActivity.class);
                        intent.putExtra("user_id", item.getReplyList().get(position).getCuid());
                        mContext.startActivity(intent);
                    }
                }
            });

            // A vertical LinearLayoutManager and the new adapter are set on every bind, so a
            // recycled nested list always shows this row's replies.
            RecyclerView rv = helper.getView(R.id.child_recycle);
            rv.setLayoutManager(new LinearLayoutManager(mContext));
            rv.setAdapter(commentChildAdapter);
        } else {
            // With no replies the nested list is hidden, so a recycled row does not keep showing
            // another comment's replies.
            helper.getView(R.id.child_recycle).setVisibility(View.GONE);
        }


        //设置相应组件的点击事件
        helper.addOnClickListener(R.id.comment_item_logo)
                .addOnClickListener(R.id.comment_item_like)
                .addOnClickListener(R.id.comment_item_content);
    }

    /**
     * 设置删除的监听器
     *
     * @param deleteOnClickListener
     */
    public void SetDeleteListener(DeleteOnClickListener deleteOnClickListener) {
        // Replaces any earlier listener; it is used only by the reply delete popup.
        this.deleteOnClickListener = deleteOnClickListener;
    }
}
