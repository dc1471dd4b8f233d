/*
 * Observer base whose no-op onChanged reports that index bar data changed.
 */
package com.sydalix.quercircle.indexable.database;

/**
 * bar数据更新监听器
 */
public class IndexBarDataObserver {

    public void onChanged() {
    }
}
