/*
 * Shared static helpers for the library. The application's display name is chosen by comparing the
 * running package name with a string resource. Dates lose their time part through a
 * format-then-parse round trip. SetupAlarmManager reads the alert settings from DatabaseHelper and
 * either schedules or cancels a daily broadcast to AlarmReceiverLib, which counts pending bills
 * and shows or clears its notification. PokazKomunikat lets a worker thread show a toast by
 * posting to a Handler.
 */
package pl.velvovik.fakturylib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import pl.velvovik.fakturylib.db.DatabaseHelper;

public class FunkcjeLib {

	protected static final String TAG = FunkcjeLib.class.getSimpleName();

	public static String NazwaPelnaAplikacji(Context c) {
		// Only an exact match with the free-version package string gives the free name; any other
		// package name falls through to the PRO name.
		if (c.getPackageName().equals(
				c.getResources().getString(R.string.nazwa_pakietu_wersji_darmowej)))
			return c.getResources().getString(R.string.nazwa_programu_wersji_darmowej);
		else
			return c.getResources().getString(R.string.nazwa_programu_wersji_PRO);
	}

	public static Date DateWithoutTime(Date d) {
		Date dateWithoutTime = null;

		try {
			// Formatting with yyyy-MM-dd and parsing back gives local midnight, e.g. 2010-04-16
			// 21:05:30 becomes 2010-04-16 00:00:00. If parsing fails, the stack trace is printed
			// and null is returned.
			dateWithoutTime = Stale.SDF_DateWithoutTime
					.parse(Stale.SDF_DateWithoutTime.format(d));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateWithoutTime;
	}

	public static String DateWithoutTimeAsString(Date d) {
		return Stale.SDF_DateWithoutTime.format(d);
	}

	public static void SetupAlarmManager(Context c) {
		Log.d(TAG, "SetupAlarmManager");

		// Here we set up a repeating alarm with the AlarmManager. Every day at
		// the specified time,
		// our BroadcastReceiver will receive an intent and we'll count how
		// many pending bills there are.

		final AlarmManager am = (AlarmManager) c
				.getSystemService(Context.ALARM_SERVICE);
		final Intent intent = new Intent(c, AlarmReceiverLib.class);
		// The same request code and receiver intent are built on every call, so am.cancel in the
		// disabled branch matches the alarm set earlier, and FLAG_UPDATE_CURRENT reuses that
		// PendingIntent.
		PendingIntent pi = PendingIntent.getBroadcast(c, 42432432, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		final DatabaseHelper db = new DatabaseHelper(c);

		// Get alert settings
		if (db.SettingGet_AlertAboutPayments()) {

			final int hours = db.SettingGet_HoursOfAlert();
			final int minutes = db.SettingGet_MinutesOfAlert();
			db.close();

			// now
			final Calendar cal = Calendar.getInstance();
			// Example: it is now 14:30 and the alert is set for 09:00. Since 14 is not below 9, a
			// day is added and the first alert is tomorrow at 09:00. At exactly 09:00 the minute
			// check fails too, so the first alert is also tomorrow.
			int biezH = cal.get(Calendar.HOUR_OF_DAY);
			int biezM = cal.get(Calendar.MINUTE);

			// alert time already passed today => first alert tomorrow
			if (!((biezH < hours) || (biezH == hours && biezM < minutes))) {
				cal.add(Calendar.DAY_OF_YEAR, 1);
			}

			// The hour and minute are set after the day may have moved. Seconds and milliseconds
			// are zeroed so the alarm starts exactly on the minute.
			cal.set(Calendar.HOUR_OF_DAY, hours);
			cal.set(Calendar.MINUTE, minutes);

			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

			final long firstTime = cal.getTimeInMillis();

			// RTC_WAKEUP fires on wall-clock time even if the device is asleep, and the alarm then
			// repeats every INTERVAL_DAY after firstTime.
			am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, AlarmManager.INTERVAL_DAY, pi);

		} else {
			am.cancel(pi);
		}

		db.close();
	}

	// komunikat z watku roboczego pokazuje handler watku glownego
	public static void PokazKomunikat(Handler h, final Context c, final int tekst, final int czas) {
		// The Runnable runs on the handler's thread. The string resource is resolved only when it
		// runs, and czas is passed directly as the Toast duration.
		h.post(new Runnable() {
			public void run() {
				Toast.makeText(c, c.getResources().getString(tekst), czas).show();
			}
		});
	}
}
