/*
 * Feeds an AdapterView with function entries, each shown as an icon and a name. Tapping an entry
 * posts an ImageEvent on the default EventBus, and its number is chosen by the entry's name, so a
 * subscriber elsewhere decides what the tap does. Rows are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.sydalix.quercircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.event.ImageEvent;
import com.sydalix.quercircle.entity.AppBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AppsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Starts empty, so a null list gives zero items; a non-null list is kept by reference, so
     * later changes to it show after a notify.
     */
    private ArrayList<AppBean> mData = new ArrayList<>();

    public AppsAdapter(Context context, ArrayList<AppBean> data) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        if (data != null){
            mData = data;
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A new view is inflated and its holder stored in the tag; a recycled view reuses the
        // holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_app, null);
            holder.iv_icon = view.findViewById(R.id.iv_icon);
            holder.tv_name = view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        AppBean item = mData.get(position);
        // A null item sets nothing on the row.
        if (null != item) {
            holder.iv_icon.setBackgroundResource(item.getIcon());
            holder.tv_name.setText(item.getFuncName());
            // A new listener is set on every bind, so a recycled view acts for the item it now
            // shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Names map to event numbers: 图片→1, 拍摄→2, 文件→4, 视频→5, 语音→6, 名片→7; no name
                    // sends 3, and any other name posts nothing.
                    if (item.getFuncName().equals("图片")) {
                        EventBus.getDefault().post(new ImageEvent(1));
                    } else if (item.getFuncName().equals("拍摄")) {
                        EventBus.getDefault().post(new ImageEvent(2));
                    } else if (item.getFuncName().equals("文件")){
                        EventBus.getDefault().post(new ImageEvent(4));
                    } else if (item.getFuncName().equals("视频")) {
                        EventBus.getDefault().post(new ImageEvent(5));
                    } else if (item.getFuncName().equals("语音")) {
                        EventBus.getDefault().post(new ImageEvent(6));
                    } else if (item.getFuncName().equals("名片")) {
                        EventBus.getDefault().post(new ImageEvent(7));
                    }
                }
            });
        }

        return view;
    }

    class ViewHolder {
        public ImageView iv_icon;
        public TextView tv_name;
    }
}
