/*
 * Shows the user's groups in two lists: groups the current user owns and groups they only belong
 * to. On view creation it puts an icon in the search box, asks JMessageClient for the group IDs,
 * then requests each group's info. Each answer is sorted into one of two lists by the group's
 * owner, and both lists are bound through setAdapter after the last answer. A loading dialog
 * covers the whole fetch and is dismissed on each of its three outcomes: all lookups answered, no
 * groups, or the ID request failed.
 */
package com.sydalix.quercircle.activity.fragment;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.DialogCreator;
import com.sydalix.quercircle.Util.HandleResponseCode;
import com.sydalix.quercircle.adapter.GroupListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageCircleFragment extends BaseFragment {


    private EditText search_message_circle;
    private ListView group_list_byme, group_list_byjoin;
    private GroupListAdapter mGroupListAdapter_byme, mGroupListAdapter_byjoin;
    /**
     * Filled only by the group info callbacks and never cleared here; setAdapter builds one
     * adapter over each list.
     */
    private List<GroupInfo> infoList_byme = new ArrayList<>();
    private List<GroupInfo> infoList_byjoin = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_circle, null);
        //初始化控件
        initView(view);
        //初始化数据
        initData();
        return view;
    }

    private void initView(View view) {
        //初始化搜索框
        search_message_circle = view.findViewById(R.id.search_message_circle);
        // setCompoundDrawables draws a drawable only within bounds already set on it, so the
        // search icon is sized to a dp_11 square before it is attached on the left.
        Drawable search = getResources().getDrawable(R.mipmap.search);
        int search_wh = (int) getResources().getDimension(R.dimen.dp_11);
        search.setBounds(0, 0, search_wh, search_wh);
        search_message_circle.setCompoundDrawables(search, null, null, null);

        //群组列表
        group_list_byme = view.findViewById(R.id.group_list_byme);
        group_list_byjoin = view.findViewById(R.id.group_list_byjoin);
    }

    private void initData() {
        //获取我的群组
        //群组列表展示
        final Dialog dialog = DialogCreator.createLoadingDialog(getActivity(), getString(R.string.jmui_loading));
        dialog.show();
        // The loading dialog stays up until every group's info lookup has answered, the group
        // list is empty, or the ID request fails.
        JMessageClient.getGroupIDList(new GetGroupIDListCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, List<Long> groupIds) {
                if (responseCode == 0) {
                    // A one-element array lets the anonymous callbacks decrement a shared counter,
                    // because captured locals must be effectively final; with 3 group IDs it goes
                    // 3, 2, 1, 0, and the third answer triggers setAdapter.
                    final int[] size = {groupIds.size()};
                    if (size[0] > 0) {
                        for (long group_ID : groupIds) {
                            JMessageClient.getGroupInfo(group_ID, new GetGroupInfoCallback() {
                                @Override
                                public void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo) {
                                    // Every lookup counts down, failed ones too, so setAdapter runs
                                    // once all of them have answered.
                                    size[0] = size[0] - 1;
                                    if (responseCode == 0) {
                                        // A group counts as "mine" when its owner's uid equals the
                                        // logged-in user's ID; failed lookups are added to neither
                                        // list.
                                        if (JMessageClient.getMyInfo().getUserID() == groupInfo.getOwnerMemberInfo().getUid()) {
                                            //我创建的群
                                            infoList_byme.add(groupInfo);
                                        } else {
                                            //根据创建者的uid判断创建者
                                            infoList_byjoin.add(groupInfo);
                                        }
                                    }
                                    // The last lookup binds both lists at once, so neither list
                                    // shows a partial result.
                                    if (size[0] == 0) {
                                        //设置适配器
                                        setAdapter(dialog);
                                    }
                                }
                            });
                        }
                    } else {
                        // With no groups there is nothing to bind, so only the dialog is closed
                        // and both lists stay without an adapter.
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                    // The failing response code is passed to HandleResponseCode after the dialog
                    // has closed.
                    HandleResponseCode.onHandle(getActivity(), responseCode, false);
                }
            }
        });
    }

    /**
     * Closes the dialog and sets a fresh GroupListAdapter over each current list; mWidth is
     * inherited from BaseFragment and passed to both adapters.
     */
    public void setAdapter(Dialog dialog) {
        //设置适配器
        dialog.dismiss();
        mGroupListAdapter_byme = new GroupListAdapter(getActivity(), infoList_byme, mWidth);
        group_list_byme.setAdapter(mGroupListAdapter_byme);
        mGroupListAdapter_byjoin = new GroupListAdapter(getActivity(), infoList_byjoin, mWidth);
        group_list_byjoin.setAdapter(mGroupListAdapter_byjoin);
    }
}
