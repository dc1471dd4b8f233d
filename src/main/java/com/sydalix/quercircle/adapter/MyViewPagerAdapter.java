/*
 * Supplies full-screen zoomable image pages to a ViewPager, one page per relative image path in
 * imgs. Each page is inflated, added to the container and returned as its own key, which
 * isViewFromObject and destroyItem rely on. Tapping a photo finishes the hosting activity;
 * long-pressing it goes to the listener set with setLongClick.
 */
package com.sydalix.quercircle.adapter;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.github.chrisbanes.photoview.PhotoView;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.GlideImageLoader;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.listener.OnLongClickListener;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {

    private OnLongClickListener onLongClickListener;
    List<String> imgs;
    Activity myContext;

    public MyViewPagerAdapter(List<String> imgs, Activity myContext) {
        this.imgs = imgs;
        this.myContext = myContext;
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        String img = imgs.get(position);
        // Inflated without a parent and added to the container below, so the pager, not the
        // inflater, attaches it.
        ConstraintLayout inflate = (ConstraintLayout) LayoutInflater.from(myContext).inflate(R.layout.plusimage, null);
        PhotoView bigPhoto = inflate.findViewById(R.id.big_photo);
        CircleProgressBar progressBar3 = inflate.findViewById(R.id.progressBar3);
        //点击大图关闭页面
        bigPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myContext.finish();
            }
        });

        //长按大图后触发监听
        bigPhoto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onLongClickListener.OnLongClick(v);
                // Returning true consumes the long press, so the tap listener does not also close
                // the page.
                return true;
            }
        });

        RequestOptions priority = new RequestOptions()
                .placeholder(R.color.colorE8E8Gray)
                .error(null)
                .priority(Priority.HIGH);

        // The path gets the UrlString.head_img prefix and is loaded at high priority, handed to
        // GlideImageLoader together with the progress bar.
        new GlideImageLoader(bigPhoto, progressBar3).load(UrlString.head_img + img, priority);
        container.addView(inflate);
        return inflate;
    }

    public void setLongClick(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }
}
