/*
 * Opens the login screen to check what it does on start and to check its keyboard helper. The
 * first test puts a 5 MiB file and later a 1.5 GiB file in the cache directory. It opens the
 * screen once without permissions and once after granting exactly the set it asked for. It expects
 * the cache to survive the first open and to be empty after the second.
 */
package com.sydalix.quercircle.activity;

import android.Manifest;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.sydalix.quercircle.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseActivityTest extends AppTest {

    /**
     * Creates the file, or cuts it, to exactly size bytes in the app's cache directory, without
     * writing any content.
     */
    private static File cacheFile(String name, long size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size); // sparse: no disk space used
        }
        return f;
    }

    @Test
    public void everyScreenAsksForPermissionsAndClearsAGigabyteCache() throws Exception {
        // 5 << 20 is 5,242,880 bytes (5 MiB); this file still exists after the first open.
        File small = cacheFile("small", 5 << 20);
        LoginTelActivity first = open(LoginTelActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        // 2 is the request code the screen asks with.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, request.requestedPermissions);
        assertTrue(small.exists());

        // 1536 << 20 is 1,610,612,736 bytes (1.5 GiB). After the second open both files are gone,
        // so the whole cache is cleared and not only the large file.
        File big = cacheFile("big", 1536L << 20);
        // Granting exactly the requested set is what keeps the second open from asking again, as
        // the null request below checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        LoginTelActivity second = open(LoginTelActivity.class);
        assertEquals(null, shadowOf(second).getLastRequestedPermission());
        assertFalse(big.exists());
        assertFalse(small.exists());
    }

    @Test
    public void showKeyBoardShowsTheKeyboard() {
        LoginTelActivity screen = open(LoginTelActivity.class);
        screen.showKeyBoard(screen.findViewById(com.sydalix.quercircle.R.id.phone_num));
        assertTrue(shadowOf((InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }
}
