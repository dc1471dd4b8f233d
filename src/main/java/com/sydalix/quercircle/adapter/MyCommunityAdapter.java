/*
 * Binds community feed posts to list rows, choosing one of three row layouts by each item's type.
 * Type 2 shows a three-column image grid, type 0 a single video thumbnail that opens the video
 * player, and type 1 a single image that opens the full-size picture viewer. Every type fills the
 * same header fields (avatar, icon, name, age, text, address, likes, comments, time) and colours
 * the age and sex icon from the sex flag. The more-options view passes the row position to
 * pointClick, which must be set through setPointClick before a row is tapped. Like and avatar taps
 * go to the adapter's child-click handler.
 */
package com.sydalix.quercircle.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.activity.BigPicActivity;
import com.sydalix.quercircle.activity.PlayerVideoActivity;
import com.sydalix.quercircle.entity.CommunityItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows are recycled, so each bind must set every visibility and image explicitly; otherwise state
 * from a previously bound post would show in the next one.
 */
public class MyCommunityAdapter extends BaseMultiItemQuickAdapter<CommunityItem, BaseViewHolder> {
    public CommunityAdapter.PointClick pointClick;
    /**
     * Holds the image grid of the most recently bound type 2 row; it is reassigned on each such
     * bind.
     */
    RecyclerView imgs;

    public void setPointClick(CommunityAdapter.PointClick pointClick) {
        this.pointClick = pointClick;
    }

    /**
     * Scratch list of picture paths handed to BigPicActivity; it is cleared and refilled on each
     * tap, so it only holds the paths of the post last tapped.
     */
    private ArrayList<String> imags = new ArrayList<>();
    private HashMap<String, Integer> stringIntegerHashMap = new HashMap<>();

    public MyCommunityAdapter(List<CommunityItem> data) {
        super(data);
        // Types 0 and 1 share the video layout; they differ only in what the single picture does
        // when tapped.
        addItemType(0, R.layout.item_community_video);
        addItemType(1, R.layout.item_community_video);
        addItemType(2, R.layout.item_community);
        stringIntegerHashMap.put("right_decoration", 10);
        stringIntegerHashMap.put("bottom_decoration", 8);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CommunityItem item) {
        // Any type other than 0, 1 or 2 matches no case, so its row is left as inflated.
        switch (item.getItemType()) {
            case 2:
                // The avatar shows the default head image while loading; paths from the item are
                // relative and get the UrlString.head_img prefix.
                Glide.with(mContext).load(UrlString.head_img + item.getAvatar())
                        .apply(new RequestOptions().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into((ImageView) helper.getView(R.id.photo));

                Glide.with(mContext).load(UrlString.head_img + item.getIcon())
                        .apply(new RequestOptions().placeholder(null).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into((ImageView) helper.getView(R.id.icon));
                helper.setText(R.id.name, item.getUsername()).setText(R.id.age, item.getAge())
                        .setText(R.id.dynamic_content, item.getDynamic_content())
                        .setText(R.id.dynamic_address, item.getDynamic_address()).setText(R.id.zan_num,
                        item.getZan()).setText(R.id.remake_num, item.getComment())
                        .setText(R.id.time, item.getTime());


                // Both branches are needed because a recycled row may still carry the visibility
                // set for another post; a null or empty address hides the pin icon.
                if (item.getDynamic_address() == null || item.getDynamic_address().equals("")) {
                    helper.getView(R.id.icon_address).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.icon_address).setVisibility(View.VISIBLE);
                }
                // Only the exact string "1" selects the male icon and colour; any other value
                // falls to the female branch.
                if (item.getSex().equals("1")) {
                    ((ImageView) helper.getView(R.id.sex)).setImageResource(R.mipmap.icon_nan);
                    ((TextView) helper.getView(R.id.age)).setTextColor(mContext.getResources().getColor(R.color.colorMan));
                } else {
                    ((ImageView) helper.getView(R.id.sex)).setImageResource(R.mipmap.icon_nv);
                    ((TextView) helper.getView(R.id.age)).setTextColor(mContext.getResources().getColor(R.color.colorWomen));
                }

                // Likewise only "1" marks the post as liked and shows the filled like icon.
                if (item.getIfzan().equals("1")) {
                    ((ImageView) helper.getView(R.id.zan)).setImageResource(R.mipmap.zan);
                } else {
                    ((ImageView) helper.getView(R.id.zan)).setImageResource(R.mipmap.weidianzan);
                }
                // A fresh child adapter is built on every bind from this post's image list, so the
                // grid never shows another post's images.
                final CommunityItemAdapter communityItemAdapter = new CommunityItemAdapter(R.layout.item_circleitem, item.getImg_list());
                communityItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Full-size paths are made by removing every "_copy" from each stored
                        // path, e.g. "a/b_copy.jpg" becomes "a/b.jpg"; the list keeps grid order,
                        // so the tapped position indexes the same picture in the viewer.
                        imags.clear();
                        for (CommunityItem.ImageList imageList : item.getImg_list()) {
                            imags.add(imageList.getDynamic_path().replace("_copy", ""));
                        }
                        Intent intent = new Intent(mContext, BigPicActivity.class);
                        intent.putExtra("position", position);
                        intent.putStringArrayListExtra("imgs", imags);
                        mContext.startActivity(intent);
                    }
                });
                imgs = helper.getView(R.id.imgs);
                // Three columns, so for example seven images lay out as rows of 3, 3 and 1.
                imgs.setLayoutManager(new GridLayoutManager(mContext, 3));
                imgs.setAdapter(communityItemAdapter);
                helper.getView(R.id.point).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when tapped rather than captured at bind time, so
                        // it matches the row's current place after items are inserted or removed.
                        pointClick.click(helper.getPosition());
                    }
                });
                //添加子view的点击，setOnItemClickListener是对整个item布局
                helper.addOnClickListener(R.id.zan).addOnClickListener(R.id.photo);
                break;
            case 0:
                // Video post: same header binding as type 2, then one thumbnail and a play marker.
                Glide.with(mContext).load(UrlString.head_img + item.getAvatar())
                        .apply(new RequestOptions().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into((ImageView) helper.getView(R.id.photo));

                Glide.with(mContext).load(UrlString.head_img + item.getIcon())
                        .apply(new RequestOptions().placeholder(null).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into((ImageView) helper.getView(R.id.icon));
                helper.setText(R.id.name, item.getUsername()).setText(R.id.age, item.getAge())
                        .setText(R.id.dynamic_content, item.getDynamic_content())
                        .setText(R.id.dynamic_address, item.getDynamic_address()).setText(R.id.zan_num,
                        item.getZan()).setText(R.id.remake_num, item.getComment())
                        .setText(R.id.time, item.getTime());
                //视频类型
                if (item.getDynamic_address() == null || item.getDynamic_address().equals("")) {
                    helper.getView(R.id.icon_address).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.icon_address).setVisibility(View.VISIBLE);
                }

                // Unlike type 2, an empty post text hides its text view here.
                if (item.getDynamic_content() == null||item.getDynamic_content().equals("")) {
                    helper.getView(R.id.dynamic_content).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.dynamic_content).setVisibility(View.VISIBLE);
                }

                if (item.getSex().equals("1")) {
                    ((ImageView) helper.getView(R.id.sex)).setImageResource(R.mipmap.icon_nan);
                    ((TextView) helper.getView(R.id.age)).setTextColor(mContext.getResources().getColor(R.color.colorMan));
                } else {
                    ((ImageView) helper.getView(R.id.sex)).setImageResource(R.mipmap.icon_nv);
                    ((TextView) helper.getView(R.id.age)).setTextColor(mContext.getResources().getColor(R.color.colorWomen));
                }
                // Reset to visible first because a recycled row may have been hidden for a post
                // with no media.
                helper.getView(R.id.single_pic).setVisibility(View.VISIBLE);
                // With at least one entry only the first path is loaded as the thumbnail; with
                // none the picture is hidden.
                if (item.getImg_list().size() > 0)
                    Glide.with(mContext).load(UrlString.head_img + item.getImg_list().get(0).getDynamic_path())
                            .apply(new RequestOptions().placeholder(R.color.colorE8E8Gray).
                                    diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into((RoundedImageView) helper.getView(R.id.single_pic));
                else
                    helper.getView(R.id.single_pic).setVisibility(View.GONE);
                //添加点击事件:跳转到视频播放页面
                helper.getView(R.id.single_pic).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener stays attached when the picture is hidden, but a GONE view
                        // receives no taps, so get(0) here only runs for posts with at least one
                        // entry.
                        Intent intent = new Intent(mContext, PlayerVideoActivity.class);
                        // The video URL is the thumbnail path with every "png" replaced by "mp4",
                        // e.g. "v/clip.png" becomes "v/clip.mp4", with the same prefix as the
                        // thumbnail; the post text is passed as the player title.
                        intent.putExtra("videopath",
                                UrlString.head_img + item.getImg_list().get(0).getDynamic_path().replace("png", "mp4"));
                        intent.putExtra("title", item.getDynamic_content());
                        mContext.startActivity(intent);
                    }
                });
                // The play marker is shown on every video row.
                helper.getView(R.id.play).setVisibility(View.VISIBLE);
                if (item.getIfzan().equals("1")) {
                    ((ImageView) helper.getView(R.id.zan)).setImageResource(R.mipmap.zan);
                } else {
                    ((ImageView) helper.getView(R.id.zan)).setImageResource(R.mipmap.weidianzan);
                }

                helper.getView(R.id.point).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pointClick.click(helper.getPosition());
                    }
                });
                //添加子view的点击，setOnItemClickListener是对整个item布局
                helper.addOnClickListener(R.id.zan).addOnClickListener(R.id.photo);
                break;
            // Single-image post: the same as type 0 except that the picture opens the full-size
            // viewer and the play marker is not set.
            case 1:
                //约吧类型
    Glide.with(mContext).load(UrlString.head_img + item.getAvatar())
            .apply(new RequestOptions().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.ALL))
            .into((ImageView) helper.getView(R.id.photo));

    Glide.with(mContext).load(UrlString.head_img + item.getIcon())
            .apply(new RequestOptions().placeholder(null).diskCacheStrategy(DiskCacheStrategy.ALL))
            .into((ImageView) helper.getView(R.id.icon));
    helper.setText(R.id.name, item.getUsername()).setText(R.id.age, item.getAge())
            .setText(R.id.dynamic_content, item.getDynamic_content())
            .setText(R.id.dynamic_address, item.getDynamic_address()).setText(R.id.zan_num,
            item.getZan()).setText(R.id.remake_num, item.getComment())
            .setText(R.id.time, item.getTime());
    if (item.getDynamic_address() == null || item.getDynamic_address().equals("")) {
        helper.getView(R.id.icon_address).setVisibility(View.GONE);
    } else {
        helper.getView(R.id.icon_address).setVisibility(View.VISIBLE);
    }

    if (item.getDynamic_content() == null||item.getDynamic_content().equals("")) {
        helper.getView(R.id.dynamic_content).setVisibility(View.GONE);
    } else {
        helper.getView(R.id.dynamic_content).setVisibility(View.VISIBLE);
    }

    if (item.getSex().equals("1")) {
        ((ImageView) helper.getView(R.id.sex)).setImageResource(R.mipmap.icon_nan);
        ((TextView) helper.getView(R.id.age)).setTextColor(mContext.getResources().getColor(R.color.colorMan));
    } else {
        ((ImageView) helper.getView(R.id.sex)).setImageResource(R.mipmap.icon_nv);
        ((TextView) helper.getView(R.id.age)).setTextColor(mContext.getResources().getColor(R.color.colorWomen));
    }
    helper.getView(R.id.single_pic).setVisibility(View.VISIBLE);
    if (item.getImg_list().size() > 0)
        Glide.with(mContext).load(UrlString.head_img + item.getImg_list().get(0).getDynamic_path())
                .apply(new RequestOptions().placeholder(R.color.colorE8E8Gray).
                        diskCacheStrategy(DiskCacheStrategy.ALL))
                .into((RoundedImageView) helper.getView(R.id.single_pic));
    else
        helper.getView(R.id.single_pic).setVisibility(View.GONE);
    //添加点击事件:跳转给大图页面并传递图片集地址过去
    helper.getView(R.id.single_pic).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           imags.clear();
                // Only the first image is passed, with "_copy" removed as in the grid, and it is
                // shown at index 0; the path stays relative, without the head_img prefix used for
                // the thumbnail.
                imags.add(item.getImg_list().get(0).getDynamic_path().replace("_copy", ""));
                Intent intent = new Intent(mContext, BigPicActivity.class);
                intent.putExtra("position", 0);
                intent.putStringArrayListExtra("imgs", imags);
                mContext.startActivity(intent);
        }
    });
    if (item.getIfzan().equals("1")) {
        ((ImageView) helper.getView(R.id.zan)).setImageResource(R.mipmap.zan);
    } else {
        ((ImageView) helper.getView(R.id.zan)).setImageResource(R.mipmap.weidianzan);
    }

    helper.getView(R.id.point).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pointClick.click(helper.getPosition());
        }
    });
    //添加子view的点击，setOnItemClickListener是对整个item布局
    helper.addOnClickListener(R.id.zan).addOnClickListener(R.id.photo);
                break;

        }
    }

    public interface PointClick {
        void click(int position);
    }

}
