/*
 * Binds CircleDetailResult.People entries into rows showing avatar, username, age colored by sex
 * and createtime, with no icon view and with DiskCacheStrategy.ALL caching. Each row also
 * registers its delete view, so taps on it reach the adapter's item child click listener with that
 * row's position.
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

public class CircleDetailPeopleOwnAdapter extends BaseQuickAdapter<CircleDetailResult.People, BaseViewHolder> {
    /**
     * The layout must contain photo (a RoundImageView), title, age, sex, time and delete views.
     */
    public CircleDetailPeopleOwnAdapter(int layoutResId, @Nullable List<CircleDetailResult.People> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CircleDetailResult.People item) {
        Glide.with(mContext).load(UrlString.head_img+item.getAvatar()).apply(new RequestOptions().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.ALL)).into((RoundImageView) helper.getView(R.id.photo));
        helper.setText(R.id.title, item.getUsername());
        helper.setText(R.id.age, item.getAge());
        // getSex() must be non-null; "1" selects icon_nan and colorMan, anything else icon_nv and
        // colorWomen.
        if (item.getSex().equals("1")){
            ((ImageView)helper.getView(R.id.sex)).setImageResource(R.mipmap.icon_nan);
            ((TextView)helper.getView(R.id.age)).setTextColor(mContext.getResources().getColor(R.color.colorMan));
        }else {
            ((ImageView)helper.getView(R.id.sex)).setImageResource(R.mipmap.icon_nv);
            ((TextView)helper.getView(R.id.age)).setTextColor(mContext.getResources().getColor(R.color.colorWomen));
        }
        helper.setText(R.id.time,item.getCreatetime());
        // Registering delete on each bind lets the owning screen learn which person's row was
        // tapped from the position passed to its OnItemChildClickListener.
        helper.addOnClickListener(R.id.delete);
    }
}
