/*
 * Abstract base with the profile fields that both sign-up subclasses assign.
 */
package com.brimevel.screenstash.model.network.request;

public abstract class SignUpRequest {

    public boolean isMale;

    public String fullName;

    public String referral;

    public Long dateOfBirth;

}
