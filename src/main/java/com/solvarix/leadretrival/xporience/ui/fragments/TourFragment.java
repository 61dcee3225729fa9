/*
 * One page of the tour pager (TourPagerAdapter): it shows the layout it was created with.
 */
package com.solvarix.leadretrival.xporience.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class TourFragment extends Fragment {

    private static final String ARG_LAYOUT = "layout";

    /**
     * The layout id goes in the arguments, so a page recreated by the pager shows the same one.
     */
    public static TourFragment getNewInstance(int layoutId) {
        TourFragment fragment = new TourFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layoutId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt(ARG_LAYOUT), container, false);
    }
}
