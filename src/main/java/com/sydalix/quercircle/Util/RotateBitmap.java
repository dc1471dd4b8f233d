package com.sydalix.quercircle.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Some cameras (Samsung among them) store photos sideways with an EXIF rotation tag. This returns
 * a file whose pixels are upright, for uploading.
 */
public class RotateBitmap {

    /**
     * Returns the picked file itself when it needs no rotation (or cannot be read), otherwise a
     * rotated JPEG copy in the temp directory.
     */
    public static File samsungPhoneSetting(String path) {
        File source = new File(path);
        int degrees;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            return source;
        }
        if (degrees == 0) {
            return source;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try {
            File out = File.createTempFile("rotated", ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            return out;
        } catch (IOException e) {
            return source;
        }
    }
}
