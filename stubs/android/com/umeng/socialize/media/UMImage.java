// Stand-in for Umeng share and third-party login (not served by any registry here), written for this app: an image (here a drawable resource) used as a share thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) { this.resId = resId; }
}
