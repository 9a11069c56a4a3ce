/*
 * A points option that also carries a gift code; the code starts as null and is set after
 * construction through setGiftCode.
 */
package com.brimevel.screenstash.ui.home.redeem.payment;

import com.brimevel.screenstash.ui.home.redeem.RedeemCallback;

public class GiftCardRedeemItem extends PointsRedeemItem {
    private String giftCode;

    public GiftCardRedeemItem(int points, int rewards, String currency, RedeemType type, RedeemCallback listener) {
        super(points, rewards, currency, type, listener);
    }

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }
}
