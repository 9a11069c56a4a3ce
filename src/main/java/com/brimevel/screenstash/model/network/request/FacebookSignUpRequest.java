/*
 * Sign-up request identified by a token instead of email and password; the constructor fills the
 * same inherited profile fields as the email variant.
 */
package com.brimevel.screenstash.model.network.request;

public class FacebookSignUpRequest extends SignUpRequest {

    public final String facebookToken;

    public FacebookSignUpRequest(String token, String name, boolean male, Long dob, String referral) {
        this.facebookToken = token;
        this.fullName = name;
        this.isMale = male;
        this.dateOfBirth = dob;
        this.referral = referral;
    }
}
