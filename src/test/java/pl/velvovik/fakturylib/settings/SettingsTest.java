/*
 * Drives the settings screen opened from the bills list and checks three things: what it shows,
 * what it saves to DatabaseHelper, and how the saved values change the list and the daily alert in
 * AlarmManager. ustawienia starts the list once, through the inherited lista field, and reopens
 * settings from its menu, so it can be called again after wroc. Saving from the menu finishes the
 * settings activity, and wroc reads the list that is shown again.
 */
package pl.velvovik.fakturylib.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import pl.velvovik.fakturylib.AlarmReceiverLib;
import pl.velvovik.fakturylib.Ekran;
import pl.velvovik.fakturylib.Objects.Bill;
import pl.velvovik.fakturylib.R;
import pl.velvovik.fakturylib.db.DatabaseHelper;

public class SettingsTest extends Ekran {

	private SettingsActivity ustawienia() {
		// The list is started only on the first call, so a second call reuses the running list
		// activity.
		if (lista == null) {
			startListy();
		}
		menu(lista.get(), R.id.menu_settings);
		return otworz(lista.get(), SettingsActivity.class).get();
	}

	private static EditText pole(SettingsActivity s, int id) {
		return (EditText) s.findViewById(id);
	}

	private static TimePicker godzina(SettingsActivity s, int h, int m) {
		TimePicker tp = (TimePicker) s.findViewById(R.id.timePickerPrzypomnienie);
		tp.setCurrentHour(h);
		tp.setCurrentMinute(m);
		return tp;
	}

	@Test
	public void settingsScreenShowsAndSavesTheStoredValues() {
		zapisz(faktura("zapłacona", -1, Bill.cStatusFakturyZaplacona), faktura("do zapłaty", 3, Bill.cStatusFakturyDoZaplaty));
		SettingsActivity s = ustawienia();
		CheckBox ukryj = (CheckBox) s.findViewById(R.id.checkBoxUkryjZaplacone);
		assertFalse(ukryj.isChecked());
		assertFalse(((CheckBox) s.findViewById(R.id.checkBoxPrzypominaj)).isChecked());
		TimePicker tp = (TimePicker) s.findViewById(R.id.timePickerPrzypomnienie);
		// The ":0" works only for a single-digit minute: hour 10 and minute 0 give "10:00".
		assertEquals("10:00", tp.getCurrentHour() + ":0" + tp.getCurrentMinute());
		assertEquals("14", pole(s, R.id.editTextDniWstecz).getText().toString());
		assertEquals("60", pole(s, R.id.editTextDniNaprzod).getText().toString());

		ukryj.setChecked(true);
		godzina(s, 7, 5);
		// 2000 days back is stored as 1000, as asserted below, so that setting is capped at 1000.
		pole(s, R.id.editTextDniWstecz).setText("2000");
		pole(s, R.id.editTextDniNaprzod).setText("30");
		menu(s, R.id.menu_SaveSettings);
		assertTrue(s.isFinishing());

		DatabaseHelper db = new DatabaseHelper(app);
		assertTrue(db.SettingGet_HidePaidBills());
		// Hour 7 and minute 5 are saved zero-padded as "07:05".
		assertEquals("07:05", db.SettingGet_TimeOfAlert());
		assertEquals(1000, (int) db.SettingGet_Visibility());
		assertEquals(30, (int) db.SettingGet_Visibility2());
		db.close();
		ListView lv = wroc();
		// With paid bills hidden, only the unpaid bill remains.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("do zapłaty", tekst(lv, 0, R.id.tvBillName));
	}

	@Test
	public void listFollowsTheVisibilityWindows() {
		zapisz(faktura("dawno zapłacona", -20, Bill.cStatusFakturyZaplacona), faktura("za 10 dni", 10, Bill.cStatusFakturyDoZaplaty));
		ListView lv = (ListView) startListy().findViewById(R.id.listView1);
		// With the default 14 days back, a bill paid 20 days ago is hidden, and one due in 10 days
		// is inside the 60 days ahead.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("za 10 dni", tekst(lv, 0, R.id.tvBillName));

		SettingsActivity s = ustawienia();
		pole(s, R.id.editTextDniWstecz).setText("30");
		pole(s, R.id.editTextDniNaprzod).setText("5");
		menu(s, R.id.menu_SaveSettings);
		// With 30 days back and 5 ahead the result flips: the paid bill shows and the one due in
		// 10 days drops out.
		lv = wroc();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("dawno zapłacona", tekst(lv, 0, R.id.tvBillName));
	}

	@Test
	public void savingSchedulesTheDailyAlertOrCancelsIt() {
		SettingsActivity s = ustawienia();
		((CheckBox) s.findViewById(R.id.checkBoxPrzypominaj)).setChecked(true);
		godzina(s, 0, 0);
		menu(s, R.id.menu_SaveSettings);

		ShadowAlarmManager alarmy = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarmy.peekNextScheduledAlarm();
		// 00:00 has always passed today: the first alert is tomorrow
		Calendar jutro = Calendar.getInstance();
		jutro.add(Calendar.DAY_OF_YEAR, 1);
		jutro.set(Calendar.HOUR_OF_DAY, 0);
		jutro.set(Calendar.MINUTE, 0);
		jutro.set(Calendar.SECOND, 0);
		jutro.set(Calendar.MILLISECOND, 0);
		assertEquals(jutro.getTimeInMillis(), alarm.triggerAtTime);
		// The alarm repeats daily and its PendingIntent targets AlarmReceiverLib.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertEquals(AlarmReceiverLib.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		wroc();
		s = ustawienia();
		((CheckBox) s.findViewById(R.id.checkBoxPrzypominaj)).setChecked(false);
		menu(s, R.id.menu_SaveSettings);
		// Saving with reminders off cancels the alarm and leaves none scheduled.
		assertEquals(0, alarmy.getScheduledAlarms().size());
	}
}
