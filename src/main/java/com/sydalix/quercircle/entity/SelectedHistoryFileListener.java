/*
 * Callback pair reporting selection and deselection of an item by page and position.
 */
package com.sydalix.quercircle.entity;

public interface SelectedHistoryFileListener {
    void onSelected(int page,int position);
    void onUnselected(int page,int position);
}
