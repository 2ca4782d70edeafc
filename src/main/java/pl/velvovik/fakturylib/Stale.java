/*
 * Library-wide constants: setting key strings, plus shared static SimpleDateFormat instances for
 * the database date-time string, the short day-month display and date-only values. The date-only
 * format is used by FunkcjeLib to strip times.
 */
package pl.velvovik.fakturylib;

import java.text.SimpleDateFormat;

import pl.velvovik.fakturylib.Objects.Category;

public class Stale {
	// Preferences
	public static String SETTING_HIDE_PAID = "SETTING_HIDE_PAID";
	public static String SETTING_ALERT_ABOUT_PAYMENTS = "SETTING_ALERT_ABOUT_PAYMENTS";
	public static String SETTINGS_TIME_OF_ALERT = "SETTINGS_TIME_OF_ALERT";

	public static String SETTING_VISIBILITY = "SETTING_VISIBILITY";
	public static String SETTING_VISIBILITY2 = "SETTING_VISIBILITY2";
	
	public static SimpleDateFormat SDF_DBDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat SDF_ShortDateFormat = new SimpleDateFormat("dd-MMM");
	public static SimpleDateFormat SDF_DateWithoutTime = new SimpleDateFormat("yyyy-MM-dd");
	public static Category static_category = new Category(); //TODO: not nice. should be somewhere else
	
}
