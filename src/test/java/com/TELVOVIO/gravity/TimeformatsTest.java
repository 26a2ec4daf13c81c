/*
 * Pins the default time zone to UTC and the locale to UK, then checks the four Timeformats outputs
 * for one instant. It restores both defaults in finally, so later tests in the same JVM keep their
 * own defaults.
 */
package com.TELVOVIO.gravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class TimeformatsTest {
	@Test
	public void formatsTheFourWays() {
		TimeZone zone = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Locale.setDefault(Locale.UK);
		try {
			Timestamp t = new Timestamp(1299308889000L); // 2011-03-05 07:08:09 UTC
			assertEquals("5/03/2011", Timeformats.timestampToMonthDay(t));
			assertEquals("5/03/2011 07:08:09", Timeformats.timestampToMonthDayTime(t));
			assertEquals("Mar 05, 07:08", Timeformats.timestampToTaskTime(t));
			assertEquals("2011-03-05T07:08:09Z", Timeformats.timestampToHighriseTime(t));
			// A null timestamp yields null rather than throwing.
			assertNull(Timeformats.timestampToMonthDay(null));
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
			// Under Berlin time the Highrise form is unchanged, so it always formats in UTC with a
			// Z suffix.
			assertEquals("2011-03-05T07:08:09Z", Timeformats.timestampToHighriseTime(t));
		} finally {
			TimeZone.setDefault(zone);
			Locale.setDefault(locale);
		}
	}
}
