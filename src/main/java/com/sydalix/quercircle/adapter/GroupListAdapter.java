package com.sydalix.quercircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.quercircle.R;

import java.util.List;

import cn.jpush.im.android.api.model.GroupInfo;

/**
 * Rows of the group lists (groups I created / joined): the default group picture and the name.
 */
public class GroupListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<GroupInfo> mGroups;

    /**
     * width is the screen width passed by the fragment; the rows size themselves in the layout.
     */
    public GroupListAdapter(Context context, List<GroupInfo> groups, int width) {
        mContext = context;
        mGroups = groups;
    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.group_avatar)).setImageResource(R.mipmap.shezhi_morentouxiang);
        ((TextView) convertView.findViewById(R.id.group_name)).setText(mGroups.get(position).getGroupName());
        return convertView;
    }
}
