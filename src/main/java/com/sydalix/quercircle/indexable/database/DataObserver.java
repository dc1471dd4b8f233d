package com.sydalix.quercircle.indexable.database;

/**
 * 监听数据的变化
 */
public class DataObserver {
    /**
     * 数据初始化，更新完成
     */
    public void onInited() {

    }

    /**
     * 数据发生改变(插入、移动、移除)
     */
    public void onChanged() {

    }

    /**
     * 列表给Bar设置了集合
     */
    public void onSetListener(int maxSize){

    }
}
