package com.brimevel.screenstash.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brimevel.screenstash.R;

import java.text.DateFormat;
import java.util.Date;

public class DateFormatter {

    /**
     * The date alone, in the default locale's medium style and time zone.
     */
    public static String format(long millis) {
        // A new formatter is made on each call, so no formatting state is shared between threads.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(millis));
    }

    /**
     * Opens the forgot-password page in the browser; without a browser nothing happens.
     */
    public static void openForgotPassword(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.url_forgot_password)));
        try {
            // With no app to open the link, the exception is logged and dropped.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
