/*
 * Sign-up request with email and password; the constructor also fills the profile fields inherited
 * from the sign-up base, and dob is a boxed Long, so it may be null.
 */
package com.brimevel.screenstash.model.network.request;

public class EmailSignUpRequest extends SignUpRequest {

    public final String email;
    public final String password;

    public EmailSignUpRequest(String email, String password, String name, boolean male, Long dob, String referral) {
        this.email = email;
        this.password = password;
        this.fullName = name;
        this.isMale = male;
        this.dateOfBirth = dob;
        this.referral = referral;
    }
}
