/*
 * Edits the settings stored through DatabaseHelper. onCreate reads each value into the two
 * checkboxes, the 24-hour time picker and two day-count fields, then closes the helper. The save
 * menu item writes them all back, sets up the alarm again through FunkcjeLib and finishes. Cancel
 * finishes without writing, and the erase button hands the work to KasujDane.
 */
package pl.velvovik.fakturylib.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TimePicker;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import pl.velvovik.fakturylib.FunkcjeLib;
import pl.velvovik.fakturylib.R;
import pl.velvovik.fakturylib.db.DatabaseHelper;
import pl.velvovik.fakturylib.exportImport.KasujDane;

/**
 * Ustawienia programu, przechowywane w tabeli USTAWIENIA.
 */
public class SettingsActivity extends SherlockActivity {

	private static final String TAG = SettingsActivity.class.getSimpleName();
	CheckBox ukryjZaplacone;
	CheckBox przypominaj;
	TimePicker godzinaPrzypomnienia;
	EditText dniWstecz;
	EditText dniNaprzod;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		ukryjZaplacone = (CheckBox) findViewById(R.id.checkBoxUkryjZaplacone);
		przypominaj = (CheckBox) findViewById(R.id.checkBoxPrzypominaj);
		godzinaPrzypomnienia = (TimePicker) findViewById(R.id.timePickerPrzypomnienie);
		dniWstecz = (EditText) findViewById(R.id.editTextDniWstecz);
		dniNaprzod = (EditText) findViewById(R.id.editTextDniNaprzod);

		// A short-lived helper, opened only for loading and closed straight after; SaveSettings
		// opens its own.
		final DatabaseHelper db = new DatabaseHelper(getApplicationContext());
		ukryjZaplacone.setChecked(db.SettingGet_HidePaidBills());
		przypominaj.setChecked(db.SettingGet_AlertAboutPayments());
		godzinaPrzypomnienia.setIs24HourView(true);
		godzinaPrzypomnienia.setCurrentHour(db.SettingGet_HoursOfAlert());
		godzinaPrzypomnienia.setCurrentMinute(db.SettingGet_MinutesOfAlert());
		dniWstecz.setText(String.valueOf(db.SettingGet_Visibility()));
		dniNaprzod.setText(String.valueOf(db.SettingGet_Visibility2()));
		db.close();

		findViewById(R.id.buttonKasujDane).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new KasujDane(SettingsActivity.this).doErase();
			}
		});
	}

	/**
	 * Zapisuje ustawienia do bazy i ustawia na nowo codzienne przypomnienie.
	 */
	private void SaveSettings() {
		Log.d(TAG, "SaveSettings");
		final DatabaseHelper db = new DatabaseHelper(getApplicationContext());
		db.SettingSet_HidePaidBills(ukryjZaplacone.isChecked());
		db.SettingSet_AlertAboutPayments(przypominaj.isChecked());
		// Hour and minute are stored together as zero-padded text, e.g. 7 and 5 give 07:05, even
		// though they are read back as two separate values.
		db.SettingSet_TimeOfAlert(String.format("%02d:%02d",
				godzinaPrzypomnienia.getCurrentHour(),
				godzinaPrzypomnienia.getCurrentMinute()));
		// The leading 0 makes an empty field parse as 0 and leaves digits unchanged, e.g. 14
		// becomes 014 and parses as 14.
		db.SettingSet_Visibility(Integer.parseInt("0" + dniWstecz.getText()));
		db.SettingSet_Visibility2(Integer.parseInt("0" + dniNaprzod.getText()));
		db.close();
		FunkcjeLib.SetupAlarmManager(this);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_settings_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_SaveSettings) {
			SaveSettings();
		} else if (itemId == R.id.menu_CancelSettings) {
			finish();
		}
		// Returns true for every item, including items other than save and cancel, so no selection
		// reaches the base implementation.
		return true;
	}
}
