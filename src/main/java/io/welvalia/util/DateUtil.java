/*
 * Converts between Date and strings in the pattern from Control, and tests how much time has
 * passed since a given date.
 */
package io.welvalia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	
	public static Date stringToDate(String dateString) {
		
		// A parse failure is swallowed and leaves date null, so callers must check for null.
		SimpleDateFormat format = null;
		Date date = null;
		try {
			format = new SimpleDateFormat(Control.simpleDateFormat, Locale.ENGLISH);
			date = format.parse(dateString);
		} catch (ParseException e) {
		}
		
		return date;
	    
	}
	
	public static String dateToString(Date date) {
		SimpleDateFormat df = new SimpleDateFormat(Control.simpleDateFormat, Locale.ENGLISH);
	    return df.format(date);
	}
	
	public static Boolean isDateDayLater(Date initial) {
		Date now = new Date();
		// One day is 86,400,000 ms, which still fits in an int; the test is strictly greater, so
		// exactly one day later returns false.
		if (now.getTime() - initial.getTime() > (1000*60*60*24)) {
		    return true;
		}
		else {
			return false;
		}
	}
	
	public static Boolean isDateHourLater(Date initial) {
		Date now = new Date();
		if (now.getTime() - initial.getTime() > (1000*60*60)) {
		    return true;
		}
		else {
			return false;
		}
	}
}
