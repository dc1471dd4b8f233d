package com.sydalix.quercircle.listener;

import android.view.View;

public interface DeleteOnClickListener {
    /**
     * Receives the clicked view, its list position, the item's id and the comment row it sits in.
     */
    void OnClick(View view, int position,String id,int commentPosition);

}
