/*
 * Mutable holder for a user's profile, login state, point balance and reward tables, filled by one
 * constructor that assigns every argument to its field of the same name.
 */
package com.brimevel.screenstash.model.entities;

import java.util.Date;

public class User {

    public String name;

    public Date dob;

    public boolean maleGender;

    public boolean authed;

    public String uid;

    public long redeemablePoints;
    public int minPointsToTransfer;

    public String currency;
    /**
     * Boxed, so unlike the primitive fields it may be null.
     */
    public Float multiplier;
    /**
     * points and rewards are separate arrays; the constructor stores the given references as they
     * are and does not check that their lengths match.
     */
    public int[] points;
    public int[] rewards;

    public String peanutLabsUid;

    public String token;

    public User(String name, Date dob, boolean maleGender, boolean authed, String uid, long redeemablePoints, int minPointsToTransfer, String currency, Float multiplier, int[] points, int[] rewards, String peanutLabsUid, String token) {
        this.name = name;
        this.dob = dob;
        this.maleGender = maleGender;
        this.authed = authed;
        this.uid = uid;
        this.redeemablePoints = redeemablePoints;
        this.minPointsToTransfer = minPointsToTransfer;
        this.currency = currency;
        this.multiplier = multiplier;
        this.points = points;
        this.rewards = rewards;
        this.peanutLabsUid = peanutLabsUid;
        this.token = token;
    }
}
