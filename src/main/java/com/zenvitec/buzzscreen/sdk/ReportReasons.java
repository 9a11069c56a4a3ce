package com.zenvitec.buzzscreen.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the reasons a user can give when reporting a campaign, each with the numeric code that
 * reportCampaign sends and a string resource for its label. getReasons gives the display order,
 * which puts ETC last even though its code is 1.
 */
class ReportReasons {
    private final static String TAG = "f";

    enum ReportReason {
        ETC(1, R.string.bs_report_message_etc),
        SEXUALLY_INAPPROPRIATE(2, R.string.bs_report_message_sexually_inappropriate),
        VIOLENT_OR_PROHIBITED(3, R.string.bs_report_message_violent_or_prohibited),
        OFFENSIVE(4, R.string.bs_report_message_offensive),
        MISLEADING_OR_SCAM(5, R.string.bs_report_message_misleading_or_scam),
        DISAGREE_WITH_IT(6, R.string.bs_report_message_disagree_with_it);

        private final int code;
        private final int messageResId;
        /**
         * Filled by the static block once all constants exist. getReasons returns this list
         * itself, so a caller that changes it changes it for everyone.
         */
        private static final List<ReportReason> reasons = new ArrayList<>();

        static {
            reasons.add(SEXUALLY_INAPPROPRIATE);
            reasons.add(VIOLENT_OR_PROHIBITED);
            reasons.add(OFFENSIVE);
            reasons.add(MISLEADING_OR_SCAM);
            reasons.add(DISAGREE_WITH_IT);
            reasons.add(ETC);
        }

        ReportReason(int code, int messageResId) {
            this.code = code;
            this.messageResId = messageResId;
        }

        static List<ReportReason> getReasons() {
            return reasons;
        }

        int getCode() {
            return code;
        }

        String getMessage(Context context) {
            // The label is resolved from the given context's resources at call time.
            return context.getString(messageResId);
        }
    }
}
