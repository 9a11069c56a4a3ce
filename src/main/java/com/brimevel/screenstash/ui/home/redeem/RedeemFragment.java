/*
 * Shows three collapsible redeem sections, each opened and closed by tapping its title row. Views
 * are bound in onCreateView, and then onViewCreated builds a map that pairs each expandable
 * section with its title. onClick toggles the tapped section. Whenever it opens one, it collapses
 * every other key in that map, so at most one section stays open after an expand.
 */
package com.brimevel.screenstash.ui.home.redeem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.ui.home.HomeFragment;

import java.util.HashMap;

import net.cachapa.expandablelayout.ExpandableLayout;

public class RedeemFragment extends HomeFragment {

    @BindView(R.id.expandablePaypalCashRedeemContainer)
    ExpandableLayout expandablePaypalCashRedeemContainer;

    @BindView(R.id.expandableGiftCardRedeemContainer)
    ExpandableLayout expandableGiftCardRedeemContainer;

    @BindView(R.id.expandableAppsCashRedeemContainer)
    ExpandableLayout expandableAppsCashRedeemContainer;

    @BindView(R.id.paypalTitleContainer)
    LinearLayout paypalTitleContainer;

    @BindView(R.id.giftCardTitleContainer)
    LinearLayout giftCardTitleContainer;

    @BindView(R.id.appsTitleContainer)
    LinearLayout appsTitleContainer;

    // Map from an ExpandableLayout to its corresponding title container
    private HashMap<ExpandableLayout, LinearLayout> expandableToTitle;

    /**
     * @return a new instance of {@link RedeemFragment}
     */
    public static RedeemFragment newInstance() {
        // The arguments bundle is empty, since the fragment takes no parameters.
        Bundle args = new Bundle();

        RedeemFragment fragment = new RedeemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called when the fragment object is first created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates our main view for the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_redeem, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This must run after ButterKnife.bind in onCreateView, because the map keys are the bound
        // views; before binding they would all be null.
        bindTitleMap();
    }

    private void bindTitleMap() {
        expandableToTitle = new HashMap<>();
        expandableToTitle.put(expandablePaypalCashRedeemContainer, paypalTitleContainer);
        expandableToTitle.put(expandableGiftCardRedeemContainer, giftCardTitleContainer);
        expandableToTitle.put(expandableAppsCashRedeemContainer, appsTitleContainer);
    }

    @OnClick({R.id.paypalTitleContainer, R.id.giftCardTitleContainer, R.id.appsTitleContainer})
    public void onClick(View view) {
        // The apps section is the fallback: any clicked id other than the paypal and gift card
        // titles toggles expandableAppsCashRedeemContainer.
        ExpandableLayout selected = expandableAppsCashRedeemContainer;
        boolean expanding = true;
        switch (view.getId()) {
            case R.id.paypalTitleContainer:
                selected = expandablePaypalCashRedeemContainer;
                break;
            case R.id.giftCardTitleContainer:
                selected = expandableGiftCardRedeemContainer;
                break;
        }

        if (selected.isExpanded()) {
            selected.collapse();
            expanding = false;
        } else {
            selected.expand();
            expanding = true;
        }

        // If we are expanding, we should close any currently expanded options
        if (!expanding) {
            return;
        }

        // This loop iterates the map keys, so onClick depends on bindTitleMap having run; a null
        // map throws NullPointerException here.
        for (ExpandableLayout others : expandableToTitle.keySet()) {
            if (others == selected) {
                continue;
            }
            others.collapse();
        }
    }

}
