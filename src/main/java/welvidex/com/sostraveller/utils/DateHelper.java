/*
 * Shifts Date values by time zone offsets and formats them into short strings for display. The
 * Context overload of GUIDate shows only the time for today or tomorrow and the full day, month,
 * year and time otherwise. The language overload formats with a locale built from the given code.
 * GUIDateTomorrow returns the localized word for tomorrow or an empty string. Day comparisons use
 * the device's default time zone.
 */
package welvidex.com.sostraveller.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import welvidex.com.sostraveller.R;

public class DateHelper {

	private static final String HourFormat = "HH:mm";
	private static final String DateFormat = "dd/MM/yy HH:mm";
	private static final String DateFormatWithoutYear = "dd/MM HH:mm";

	/**
	 * These static formatters are shared by the Context overload of GUIDate, while the language
	 * overload builds its own.
	 */
	private static final DateFormat GUIDateFormat = new SimpleDateFormat(DateFormat);
	private static final DateFormat GUIHourFormat = new SimpleDateFormat(HourFormat);


	private SosTravellerApp app;

	public DateHelper() {
		app = SosTravellerApp.getInstance();
	}

	/**
	 * Shifts the current instant back by the default zone's offset. In a zone at UTC+2 the
	 * returned Date is two hours earlier than now, so rendering it locally shows the UTC
	 * wall-clock time.
	 */
	public static Date nowToUTC() {
		Date now = new Date();
		long milli=now.getTime();
		milli=milli-TimeZone.getDefault().getOffset(milli);
		return new Date(milli);
	}

	/**
	 * Adds only the whole-hour part of the offset: 3.0 adds 10,800,000 ms, and 5.5 is truncated by
	 * intValue to 5 hours.
	 */
	public static Date toUTC(Date date, Double offsetfromUTC) {
		long milli=date.getTime();
		milli=milli+(offsetfromUTC.intValue()*60*60*1000);
		return new Date(milli);
	}

	/**
	 * Both calendars are cut to midnight so that equals compares only the calendar day. A date
	 * tomorrow at 09:30 yields "09:30", and one next week yields the dd/MM/yy HH:mm form.
	 */
	public static String GUIDate(Date date, Context context) {
		String ret=GUIDateFormat.format(date);

		Calendar today=Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		Calendar tomorrow=(Calendar)today.clone();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);

		Calendar compare=Calendar.getInstance();
		compare.setTime(date);
		compare.set(Calendar.HOUR_OF_DAY, 0);
		compare.set(Calendar.MINUTE, 0);
		compare.set(Calendar.SECOND, 0);
		compare.set(Calendar.MILLISECOND, 0);

		if(compare.equals(today)){
			ret=GUIHourFormat.format(date);
		}

		if(compare.equals(tomorrow)){
			ret=GUIHourFormat.format(date);

		}

		return ret;
	}

	public static String GUIDate(Date date, String languageCode) {
		SimpleDateFormat sdfo = new SimpleDateFormat(DateFormat, new Locale(languageCode));

		String ret = sdfo.format(date);

		Calendar compare = Calendar.getInstance();
		try {
			compare.setTime(sdfo.parse(ret));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar tomorrow = Calendar.getInstance();
		try {
			tomorrow.setTime(sdfo.parse(ret));
			tomorrow.add(Calendar.DATE, 1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		boolean isToday = (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == (compare.get(Calendar.DAY_OF_YEAR)) && Calendar.getInstance().get(Calendar.YEAR) == compare.get(Calendar.YEAR));
		boolean isTomorrow = (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == (tomorrow.get(Calendar.DAY_OF_MONTH)));

		if (isToday) {
			sdfo = new SimpleDateFormat(HourFormat, new Locale(languageCode));
			ret = sdfo.format(date);
		} else if (isTomorrow) {
			sdfo = new SimpleDateFormat(DateFormatWithoutYear, new Locale(languageCode));
			ret = sdfo.format(date);

		} else {
			sdfo = new SimpleDateFormat(DateFormatWithoutYear, new Locale(languageCode));
			ret = sdfo.format(date);
		}

		return ret;
	}

	/**
	 * today is moved forward one day before it is truncated to midnight, so it holds the start of
	 * tomorrow.
	 */
	public static String GUIDateTomorrow(Date date, Context context) {
		String ret="";

		Calendar today=Calendar.getInstance();
		today.add(Calendar.DAY_OF_YEAR, 1);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		Calendar compare=Calendar.getInstance();
		compare.setTime(date);
		compare.set(Calendar.HOUR_OF_DAY, 0);
		compare.set(Calendar.MINUTE, 0);
		compare.set(Calendar.SECOND, 0);
		compare.set(Calendar.MILLISECOND, 0);

		if(compare.equals(today)){
			ret=context.getString(R.string.tomorrow);
		}

		return ret;
	}

}
