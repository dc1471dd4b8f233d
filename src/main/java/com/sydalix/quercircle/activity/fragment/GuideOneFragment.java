/*
 * Inflates the fragment_guide_one layout as a static guide page with no other logic; passing a
 * null parent means the layout root's layout_ attributes get no parent to apply to.
 */
package com.sydalix.quercircle.activity.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydalix.quercircle.R;

public class GuideOneFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_one, null);
    }
}
