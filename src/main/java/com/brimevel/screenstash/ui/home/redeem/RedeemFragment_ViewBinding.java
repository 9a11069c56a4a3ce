/*
 * Wires RedeemFragment to its layout. The constructor looks up the three title rows and three
 * expandable sections in the source view, stores them in the fragment's fields and routes clicks
 * on each title to RedeemFragment.onClick. The title views are also kept here, so unbind can
 * detach their click listeners. unbind clears every field it set and can be called only once.
 */
package com.brimevel.screenstash.ui.home.redeem;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

import net.cachapa.expandablelayout.ExpandableLayout;

public class RedeemFragment_ViewBinding implements Unbinder {
    private RedeemFragment target;

    /**
     * These are held only so unbind can remove the click listeners set in the constructor.
     */
    private View paypalTitleView;
    private View giftCardTitleView;
    private View appsTitleView;

    public RedeemFragment_ViewBinding(final RedeemFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout; the message names the
        // field and the method that need it.
        view = Utils.findRequiredView(source, R.id.paypalTitleContainer, "field 'paypalTitleContainer' and method 'onClick'");
        target.paypalTitleContainer = Utils.castView(view, R.id.paypalTitleContainer, "field 'paypalTitleContainer'", LinearLayout.class);
        paypalTitleView = view;
        // The debouncing listener drops a rapid repeat click, so a quick double tap does not
        // toggle a section twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.expandablePaypalCashRedeemContainer = Utils.findRequiredViewAsType(source, R.id.expandablePaypalCashRedeemContainer, "field 'expandablePaypalCashRedeemContainer'", ExpandableLayout.class);
        view = Utils.findRequiredView(source, R.id.giftCardTitleContainer, "field 'giftCardTitleContainer' and method 'onClick'");
        target.giftCardTitleContainer = Utils.castView(view, R.id.giftCardTitleContainer, "field 'giftCardTitleContainer'", LinearLayout.class);
        giftCardTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.expandableGiftCardRedeemContainer = Utils.findRequiredViewAsType(source, R.id.expandableGiftCardRedeemContainer, "field 'expandableGiftCardRedeemContainer'", ExpandableLayout.class);
        view = Utils.findRequiredView(source, R.id.appsTitleContainer, "field 'appsTitleContainer' and method 'onClick'");
        target.appsTitleContainer = Utils.castView(view, R.id.appsTitleContainer, "field 'appsTitleContainer'", LinearLayout.class);
        appsTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.expandableAppsCashRedeemContainer = Utils.findRequiredViewAsType(source, R.id.expandableAppsCashRedeemContainer, "field 'expandableAppsCashRedeemContainer'", ExpandableLayout.class);
    }

    @Override
    public void unbind() {
        RedeemFragment target = this.target;
        // target is set to null on the first call, so a second unbind throws IllegalStateException
        // instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.paypalTitleContainer = null;
        target.expandablePaypalCashRedeemContainer = null;
        target.giftCardTitleContainer = null;
        target.expandableGiftCardRedeemContainer = null;
        target.appsTitleContainer = null;
        target.expandableAppsCashRedeemContainer = null;

        // Listeners are removed through the stored views, because the fragment fields were set to
        // null just above.
        paypalTitleView.setOnClickListener(null);
        paypalTitleView = null;
        giftCardTitleView.setOnClickListener(null);
        giftCardTitleView = null;
        appsTitleView.setOnClickListener(null);
        appsTitleView = null;
    }
}
