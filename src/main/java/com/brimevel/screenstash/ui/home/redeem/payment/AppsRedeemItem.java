/*
 * Describes a redeem option tied to one of three app offers, carrying a display amount and a
 * currency as strings; its type is always APPS.
 */
package com.brimevel.screenstash.ui.home.redeem.payment;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.ui.home.redeem.RedeemCallback;

public class AppsRedeemItem extends RedeemItem {

    public enum AppsOffer {
        ZAP_SURVEYS,
        FISH_MONEY,
        MOVIE_MONEY
    }

    private AppsOffer offer;
    private String amount;
    private String currency;

    public AppsRedeemItem(AppsOffer offer, String amount, String currency, RedeemCallback listener) {
        this.offer = offer;
        this.amount = amount;
        this.currency = currency;
        this.listener = listener;
        this.type = RedeemType.APPS;
    }

    public AppsOffer getOffer() {
        return offer;
    }

    /**
     * MOVIE_MONEY and any other constant fall to the default label; a null offer throws
     * NullPointerException at the switch.
     */
    public int getLabelRes() {
        switch (offer) {
            case ZAP_SURVEYS: return R.string.zap_surveys;
            case FISH_MONEY: return R.string.fish_for_money;
            default: return R.string.movie_money;
        }
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
