/*
 * Builds a redeem grid of type PAYPAL: each index shared by the user's points and rewards arrays
 * becomes a PointsRedeemItem that reports picks to the host activity, laid out in three columns.
 */
package com.brimevel.screenstash.ui.home.redeem;

import android.support.v7.widget.GridLayoutManager;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.ui.home.redeem.payment.PointsRedeemItem;
import com.brimevel.screenstash.ui.home.redeem.payment.RedeemItem;
import com.brimevel.screenstash.ui.home.redeem.payment.RedeemItem.RedeemType;

import java.util.ArrayList;
import java.util.List;

public class PayPalRedeemOptionsFragment extends BaseRedeemOptionsFragment {

    @Override
    public void setupOptions() {

        // If the host activity is not a RedeemCallback, nothing is set up and the grid stays
        // empty, rather than failing on the cast below.
        if (!(getActivity() instanceof RedeemCallback)) {
            return;
        }
        RedeemCallback listener = (RedeemCallback) getActivity();

        // Add payment options
        List<RedeemItem> actions = new ArrayList<>();
        // Pair points with rewards only up to the shorter of the two arrays
        int minSize = Math.min(apiService.getUser().points.length,
                apiService.getUser().rewards.length);
        // Example: a points array of length 2 and a rewards array of length 5 yield two options,
        // for indexes 0 and 1.
        for (int i = 0; i < minSize; i++) {
            actions.add(new PointsRedeemItem(
                    apiService.getUser().points[i],
                    apiService.getUser().rewards[i],
                    apiService.getUser().currency,
                    RedeemType.PAYPAL,
                    listener));
        }

        PaymentOptionsAdapter adapter = new PaymentOptionsAdapter(actions);
        // Keep span count 3 equal to the column count passed to GridSpacingDecoration.
        paymentOptionsRv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        paymentOptionsRv.setAdapter(adapter);

        int spacingPixels = getResources().getDimensionPixelSize(R.dimen.medium_margin);
        paymentOptionsRv.addItemDecoration(
                new GridSpacingDecoration(3, spacingPixels)
        );
        paymentOptionsRv.setItemAnimator(null);
        paymentOptionsRv.setNestedScrollingEnabled(false);
    }
}
