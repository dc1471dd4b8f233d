/*
 * Callbacks reporting a media file selected or unselected, by path, id and FileType.
 */
package com.sydalix.quercircle.entity;

public interface UpdateSelectedStateListener {
    void onSelected(String filePath, long mediaId, FileType type);
    void onUnselected(String filePath, long mediaId, FileType type);
}
