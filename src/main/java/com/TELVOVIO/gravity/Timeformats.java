/*
 * Formats a Timestamp as text in four fixed patterns, each returning null for a null timestamp.
 */
package com.TELVOVIO.gravity;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Every call builds a new SimpleDateFormat, so no formatter is shared; output uses the default
 * locale and time zone, but for timestampToHighriseTime, which gives UTC.
 */
public class Timeformats {
	public static String timestampToMonthDay(Timestamp timestamp) {
		if (timestamp == null) return null;

		// d has no padding while MM does, so the ninth day of the third month prints as 9/03
		// followed by the four-digit year.
		DateFormat monthDayformatter = new SimpleDateFormat("d/MM/yyyy");

		return monthDayformatter.format(timestamp);
	}
	public static String timestampToMonthDayTime(Timestamp timestamp) {
		if (timestamp == null) return null;

		DateFormat formatter = new SimpleDateFormat("d/MM/yyyy HH:mm:ss");

		return formatter.format(timestamp);
	}
	public static String timestampToTaskTime(Timestamp timestamp) {
		if (timestamp == null) return null;

		// MMM gives an abbreviated month name in the default locale, and dd pads the day to two
		// digits.
		DateFormat formatter = new SimpleDateFormat("MMM dd, HH:mm");

		return formatter.format(timestamp);
	}
	public static String timestampToHighriseTime(Timestamp timestamp) {
		if (timestamp == null) return null;

		DateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd");
		DateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
		dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

		// Only the date part has slashes, so replacing them yields an ISO 8601 UTC form,
		// yyyy-MM-dd then T, HH:mm:ss and Z.
		return (dateFormatter.format(timestamp)+"T"+timeFormatter.format(timestamp)+"Z").replaceAll("/", "-");
	}
}
