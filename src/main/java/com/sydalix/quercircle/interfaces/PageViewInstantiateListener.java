package com.sydalix.quercircle.interfaces;

import android.view.View;
import android.view.ViewGroup;

import com.sydalix.quercircle.Util.data.PageEntity;

/**
 * T is bounded by PageEntity, and the returned view becomes the page at position.
 */
public interface PageViewInstantiateListener<T extends PageEntity> {
    /**
     * 方便实例化各种视图对象及各种绑定事件等处理
     * @param container   容器，用于设置布局参数
     * @param position    当前位置
     * @param pageEntity  当前数据
     */
    View instantiateItem(ViewGroup container, int position, T pageEntity);
}
