/*
 * Binds each CircleDetailResult.People entry into a row of the layout given to the constructor:
 * avatar and icon loaded by Glide from head_img plus the entry's value, the username in title, the
 * age colored by sex, and createtime in time. Images are cached with DiskCacheStrategy.RESOURCE,
 * which keeps only the decoded image on disk, and no child clicks are registered.
 */
package com.sydalix.quercircle.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.entity.CircleDetailResult;
import com.sydalix.quercircle.widgets.RoundImageView;

import java.util.List;

public class CircleDetailPeopleAdapter extends BaseQuickAdapter<CircleDetailResult.People, BaseViewHolder> {
    /**
     * The layout must contain photo (a RoundImageView), icon, title, age, sex and time views,
     * since convert casts and fills each of them.
     */
    public CircleDetailPeopleAdapter(int layoutResId, @Nullable List<CircleDetailResult.People> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CircleDetailResult.People item) {
        // Until the avatar loads, shezhi_morentouxiang is shown; the icon request sets no
        // placeholder, so the icon view stays empty until its image arrives.
        Glide.with(mContext).load(UrlString.head_img+item.getAvatar()).apply(new RequestOptions().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into((RoundImageView) helper.getView(R.id.photo));
        Glide.with(mContext).load(UrlString.head_img+item.getIcon()).apply(new RequestOptions().placeholder(null).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into((ImageView) helper.getView(R.id.icon));
        helper.setText(R.id.title, item.getUsername());
        helper.setText(R.id.age, item.getAge());
        // getSex() must be non-null here; "1" selects icon_nan and colorMan, any other value
        // icon_nv and colorWomen.
        if (item.getSex().equals("1")){
            ((ImageView)helper.getView(R.id.sex)).setImageResource(R.mipmap.icon_nan);
            ((TextView)helper.getView(R.id.age)).setTextColor(mContext.getResources().getColor(R.color.colorMan));
        }else {
            ((ImageView)helper.getView(R.id.sex)).setImageResource(R.mipmap.icon_nv);
            ((TextView)helper.getView(R.id.age)).setTextColor(mContext.getResources().getColor(R.color.colorWomen));
        }
        helper.setText(R.id.time,item.getCreatetime());
    }
}
