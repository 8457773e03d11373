/*
 * Formats a millisecond time as year-month-day hour:minute in the default time zone.
 */
package com.ixroria.client.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/**
	 * Milliseconds to "yyyy-MM-dd HH:mm".
	 */
	public static String dateToStrLong2(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.format(new Date(time));
	}
}
