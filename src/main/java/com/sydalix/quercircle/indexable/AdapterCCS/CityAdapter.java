/*
 * Adapts contact entries for an indexed contact list whose rows are either index titles or
 * contacts. The IndexableAdapter base decides which kind of row each position is. It then calls
 * the create and bind pair for that kind: title rows show only the index string, and contact rows
 * show name, id, avatar and icon. Both images are fetched with Glide from the same base URL prefix
 * plus a path taken from the entry.
 */
package com.sydalix.quercircle.indexable.AdapterCCS;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.indexable.IndexableAdapter;
import com.sydalix.quercircle.indexable.lianxiren;
import com.sydalix.quercircle.widgets.RoundImageView;

public class CityAdapter extends IndexableAdapter<lianxiren.PhoneDto> {
    private LayoutInflater mInflater;

    private Context mContext;

    public CityAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_index_city, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_city, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // The cast holds because the base pairs this bind call with holders made by
        // onCreateTitleViewHolder, which always returns an IndexVH.
        IndexVH vh = (IndexVH) holder;
        vh.tvTitle.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, lianxiren.PhoneDto entity) {
        ContentVH vh = (ContentVH) holder;
        vh.tv.setText(entity.getUsername());
        // The id is shown with a literal prefix, so a user_id of 42 displays as "id:42".
        vh.tv_id.setText("id:"+entity.getUser_id());
        // The avatar URL is UrlString.head_img followed by the entry's avatar path. The
        // default-avatar mipmap shows while loading, and the ALL disk cache strategy lets recycled
        // rows reuse cached images.
        Glide.with(mContext)
                .load(UrlString.head_img + entity.getAvatar())
                .apply(new RequestOptions().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.ALL)).into(vh.photo);
        // The icon uses the same URL prefix but has no placeholder, so the view stays empty until
        // the image arrives.
        Glide.with(mContext)
                .load(UrlString.head_img + entity.getIcon())
                .apply(new RequestOptions().placeholder(null).diskCacheStrategy(DiskCacheStrategy.ALL)).into(vh.icon);
    }

    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public IndexVH(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_index);

        }
    }

    /**
     * View references for one contact row are looked up once here, so binding a recycled row does
     * no findViewById work.
     */
    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tv;
        TextView tv_id;
        ImageView icon;
        RoundImageView photo;

        public ContentVH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_name);
            tv_id = itemView.findViewById(R.id.tv_id);
            photo=itemView.findViewById(R.id.photo);
            icon=itemView.findViewById(R.id.icon);
        }
    }
}
