/*
 * Base for every redeem option: it holds the type and the callback, and select reports the item to
 * that callback.
 */
package com.brimevel.screenstash.ui.home.redeem.payment;

import com.brimevel.screenstash.ui.home.redeem.RedeemCallback;

public abstract class RedeemItem {
    public enum RedeemType {
        PAYPAL,
        GIFTCARD,
        APPS
    }

    protected RedeemCallback listener;
    protected RedeemType type;

    public RedeemCallback getListener() {
        return listener;
    }

    public RedeemType getType() {
        return type;
    }

    /**
     * A null listener makes this throw NullPointerException.
     */
    public void select() {
        getListener().onSelected(this);
    }
}
