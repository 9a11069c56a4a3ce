/*
 * Response with a nested user profile and rewards table; both references stay null unless
 * something assigns them.
 */
package com.brimevel.screenstash.model.network.response;

public class UserResponse extends BaseServerResponse {

    public class User {

        public String fullName;

        public boolean isMale;

        public int minPointsToTransfer;

        public long dateOfBirth;

        public long balance;

        public String uid;

        public String peanutLabsUid;
    }

    public class Rewards {

        /**
         * Floats here, while the entity User keeps rewards as int[].
         */
        public float[] rewards;

        public int[] points;

        public String currency;

        public Float multiplier;
    }

    public Rewards rewards;

    public User user;

}
