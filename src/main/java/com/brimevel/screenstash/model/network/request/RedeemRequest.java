/*
 * Token-authenticated redemption request naming a method, an integer amount and an email address,
 * all fixed at construction.
 */
package com.brimevel.screenstash.model.network.request;

public class RedeemRequest extends BaseServerRequest {

    /**
     * String constants meant for the method field, in two groups separated by a blank line;
     * nothing here checks that method is one of them.
     */
    public static final String PAYPAL = "paypal";
    public static final String AMAZON_GIFT = "amazonegift";
    public static final String WALMART_GIFT = "walmartegift";
    public static final String GOOGLE_GIFT = "googleplayegift";

    public static final String ZAP_SURVEYS = "zapsurveys";
    public static final String FISH_FOR_MONEY = "fishformoney";
    public static final String MOVIE_MONEY = "moviemoney";

    public final String method;
    public final String email;
    public final int amount;

    public RedeemRequest(String token, String method, int amount, String email) {
        this.method = method;
        this.token = token;
        this.amount = amount;
        this.email = email;
    }
}
