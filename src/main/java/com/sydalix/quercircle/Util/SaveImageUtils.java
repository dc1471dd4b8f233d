package com.sydalix.quercircle.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the picture shown in a view to the shared Pictures folder so the gallery lists it.
 */
public class SaveImageUtils {

    public static void saveFile(View view, Context context) {
        try {
            Bitmap bitmap = getBitmap(view);
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            // Tells the media scanner so the picture shows up in the gallery at once.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                    new String[]{"image/jpeg"}, null);
            ToastUtil.shortToast(context, "图片已保存至" + file.getParent());
        } catch (Exception e) {
            ToastUtil.shortToast(context, "保存失败");
        }
    }

    /**
     * The image's own bitmap when the view is an ImageView showing one, else the view drawn as it
     * is on screen.
     */
    private static Bitmap getBitmap(View view) {
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
