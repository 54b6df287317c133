/*
 * Writes and reads timestamps in one fixed pattern with the US locale, so any text from
 * getCurrentDateTime parses back in getDateForString. Each call builds a new SimpleDateFormat
 * because that class keeps state between calls.
 */
package com.talnenia.fitDankBaby.Model;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts the dates stored as text in PreviousTasks.
 */
public class DateManager {

	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String getCurrentDateTime() {
		return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date());
	}

	/**
	 * @return the date of a text written by getCurrentDateTime, or null if it can't be read.
	 */
	public static Date getDateForString(String dateString) {
		try {
			return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(dateString);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getShortDateString(Date date) {
		// Uses the default locale, unlike the stored pattern, so the displayed text varies by
		// device while the stored text does not.
		return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
	}
}
