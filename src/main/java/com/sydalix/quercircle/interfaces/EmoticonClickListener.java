package com.sydalix.quercircle.interfaces;

/**
 * actionType is passed through as given, and T is the implementer's emoticon model.
 */
public interface EmoticonClickListener<T> {
    /**
     * Emoticon点击事件
     * @param emoticonModel  被点击的表情的数据对象
     * @param actionType     动作的类型
     * @param isDelBtn       是否点击了删除按钮
     */
    void onEmoticonClick(T emoticonModel, int actionType, boolean isDelBtn);
}
