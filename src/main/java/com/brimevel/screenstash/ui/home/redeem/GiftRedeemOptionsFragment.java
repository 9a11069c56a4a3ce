/*
 * Builds the gift-card redeem screen: a three-column grid of options made from the current user's
 * data, plus a horizontal row of store choices. setupOptions pairs the user's points and rewards
 * arrays by index into GiftCardRedeemItem objects, each reporting to the host activity. When an
 * option is picked, onPaymentSelected stamps the gift code of the selected store onto the item
 * before passing it to the base handler. secondaryAdapter is created in setupOptions, so
 * setupOptions must run before any option is picked.
 */
package com.brimevel.screenstash.ui.home.redeem;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.ui.home.redeem.payment.GiftCardRedeemItem;
import com.brimevel.screenstash.ui.home.redeem.payment.RedeemItem;
import com.brimevel.screenstash.ui.home.redeem.payment.RedeemItem.RedeemType;

import java.util.ArrayList;
import java.util.List;

public class GiftRedeemOptionsFragment extends BaseRedeemOptionsFragment {
    private SecondaryItemAdapter secondaryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests field injection from the app component; setupOptions reads apiService, so it
        // must be set by then.
        LockScreenApp.getAppComponent().inject(this);
    }

    /**
     * Inflates our main view for the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_payment_options, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void setupOptions() {
        // The cast has no check, so the host activity must implement RedeemCallback or this throws
        // ClassCastException.
        RedeemCallback listener = (RedeemCallback) getActivity();

        // Add payment options
        List<RedeemItem> actions = new ArrayList<>();
        // Pair points with rewards only up to the shorter of the two arrays
        int minSize = Math.min(apiService.getUser().points.length,
                apiService.getUser().rewards.length);
        // Example: 4 points entries and 3 rewards entries give minSize 3, so indexes 0 to 2 become
        // options and the fourth points entry is left out.
        for (int i = 0; i < minSize; i++) {
            actions.add(new GiftCardRedeemItem(
                    apiService.getUser().points[i],
                    apiService.getUser().rewards[i],
                    apiService.getUser().currency,
                    RedeemType.GIFTCARD,
                    listener));
        }
        PaymentOptionsAdapter adapter = new PaymentOptionsAdapter(actions);
        // Span count 3 must match the 3 given to GridSpacingDecoration below, or the spacing is
        // worked out for the wrong number of columns.
        paymentOptionsRv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        paymentOptionsRv.setAdapter(adapter);

        int spacingPixels = getResources().getDimensionPixelSize(R.dimen.medium_margin);
        paymentOptionsRv.addItemDecoration(
                new GridSpacingDecoration(3, spacingPixels)
        );
        paymentOptionsRv.setItemAnimator(null);
        paymentOptionsRv.setNestedScrollingEnabled(false);

        List<OptionItem> secondaryItems = new ArrayList<>();
        // The order of these three items fixes the positions that onPaymentSelected maps to gift
        // codes; reordering them here needs the same change in its switch.
        secondaryItems.add(new OptionItem(R.drawable.google_play_selected, R.drawable.google_play_normal, R.string.redeem_google_play));
        secondaryItems.add(new OptionItem(R.drawable.amazon_selected, R.drawable.amazon_normal, R.string.redeem_amazon));
        secondaryItems.add(new OptionItem(R.drawable.walmart_selected, R.drawable.walmart_normal, R.string.redeem_walmart));

        secondaryAdapter = new SecondaryItemAdapter(secondaryItems);
        secondaryOptionRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        secondaryOptionRv.setAdapter(secondaryAdapter);
        secondaryOptionRv.setNestedScrollingEnabled(false);

        titleText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPaymentSelected(RedeemItem item) {
        GiftCardRedeemItem gItem = ((GiftCardRedeemItem) item);
        // Positions 0, 1 and 2 follow the order the items were added in setupOptions; any other
        // position leaves the gift code as it was, which is null if it was never set.
        switch (secondaryAdapter.getSelectedPosition()) {
            case 0:
                gItem.setGiftCode("googleplayegift");
                break;
            case 1:
                gItem.setGiftCode("amazonegift");
                break;
            case 2:
                gItem.setGiftCode("walmartegift");
                break;
            default:
                break;
        }
        super.onPaymentSelected(item);
    }
}
