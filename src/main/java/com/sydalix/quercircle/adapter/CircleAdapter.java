/*
 * Binds CircleItem entries into a RecyclerView with layouts chosen by item type: type 1 shows one
 * picture in item_circle_video, while types 2 and 3 share item_circle_picture_two and differ only
 * in whether the third image slot is shown. For every row, convert fills the author avatar and
 * icon, the text fields, and the payment, sex and status views, then loads the item's pictures
 * through Glide from UrlString.head_img plus each stored name. Tapping a picture refills the
 * shared imags list with that item's names, stripped of "_copy", and opens BigPicActivity at the
 * tapped index. Taps on the detail and photo views go to the item child click listener that the
 * owning screen registers on the adapter.
 */
package com.sydalix.quercircle.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.activity.BigPicActivity;
import com.sydalix.quercircle.entity.CircleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * convert handles only item types 1, 2 and 3; an item reporting any other type matches no case and
 * nothing is bound for it.
 */
public class CircleAdapter extends BaseMultiItemQuickAdapter<CircleItem, BaseViewHolder> {
    /**
     * The type-to-layout map is filled here, before any row is bound, and each item's
     * getItemType() then picks its layout from it.
     */
    public CircleAdapter(List<CircleItem> data) {
        super(data);
        addItemType(1, R.layout.item_circle_video);
        // Types 2 and 3 inflate the same layout; convert makes them differ by showing or hiding
        // img3.
        addItemType(2, R.layout.item_circle_picture_two);
        addItemType(3, R.layout.item_circle_picture_two);
        stringIntegerHashMap.put("right_decoration", 17);
    }

    RecyclerView imgs2;

    RecyclerView imgs3;

    private HashMap<String,Integer> stringIntegerHashMap=new HashMap<>();

    /**
     * One list is reused by every picture click handler in every row, so each time it holds only
     * the names of the item tapped most recently.
     */
    private ArrayList<String> imags=new ArrayList<>();
    @Override
    protected void convert(final BaseViewHolder holder, final CircleItem item) {
        switch (item.getItemType()) {
            //3个图片的样式
            case 3:
                // Avatar and icon URLs are head_img followed by the item's value; the avatar shows
                // shezhi_morentouxiang until it arrives, the icon shows nothing, and
                // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded image on
                // disk.
                Glide.with(mContext).load(UrlString.head_img+item.getAvatar()).apply(new RequestOptions().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.ALL)).into((ImageView) holder.getView(R.id.photo));
                Glide.with(mContext).load(UrlString.head_img+item.getIcon()).apply(new RequestOptions().placeholder(null).diskCacheStrategy(DiskCacheStrategy.ALL)).into((ImageView) holder.getView(R.id.icon));
                // The end time gets a leading " — " so the start and end views read as a range,
                // for example "10:00" followed by " — 12:00".
                holder
                        .setText(R.id.name,item.getUsername())
                        .setText(R.id.age,item.getAge())
                        .setText(R.id.title, item.getTitle())
                        .setText(R.id.address, item.getAddress())
                        .setText(R.id.start_time,item.getStart_time())
                        .setText(R.id.end_time," — "+item.getEnd_time());
                // An empty payment type hides the badge with INVISIBLE, which keeps its space in
                // the row; otherwise the text is set and the view is made visible again, which a
                // reused holder needs if it last showed an item with no payment type.
                if (item.getPayment_type().equals(""))
                {
                    holder.getView(R.id.payment_type).setVisibility(View.INVISIBLE);
                }else {
                    holder.getView(R.id.payment_type).setVisibility(View.VISIBLE);
                    holder.setText(R.id.payment_type,item.getPayment_type());
                }
                // Sex "1" picks the icon_nan icon and the colorMan age color, any other non-null
                // value picks icon_nv and colorWomen, and a null sex leaves both views as they
                // already are.
                if (item.getSex()!=null){
                    if (item.getSex().equals("1")){
                        ((ImageView)holder.getView(R.id.sex)).setImageResource(R.mipmap.icon_nan);
                        ((TextView)holder.getView(R.id.age)).setTextColor(mContext.getResources().getColor(R.color.colorMan));
                    }else {
                        ((ImageView)holder.getView(R.id.sex)).setImageResource(R.mipmap.icon_nv);
                        ((TextView)holder.getView(R.id.age)).setTextColor(mContext.getResources().getColor(R.color.colorWomen));
                    }
                }
                // Status "1" shows the first label and any other non-null value the second; a null
                // status leaves the status text unchanged.
                if (item.getStatus()!=null){
                    if (item.getStatus().equals("1")){
                        holder.setText(R.id.status,"召集中");
                    }else {
                        holder.setText(R.id.status,"已结束");
                    }
                }
                    // Set visible explicitly because this layout is shared with type 2, which
                    // hides img3.
                    holder.getView(R.id.img3).setVisibility(View.VISIBLE);
                    // Each slot shows the colorE8E8Gray placeholder until its picture loads.
                    Glide.with(mContext).load(UrlString.head_img+item.getImg1()).apply(new RequestOptions().placeholder(R.color.colorE8E8Gray).diskCacheStrategy(DiskCacheStrategy.ALL)).into((RoundedImageView) holder.getView(R.id.img1));
                    Glide.with(mContext).load(UrlString.head_img+item.getImg2()).apply(new RequestOptions().placeholder(R.color.colorE8E8Gray).diskCacheStrategy(DiskCacheStrategy.ALL)).into((RoundedImageView) holder.getView(R.id.img2));
                    Glide.with(mContext).load(UrlString.head_img+item.getImg3()).apply(new RequestOptions().placeholder(R.color.colorE8E8Gray).diskCacheStrategy(DiskCacheStrategy.ALL)).into((RoundedImageView) holder.getView(R.id.img3));

                // Every handler sends all three names in slot order and sets position to its own
                // slot (0 for img1, 1 for img2, 2 for img3), so the viewer opens on the tapped
                // picture; tapping img2 with names a_copy, b_copy, c_copy sends [a, b, c] and
                // position 1.
                holder.getView(R.id.img1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared first because imags is shared across rows and taps; without
                        // this, names from earlier taps would pile up and the position would point
                        // at the wrong picture.
                        imags.clear();
                        // replace removes every "_copy" in the name, and the names go to
                        // BigPicActivity without the head_img prefix that the thumbnails use.
                        imags.add(item.getImg1().replace("_copy",""));
                        imags.add(item.getImg2().replace("_copy",""));
                        imags.add(item.getImg3().replace("_copy",""));
                        Intent intent=new Intent(mContext, BigPicActivity.class);
                        intent.putExtra("position",0);
                        intent.putStringArrayListExtra("imgs",imags);
                        mContext.startActivity(intent);	//启动
                    }
                });
                holder.getView(R.id.img2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imags.clear();
                        imags.add(item.getImg1().replace("_copy",""));
                        imags.add(item.getImg2().replace("_copy",""));
                        imags.add(item.getImg3().replace("_copy",""));
                        Intent intent=new Intent(mContext, BigPicActivity.class);
                        intent.putExtra("position",1);
                        intent.putStringArrayListExtra("imgs",imags);
                        mContext.startActivity(intent);	//启动
                    }
                });
                holder.getView(R.id.img3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imags.clear();
                        imags.add(item.getImg1().replace("_copy",""));
                        imags.add(item.getImg2().replace("_copy",""));
                        imags.add(item.getImg3().replace("_copy",""));
                        Intent intent=new Intent(mContext, BigPicActivity.class);
                        intent.putExtra("position",2);
                        intent.putStringArrayListExtra("imgs",imags);
                        mContext.startActivity(intent);	//启动
                    }
                });

                    // Clicks on detail and photo are passed to the adapter's
                    // OnItemChildClickListener together with the row position, which the owning
                    // screen uses to find the item.
                    holder
                        .addOnClickListener(R.id.detail)
                            .addOnClickListener(R.id.photo);
                break;

            //两个图片的样式
            case 2:
                // Same header binding as in the three-picture case.
                Glide.with(mContext).load(UrlString.head_img+item.getAvatar()).apply(new RequestOptions().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.ALL)).into((ImageView) holder.getView(R.id.photo));
                Glide.with(mContext).load(UrlString.head_img+item.getIcon()).apply(new RequestOptions().placeholder(null).diskCacheStrategy(DiskCacheStrategy.ALL)).into((ImageView) holder.getView(R.id.icon));
                holder
                        .setText(R.id.name,item.getUsername())
                        .setText(R.id.age,item.getAge())
                        .setText(R.id.title, item.getTitle())
                        .setText(R.id.address, item.getAddress())
                        .setText(R.id.start_time,item.getStart_time())
                        .setText(R.id.end_time," — "+item.getEnd_time());
                if (item.getPayment_type().equals(""))
                {
                    holder.getView(R.id.payment_type).setVisibility(View.INVISIBLE);
                }else {
                    holder.getView(R.id.payment_type).setVisibility(View.VISIBLE);
                    holder.setText(R.id.payment_type,item.getPayment_type());
                }
                if (item.getSex()!=null){
                    if (item.getSex().equals("1")){
                        ((ImageView)holder.getView(R.id.sex)).setImageResource(R.mipmap.icon_nan);
                        ((TextView)holder.getView(R.id.age)).setTextColor(mContext.getResources().getColor(R.color.colorMan));
                    }else {
                        ((ImageView)holder.getView(R.id.sex)).setImageResource(R.mipmap.icon_nv);
                        ((TextView)holder.getView(R.id.age)).setTextColor(mContext.getResources().getColor(R.color.colorWomen));
                    }
                }
                if (item.getStatus()!=null){
                    if (item.getStatus().equals("1")){
                        holder.setText(R.id.status,"召集中");
                    }else {
                        holder.setText(R.id.status,"已结束");
                    }
                }
                // Only two pictures exist for this type, so img3 is hidden with INVISIBLE, which
                // keeps its space so the row keeps the three-slot layout.
                holder.getView(R.id.img3).setVisibility(View.INVISIBLE);
                Glide.with(mContext).load(UrlString.head_img+item.getImg1()).apply(new RequestOptions().placeholder(R.color.colorE8E8Gray).diskCacheStrategy(DiskCacheStrategy.ALL)).into((RoundedImageView) holder.getView(R.id.img1));
                Glide.with(mContext).load(UrlString.head_img+item.getImg2()).apply(new RequestOptions().placeholder(R.color.colorE8E8Gray).diskCacheStrategy(DiskCacheStrategy.ALL)).into((RoundedImageView) holder.getView(R.id.img2));
                // These handlers send two names, so the only positions sent are 0 and 1.
                holder.getView(R.id.img1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imags.clear();
                        imags.add(item.getImg1().replace("_copy",""));
                        imags.add(item.getImg2().replace("_copy",""));
                        Intent intent=new Intent(mContext, BigPicActivity.class);
                        intent.putExtra("position",0);
                        intent.putStringArrayListExtra("imgs",imags);
                        mContext.startActivity(intent);	//启动
                    }
                });
                holder.getView(R.id.img2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imags.clear();
                        imags.add(item.getImg1().replace("_copy",""));
                        imags.add(item.getImg2().replace("_copy",""));
                        Intent intent=new Intent(mContext, BigPicActivity.class);
                        intent.putExtra("position",1);
                        intent.putStringArrayListExtra("imgs",imags);
                        mContext.startActivity(intent);	//启动
                    }
                });

                // Registered on each bind so detail and photo taps reach the owner's child click
                // listener with this row's position.
                holder.addOnClickListener(R.id.detail)
                        .addOnClickListener(R.id.photo);

                break;

            //一个图片的样式
            case 1:
                // Same header binding as in the picture cases, but into the item_circle_video
                // layout.
                Glide.with(mContext).load(UrlString.head_img+item.getAvatar()).apply(new RequestOptions().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.ALL)).into((ImageView) holder.getView(R.id.photo));
                Glide.with(mContext).load(UrlString.head_img+item.getIcon()).apply(new RequestOptions().placeholder(null).diskCacheStrategy(DiskCacheStrategy.ALL)).into((ImageView) holder.getView(R.id.icon));
                holder
                        .setText(R.id.name,item.getUsername())
                        .setText(R.id.age,item.getAge())
                        .setText(R.id.title, item.getTitle())
                        .setText(R.id.address, item.getAddress())
                        .setText(R.id.start_time,item.getStart_time())
                        .setText(R.id.end_time," — "+item.getEnd_time());
                if (item.getPayment_type().equals(""))
                {
                    holder.getView(R.id.payment_type).setVisibility(View.INVISIBLE);
                }else {
                    holder.getView(R.id.payment_type).setVisibility(View.VISIBLE);
                    holder.setText(R.id.payment_type,item.getPayment_type());
                }
                if (item.getSex()!=null){
                if (item.getSex().equals("1")){
                    ((ImageView)holder.getView(R.id.sex)).setImageResource(R.mipmap.icon_nan);
                    ((TextView)holder.getView(R.id.age)).setTextColor(mContext.getResources().getColor(R.color.colorMan));
                }else {
                    ((ImageView)holder.getView(R.id.sex)).setImageResource(R.mipmap.icon_nv);
                    ((TextView)holder.getView(R.id.age)).setTextColor(mContext.getResources().getColor(R.color.colorWomen));
                }
                }
                if (item.getStatus()!=null){
                if (item.getStatus().equals("1")){
                    holder.setText(R.id.status,"召集中");
                }else {
                    holder.setText(R.id.status,"已结束");
                }
                }
                        // Only img1 is used for this type, loaded into single_pic with the same
                        // gray placeholder.
                        Glide.with(mContext).load(UrlString.head_img+item.getImg1()).apply(new RequestOptions().placeholder(R.color.colorE8E8Gray).diskCacheStrategy(DiskCacheStrategy.ALL)).into((RoundedImageView) holder.getView(R.id.single_pic));
                holder
                            .addOnClickListener(R.id.detail).addOnClickListener(R.id.photo);
                // The single picture opens BigPicActivity with a one-name list at position 0.
                holder.getView(R.id.single_pic).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imags.clear();
                        imags.add(item.getImg1().replace("_copy",""));
                        Intent intent=new Intent(mContext, BigPicActivity.class);
                        intent.putExtra("position",0);
                        intent.putStringArrayListExtra("imgs",imags);
                        mContext.startActivity(intent);	//启动
                    }
                });
                break;
        }

    }

}
