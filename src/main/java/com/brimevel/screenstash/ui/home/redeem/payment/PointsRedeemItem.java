/*
 * A redeem option that pairs a points value with a rewards value and a currency. Unlike
 * AppsRedeemItem, it takes its RedeemType and listener from the caller, which picks PAYPAL or
 * GIFTCARD.
 */
package com.brimevel.screenstash.ui.home.redeem.payment;

import com.brimevel.screenstash.ui.home.redeem.RedeemCallback;

public class PointsRedeemItem extends RedeemItem {

    private final int points;
    private final int rewards;
    private String currency;

    public PointsRedeemItem(int points, int rewards, String currency, RedeemType type, RedeemCallback listener) {
        this.points = points;
        this.rewards = rewards;
        this.currency = currency;
        this.listener = listener;
        this.type = type;
    }

    public int getRewards() {
        return rewards;
    }

    public int getPoints() {
        return points;
    }

    public String getCurrency() {
        return currency;
    }
}
