package com.zenvitec.feed.model;

/**
 * Stand-in for the feed module's user profile (see com.zenvitec.feed.Feed): it holds what the
 * lock-screen SDK hands on.
 */
public class UserProfile {
    private String userId = "";
    private int birthYear;
    private String gender = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
