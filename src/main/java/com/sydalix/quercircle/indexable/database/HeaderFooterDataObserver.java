/*
 * Callback base whose no-op methods receive header and footer add, remove and change events.
 */
package com.sydalix.quercircle.indexable.database;

public class HeaderFooterDataObserver<T> {

    public void onAdd(boolean isHeader, T preData, T data) {

    }

    public void onRemove(boolean isHeader, T data) {

    }

    public void onChanged() {

    }
}
