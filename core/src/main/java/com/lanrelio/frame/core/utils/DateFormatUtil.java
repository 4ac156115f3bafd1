package com.lanrelio.frame.core.utils;

import java.util.Date;

public class DateFormatUtil {

    /**
     * The date of the milliseconds since the epoch.
     */
    public static Date getDate(long millis) {
        // Negative millis give a date before the epoch.
        return new Date(millis);
    }
}
