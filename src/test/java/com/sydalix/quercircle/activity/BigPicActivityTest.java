/*
 * Drives the picture viewer with two image URLs from the local backend, starting on the second
 * page. It waits for that page's progress bar to finish and its bitmap to arrive. It then
 * long-presses the first page and cancels the dialog, and long-presses the second page and
 * confirms. The saved file's bytes must equal a JPEG encoding of the shown bitmap, and a tap must
 * close the viewer.
 */
package com.sydalix.quercircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BigPicActivityTest extends AppTest {

    @Test
    public void viewerPagesSavesOnLongPressAndClosesOnTap() throws Exception {
        ArrayList<String> imgs = new ArrayList<>(Arrays.asList(backend.baseUrl() + "static/one.png",
                backend.baseUrl() + "static/two.png"));
        // Position 1 selects the second URL of the list passed under "imgs".
        BigPicActivity big = open(BigPicActivity.class, new Intent().putExtra("position", 1).putStringArrayListExtra("imgs", imgs));
        ViewPager pager = big.findViewById(R.id.imgs_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Pager child index 1 is taken as the second page's view.
        View page = pager.getChildAt(1);
        ProgressBar progress = page.findViewById(R.id.progressBar3);
        // Gone with progress 100 means the download of the shown picture finished.
        waitUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(100, progress.getProgress());
        ImageView photo = page.findViewById(R.id.big_photo);
        // Loops the main looper until the view holds a BitmapDrawable, since the image arrives
        // from another thread.
        waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
        // A long press on the other picture, cancelled, does not change which one is saved.
        pager.getChildAt(0).findViewById(R.id.big_photo).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        photo.performLongClick();
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.sure).performClick();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The toast names the public Pictures directory as the place the file was saved.
        assertEquals("图片已保存至" + dir.getPath(), toast());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ((BitmapDrawable) photo.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // listFiles()[0] expects that directory to hold only the one saved file. The bytes match
        // only if the viewer wrote JPEG at quality 100 from the very bitmap that is shown.
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(dir.listFiles()[0].toPath()));
        photo.performClick();
        // A single tap on the photo finishes the viewer.
        assertTrue(big.isFinishing());
    }
}
