/*
 * Backs an ExpandableListView in which each group is a comment and each child is one of its
 * replies. Group views show avatar, optional image, name, time, text and like state. Tapping the
 * like icon flips the liked flag and count in the bean, then reports the comment id to the
 * listener set by setOnClick. Child views pick a rounded background from their place in the reply
 * list, and the add methods change the shared comment list and then call notifyDataSetChanged.
 */
package com.sydalix.quercircle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.entity.CommentDetailBean;
import com.sydalix.quercircle.entity.ReplyDetailBean;
import com.sydalix.quercircle.interfaces.ItemIdClickListener;
import com.sydalix.quercircle.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentExpandAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "CommentExpandAdapter";

    private Context context;
    /**
     * The constructor stores the caller's list itself, so addTheCommentData and the reply methods
     * change that same list.
     */
    private List<CommentDetailBean> commentBeanList;
    private List<ReplyDetailBean> replyBeanList;
    private int pageIndex = 1;
    boolean isLike = false;
    int num;
    /**
     * Must be set through setOnClick before any like tap, since the like handler calls it
     * directly.
     */
    private ItemIdClickListener itemClickListener;

    public CommentExpandAdapter(Context context, List<CommentDetailBean> commentBeanList) {
        this.context = context;
        this.commentBeanList = commentBeanList;
    }

    @Override
    public int getGroupCount() {
        return commentBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Gives 0 for a null or empty reply list and the size otherwise, so getChild and
        // getChildView are asked only for indexes that exist.
        return commentBeanList.get(groupPosition).getReplyList() == null ? 0 :
                (commentBeanList.get(groupPosition).getReplyList().size() > 0) ? commentBeanList.get(groupPosition).getReplyList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return commentBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return commentBeanList.get(groupPosition).getReplyList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // BaseExpandableListAdapter.getCombinedChildId packs the group and child ids into one
        // long, so children of different groups get different ids.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupHolder groupHolder;
        // Inflates only when no recycled view is offered, and keeps the holder in the tag so later
        // binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item_layout, parent, false);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        Glide.with(context).load(UrlString.head_img + commentBeanList.get(groupPosition).getAvatar())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.mipmap.shezhi_morentouxiang).centerCrop())
                .into(groupHolder.logo);
        //如果图片不为空
        if (commentBeanList.get(groupPosition).getImg() != null && !commentBeanList.get(groupPosition).getImg().equals("")) {
            //设置图片可见
            groupHolder.img.setVisibility(View.VISIBLE);
            //加载图片
            Glide.with(context)
                    .load(UrlString.head_img + commentBeanList.get(groupPosition).getImg())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(null).centerCrop())
                    .into(groupHolder.img);
        } else {
            //设置图片不可见
            groupHolder.img.setVisibility(View.GONE);
        }
        groupHolder.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        groupHolder.tv_name.setText(commentBeanList.get(groupPosition).getUsername());

        groupHolder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        groupHolder.tv_time.setText(commentBeanList.get(groupPosition).getTime());

        // Hidden when empty so a recycled view does not keep a previous comment's text.
        if (commentBeanList.get(groupPosition).getContent() != null && !commentBeanList.get(groupPosition).getContent().equals("")) {
            groupHolder.tv_content.setVisibility(View.VISIBLE);
            groupHolder.tv_content.setText(commentBeanList.get(groupPosition).getContent());
        } else {
            //设置内容不可见
            groupHolder.tv_content.setVisibility(View.GONE);
        }

        // An ifzan value of "1" marks the comment as liked; any other value shows the not-liked
        // icon.
        if (commentBeanList.get(groupPosition).getIfzan().equals("1")) {
            groupHolder.iv_like.setImageResource(R.mipmap.zan);
        } else {
            groupHolder.iv_like.setImageResource(R.mipmap.weidianzan);
        }
        //设置点赞数量
        groupHolder.comment_item_like_num.setText(commentBeanList.get(groupPosition).getZan());

        groupHolder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles in place: ifzan "1" with zan "5" becomes "0" and "4", and otherwise the
                // flag becomes "1" and zan goes up by one. Only the bean changes, so the icon and
                // count update when the group view is next bound. zan must parse as an integer or
                // valueOf throws.
                if (commentBeanList.get(groupPosition).getIfzan().equals("1")) { //取消点赞
                    commentBeanList.get(groupPosition).setIfzan("0");
                    commentBeanList.get(groupPosition).setZan(Integer.valueOf(commentBeanList.get(groupPosition).getZan()) - 1 + "");
                } else {
                    commentBeanList.get(groupPosition).setIfzan("1");
                    commentBeanList.get(groupPosition).setZan(Integer.valueOf(commentBeanList.get(groupPosition).getZan()) + 1 + "");
                }
                // Runs after the flip, so the listener sees the bean already in its new state, and
                // it gets only the view and the comment's cid as a string.
                itemClickListener.onclick(view, commentBeanList.get(groupPosition).getCid() + "");
            }
        });
        return convertView;
    }

    // 设置点赞的点击监听
    public void setOnClick(ItemIdClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_reply_item_layout, parent, false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // An empty or null author name still shows ":", so the content keeps the same layout.
        String name = commentBeanList.get(groupPosition).getReplyList().get(childPosition).getUsername();
        if (!TextUtils.isEmpty(name)) {
            childHolder.tv_name.setText(name + ":");
        } else {
            childHolder.tv_name.setText(":");
        }

        // Background follows the reply's place in the list. With one reply it gets
        // remake_bg_top_bottom. With three replies, child 0 gets top, child 1 gets mid and child 2
        // gets the bottom variant.
        if (childPosition == 0 && childPosition + 1 == getChildrenCount(groupPosition)) { // 当前item是第一个和最后一个, 背景圆角
            childHolder.bg.setBackground(context.getDrawable(R.drawable.remake_bg_top_bottom));
        } else if (childPosition == 0) {  // 当前item是第一个, 背景圆角上边
            childHolder.bg.setBackground(context.getDrawable(R.drawable.remake_bg_top));
        } else if (childPosition > 0 && childPosition < getChildrenCount(groupPosition) - 1) { // 当前item是中间, 背景正常无圆角
            childHolder.bg.setBackground(context.getDrawable(R.drawable.remake_bg_mid));
        } else { // 当前item是最后一个, 背景圆角下边
            childHolder.bg.setBackground(context.getDrawable(R.drawable.remake_bg_bottom));
        }
        childHolder.tv_content.setText(commentBeanList.get(groupPosition).getReplyList().get(childPosition).getContent());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the group row's views, found once when the row is inflated.
     */
    private class GroupHolder {
        private RoundImageView logo;
        private TextView tv_content;
        private TextView tv_name;
        private TextView tv_time;
        private TextView comment_item_like_num;
        private ImageView iv_like;
        private RoundedImageView img;

        public GroupHolder(View convertView) {
            logo = convertView.findViewById(R.id.comment_item_logo);
            tv_content = convertView.findViewById(R.id.comment_item_content);
            tv_name = convertView.findViewById(R.id.comment_item_userName);
            tv_time = convertView.findViewById(R.id.comment_item_time);
            iv_like = convertView.findViewById(R.id.comment_item_like);
            img = convertView.findViewById(R.id.img);

            comment_item_like_num = convertView.findViewById(R.id.comment_item_like_num);
        }
    }

    /**
     * Caches the reply row's name, content and background container.
     */
    private class ChildHolder {
        private TextView tv_name;
        private TextView tv_content;
        private LinearLayout bg;

        public ChildHolder(View convertView) {
            tv_name = convertView.findViewById(R.id.reply_item_user);
            tv_content = convertView.findViewById(R.id.reply_item_content);
            bg = convertView.findViewById(R.id.bg);
        }
    }

    /**
     * 添加评论数据刷新
     *
     * @param dynamicCommentBean
     */
    public void addTheCommentData(CommentDetailBean dynamicCommentBean) {
        // A null comment throws IllegalArgumentException before the list is touched.
        if (dynamicCommentBean == null) {
            throw new IllegalArgumentException("评论数据为空!");
        }
        commentBeanList.add(dynamicCommentBean);
        notifyDataSetChanged();
    }

    /**
     * 添加回复数据刷新
     *
     * @param replyDetailBean
     */
    public void addTheReplyData(ReplyDetailBean replyDetailBean, int position) {
        if (replyDetailBean == null) {
            throw new IllegalArgumentException("回复数据为空!");
        }
        Log.e(TAG, "addTheReplyData: >>>>该刷新回复列表了:" + replyDetailBean.toString());
        // When the comment has no reply list yet, a new one holding only this reply is set, so
        // later calls have a list to add to.
        if (commentBeanList.get(position).getReplyList() != null) {
            commentBeanList.get(position).getReplyList().add(replyDetailBean);
        } else {
            List<ReplyDetailBean> replys = new ArrayList<>();
            replys.add(replyDetailBean);
            commentBeanList.get(position).setReplyList(replys);
        }

        notifyDataSetChanged();
    }

    /**
     * 用新的回复列表替换该评论的回复并刷新
     *
     * @param replyDetailBeanList
     */
    private void addReplyList(List<ReplyDetailBean> replyDetailBeanList, int position) {
        // An existing list is cleared and refilled, so the comment keeps the same list object.
        // When none exists, the passed list itself is stored and is shared with the caller.
        if (commentBeanList.get(position).getReplyList() != null) {
            commentBeanList.get(position).getReplyList().clear();
            commentBeanList.get(position).getReplyList().addAll(replyDetailBeanList);
        } else {
            commentBeanList.get(position).setReplyList(replyDetailBeanList);
        }
        notifyDataSetChanged();
    }
}
