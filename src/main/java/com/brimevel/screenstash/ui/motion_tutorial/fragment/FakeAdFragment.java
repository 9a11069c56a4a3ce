/*
 * Shows one fake ad image per tutorial page, picked by taking the page position modulo the number
 * of ads, so pages cycle through them. The position travels in the fragment's arguments, which the
 * system keeps when it re-creates the fragment.
 */
package com.brimevel.screenstash.ui.motion_tutorial.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimevel.screenstash.R;

/**
 * One page of the motion tutorial's mock lock screen: a fake ad image, chosen by the page's
 * position.
 */
public class FakeAdFragment extends Fragment {

    private static final String POSITION_KEY = "FakeAdFragment.POSITION_KEY";
    /**
     * Position 0 picks the first image, 1 the second, 2 the first again, and so on.
     */
    private static final int[] FAKE_ADS = {R.drawable.fake_ad_first, R.drawable.fake_ad_second};

    @BindView(R.id.fakeAdImageView)
    ImageView fakeAdIv;

    /**
     * The only way to set the position; a fragment made without it has no arguments to read in
     * onCreateView.
     */
    public static FakeAdFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(POSITION_KEY, position);
        FakeAdFragment fragment = new FakeAdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fake_ad, container, false);
        ButterKnife.bind(this, view);
        // A negative position gives a negative remainder in Java and so an index outside the
        // array.
        fakeAdIv.setImageResource(FAKE_ADS[getArguments().getInt(POSITION_KEY) % FAKE_ADS.length]);
        return view;
    }
}
