/*
 * Estimate result: a point count and its reward amount in a currency.
 */
package com.brimevel.screenstash.model.network.response;

public class EstimateResponse extends BaseServerResponse {

    public Integer points;

    public String rewardCurrency;

    public Double rewardAmount;
}
