/*
 * Plays one video in a JzvdStd player using the path and title from the intent, starting at once.
 * Playback is released in onPause, and the back key goes to the player first.
 */
package com.sydalix.quercircle.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.sydalix.quercircle.R;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * 视频播放：播放 "videopath"
 */
public class PlayerVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_video);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String title = getIntent().getStringExtra("title");
        JzvdStd jzvdStd = findViewById(R.id.jz_video);
        // A missing title extra becomes an empty string.
        jzvdStd.setUp(getIntent().getStringExtra("videopath"), title == null ? "" : title);
        jzvdStd.startVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player whenever the screen leaves the foreground, so playback does not
        // continue in the background.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player consumed the key, for example to leave full
        // screen; only otherwise does the activity close.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
