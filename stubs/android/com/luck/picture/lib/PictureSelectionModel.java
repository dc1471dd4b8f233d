// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served for support 28) written for this app: records the picker options and starts the picker screen.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Options travel as Intent extras under these keys, whereas the library keeps them in a shared
 * PictureSelectionConfig. Options not listed here are absent.
 */
public class PictureSelectionModel {
    private final Activity activity;
    private final Bundle options = new Bundle();

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        options.putInt("mimeType", mimeType);
    }

    private PictureSelectionModel put(String key, boolean value) {
        options.putBoolean(key, value);
        return this;
    }

    private PictureSelectionModel put(String key, int value) {
        options.putInt(key, value);
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        return put("selectionMode", mode);
    }

    public PictureSelectionModel maxSelectNum(int max) {
        return put("maxSelectNum", max);
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return put("previewImage", enable);
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return put("isCamera", enable);
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        return put("enableCrop", enable);
    }

    public PictureSelectionModel circleDimmedLayer(boolean enable) {
        return put("circleDimmedLayer", enable);
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return put("aspectX", x).put("aspectY", y);
    }

    public PictureSelectionModel showCropFrame(boolean enable) {
        return put("showCropFrame", enable);
    }

    public PictureSelectionModel showCropGrid(boolean enable) {
        return put("showCropGrid", enable);
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        return put("freeStyleCropEnabled", enable);
    }

    public PictureSelectionModel rotateEnabled(boolean enable) {
        return put("rotateEnabled", enable);
    }

    public PictureSelectionModel scaleEnabled(boolean enable) {
        return put("scaleEnabled", enable);
    }

    public PictureSelectionModel isDragFrame(boolean enable) {
        return put("isDragFrame", enable);
    }

    public PictureSelectionModel compress(boolean enable) {
        return put("compress", enable);
    }

    /** Files up to this many KB are left uncompressed. */
    public PictureSelectionModel minimumCompressSize(int kb) {
        return put("minimumCompressSize", kb);
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, PictureSelectorActivity.class).putExtras(options), requestCode);
    }
}
