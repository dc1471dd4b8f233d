/*
 * Binds community feed rows for a RecyclerView and picks the layout from the item's type. Types 0
 * and 1 share the video row layout, and type 2 uses a row with a nested three-column picture grid.
 * Every branch fills the avatar, icon, texts, sex badge and like icon the same way. They differ in
 * what a tap on the media opens: type 0 opens a video player, type 1 opens its single picture in
 * BigPicActivity, and type 2 opens the tapped grid picture. Taps on a row's point view go to the
 * PointClick callback. Zan and photo taps go to the base adapter's child-click listener.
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

public class CommunityAdapter extends BaseMultiItemQuickAdapter<CommunityItem, BaseViewHolder> {
    /**
     * Read only when a point view is tapped, so it must be set through setPointClick before the
     * first such tap, or that tap throws a NullPointerException.
     */
    public PointClick pointClick;
    /**
     * Reassigned on every type 2 bind, so it refers only to the grid of the most recently bound
     * type 2 row.
     */
    RecyclerView imgs;
    /**
     * One list shared by all rows and handed to BigPicActivity; each picture tap clears it and
     * refills it with that row's paths before starting the activity.
     */
    private ArrayList<String> imags = new ArrayList<>();
    private HashMap<String, Integer> stringIntegerHashMap = new HashMap<>();

    public CommunityAdapter(List<CommunityItem> data) {
        super(data);
        addItemType(0, R.layout.item_community_video);
        addItemType(1, R.layout.item_community_video);
        addItemType(2, R.layout.item_community);
        // Spacing values stored under fixed keys: right 10, bottom 8.
        stringIntegerHashMap.put("right_decoration", 10);
        stringIntegerHashMap.put("bottom_decoration", 8);
    }

    /**
     * Called by the base adapter for each row it binds, and getItemType selects the branch. A type
     * other than 0, 1 or 2 matches no case, so nothing on the row is set.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final CommunityItem item) {
        switch (item.getItemType()) {
            case 0:
                //视频布局1

                Glide.with(mContext).load(UrlString.head_img + item.getAvatar())
                        .apply(new RequestOptions()
                                .placeholder(R.mipmap.shezhi_morentouxiang)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into((ImageView) helper.getView(R.id.photo));
                // The icon load passes a null placeholder, unlike the avatar, which falls back to
                // the default head image while loading.
                Glide.with(mContext).load(UrlString.head_img + item.getIcon())
                        .apply(new RequestOptions()
                                .placeholder(null)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into((ImageView) helper.getView(R.id.icon));
                // The holder's setText returns the holder, so the calls chain. The address and
                // content texts are written here even when empty; the checks below only change
                // their visibility.
                helper.setText(R.id.name, item.getUsername())
                        .setText(R.id.age, item.getAge())
                        .setText(R.id.dynamic_content, item.getDynamic_content())
                        .setText(R.id.dynamic_address, item.getDynamic_address())
                        .setText(R.id.zan_num, item.getZan())
                        .setText(R.id.remake_num, item.getComment())
                        .setText(R.id.time, item.getTime());

                // The address is compared with equals without a null check, so a null address
                // throws here, while content below is checked for null first.
                if (item.getDynamic_address().equals("")) {
                    helper.getView(R.id.icon_address).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.icon_address).setVisibility(View.VISIBLE);
                }
                // Content is hidden when it is null or empty and shown otherwise; both cases are
                // set because the holder may come from another row.
                if (item.getDynamic_content() == null || item.getDynamic_content().equals("")) {
                    helper.getView(R.id.dynamic_content).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.dynamic_content).setVisibility(View.VISIBLE);
                }
                // Sex "1" selects the male icon and colorMan for the age text. Any other value,
                // including an empty one, selects the female icon and colorWomen.
                if (item.getSex().equals("1")) {
                    ((ImageView) helper.getView(R.id.sex)).setImageResource(R.mipmap.icon_nan);
                    ((TextView) helper.getView(R.id.age)).setTextColor(mContext.getResources().getColor(R.color.colorMan));
                } else {
                    ((ImageView) helper.getView(R.id.sex)).setImageResource(R.mipmap.icon_nv);
                    ((TextView) helper.getView(R.id.age)).setTextColor(mContext.getResources().getColor(R.color.colorWomen));
                }
                // Ifzan "1" shows the liked icon and any other value the unliked one. Setting both
                // cases keeps a recycled row from showing the previous item's state.
                if (item.getIfzan().equals("1")) {
                    ((ImageView) helper.getView(R.id.zan)).setImageResource(R.mipmap.zan);
                } else {
                    ((ImageView) helper.getView(R.id.zan)).setImageResource(R.mipmap.weidianzan);
                }
                // Only the first image is loaded. With an empty list, single_pic is not reloaded
                // and keeps whatever the holder showed before.
                if (item.getImg_list().size() > 0) {
                    Glide.with(mContext)
                            .load(UrlString.head_img + item.getImg_list().get(0).getDynamic_path())
                            .apply(new RequestOptions()
                                    .placeholder(R.color.colorE8E8Gray)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into((RoundedImageView) helper.getView(R.id.single_pic));
                }
                // The listener reads the first image again when tapped, so on an item with an
                // empty image list the tap throws IndexOutOfBoundsException.
                helper.getView(R.id.single_pic).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PlayerVideoActivity.class);
                        // The video address is derived from the picture path by replacing every
                        // "png" with "mp4". For example, head_img plus "v/a.png" becomes head_img
                        // plus "v/a.mp4"; an occurrence inside a folder name is replaced as well.
                        intent.putExtra("videopath", UrlString.head_img + item.getImg_list().get(0).getDynamic_path().replace("png", "mp4"));
                        intent.putExtra("title", item.getDynamic_content());
                        mContext.startActivity(intent);
                    }
                });
                // Only type 0 sets the play overlay visible; type 1 never touches it, so there it
                // keeps the layout's or the recycled holder's visibility.
                helper.getView(R.id.play).setVisibility(View.VISIBLE);
                helper.getView(R.id.point).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition is taken at tap time, so the callback gets the row's
                        // current position even if rows moved since binding.
                        pointClick.click(helper.getLayoutPosition());
                    }
                });
                // These ids are routed to the base adapter's item-child-click listener, which the
                // code that owns the adapter registers.
                helper.addOnClickListener(R.id.zan)
                        .addOnClickListener(R.id.photo);
                break;
            // Same layout as type 0, but a tap on the picture opens it in BigPicActivity instead
            // of the video player.
            case 1:
                //视频布局2
                Glide.with(mContext).load(UrlString.head_img + item.getAvatar())
                        .apply(new RequestOptions()
                                .placeholder(R.mipmap.shezhi_morentouxiang)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into((ImageView) helper.getView(R.id.photo));

                Glide.with(mContext).load(UrlString.head_img + item.getIcon())
                        .apply(new RequestOptions()
                                .placeholder(null)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into((ImageView) helper.getView(R.id.icon));
                helper.setText(R.id.name, item.getUsername())
                        .setText(R.id.age, item.getAge())
                        .setText(R.id.dynamic_content, item.getDynamic_content())
                        .setText(R.id.dynamic_address, item.getDynamic_address())
                        .setText(R.id.zan_num, item.getZan())
                        .setText(R.id.remake_num, item.getComment())
                        .setText(R.id.time, item.getTime());

                if (item.getDynamic_address().equals("")) {
                    helper.getView(R.id.icon_address).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.icon_address).setVisibility(View.VISIBLE);
                }
                if (item.getDynamic_content() == null || item.getDynamic_content().equals("")) {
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
                if (item.getImg_list().size() > 0) {
                    Glide.with(mContext)
                            .load(UrlString.head_img + item.getImg_list().get(0).getDynamic_path())
                            .apply(new RequestOptions()
                                    .placeholder(R.color.colorE8E8Gray)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into((RoundedImageView) helper.getView(R.id.single_pic));
                }
                helper.getView(R.id.single_pic).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imags.clear();
                        // The viewer gets the path with every "_copy" removed, e.g. "p/a_copy.jpg"
                        // becomes "p/a.jpg". It is passed without the head_img prefix that the
                        // Glide loads add.
                        imags.add(item.getImg_list().get(0).getDynamic_path().replace("_copy", ""));
                        Intent intent = new Intent(mContext, BigPicActivity.class);
                        // Index 0, because the list handed over holds only this one path.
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
                        pointClick.click(helper.getLayoutPosition());
                    }
                });

                helper.addOnClickListener(R.id.zan)
                        .addOnClickListener(R.id.photo);

                break;
            // Multi-picture row: pictures go into a nested grid instead of single_pic, and there
            // is no play overlay.
            case 2:
                Glide.with(mContext).load(UrlString.head_img + item.getAvatar())
                        .apply(new RequestOptions()
                                .placeholder(R.mipmap.shezhi_morentouxiang)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into((ImageView) helper.getView(R.id.photo));
                Glide.with(mContext).load(UrlString.head_img + item.getIcon())
                        .apply(new RequestOptions()
                                .placeholder(null)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into((ImageView) helper.getView(R.id.icon));
                helper.setText(R.id.name, item.getUsername())
                        .setText(R.id.age, item.getAge())
                        .setText(R.id.dynamic_content, item.getDynamic_content())
                        .setText(R.id.dynamic_address, item.getDynamic_address())
                        .setText(R.id.zan_num, item.getZan())
                        .setText(R.id.remake_num, item.getComment())
                        .setText(R.id.time, item.getTime());
                if (item.getDynamic_address().equals("")) {
                    helper.getView(R.id.icon_address).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.icon_address).setVisibility(View.VISIBLE);
                }
                if (item.getDynamic_content() == null || item.getDynamic_content().equals("")) {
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
                if (item.getIfzan().equals("1")) {
                    ((ImageView) helper.getView(R.id.zan)).setImageResource(R.mipmap.zan);
                } else {
                    ((ImageView) helper.getView(R.id.zan)).setImageResource(R.mipmap.weidianzan);
                }
                // A new adapter over this item's image list is built on each bind, so the grid
                // always shows the images of the row just bound.
                CommunityItemAdapter communityItemAdapter = new CommunityItemAdapter(R.layout.item_circleitem, item.getImg_list());
                communityItemAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        imags.clear();
                        // All paths are added in list order, so the tapped cell's position points
                        // at the same picture inside imags. For example, tapping the second of
                        // five cells passes position 1 with five paths.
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
                // Three columns, so seven pictures lay out as rows of 3, 3 and 1.
                imgs.setLayoutManager(new GridLayoutManager(mContext, 3));
                imgs.setAdapter(communityItemAdapter);
                helper.getView(R.id.point).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getPosition reports the same layout position that the other branches get
                        // from getLayoutPosition.
                        pointClick.click(helper.getPosition());
                    }
                });
                helper.addOnClickListener(R.id.zan)
                        .addOnClickListener(R.id.photo);
                break;
        }
    }

    /**
     * Must be called before any point view is tapped, since the listeners read pointClick only at
     * tap time.
     */
    public void setPointClick(PointClick pointClick) {
        this.pointClick = pointClick;
    }

    /**
     * Receives the adapter position of the row whose point view was tapped.
     */
    public interface PointClick {
        void click(int position);
    }

}
