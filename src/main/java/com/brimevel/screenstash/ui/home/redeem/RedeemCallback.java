/*
 * Receives the RedeemItem the user picked; RedeemItem.select calls onSelected with itself.
 */
package com.brimevel.screenstash.ui.home.redeem;

import com.brimevel.screenstash.ui.home.redeem.payment.RedeemItem;

public interface RedeemCallback {
    void onSelected(RedeemItem selected);
}
