/*
 * Checks what DatabaseHelper does when it opens a FakturyDB file written with an older schema.
 * staraBaza writes that file straight through SQLiteDatabase, with settings, two categories and
 * one bill, and stamps it with a given version. Each test then opens a DatabaseHelper on the same
 * file and asserts whether the old rows survived or were replaced by defaults.
 */
package pl.velvovik.fakturylib.db;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;

import org.junit.Test;

import pl.velvovik.fakturylib.Ekran;
import pl.velvovik.fakturylib.Objects.Bill;
import pl.velvovik.fakturylib.R;

public class DatabaseUpgradeTest extends Ekran {

	/** FakturyDB as an older version of the program left it. */
	private void staraBaza(int wersja) {
		File plik = app.getDatabasePath("FakturyDB");
		// The parent directory is created because openOrCreateDatabase does not create missing
		// directories.
		plik.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(plik, null);
		db.execSQL("CREATE TABLE FAKTURA (idFaktura INTEGER PRIMARY KEY, opisFaktury TEXT, terminPlatnosci TEXT,"
				+ " dataPlatnosci TEXT, czyZaplacona BIT, idKategoria INTEGER DEFAULT 0, przypomnienie INTEGER DEFAULT 1,"
				+ " kwota INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE KATEGORIA (idKategoria INTEGER PRIMARY KEY, nazwaKategorii TEXT)");
		db.execSQL("CREATE TABLE USTAWIENIA (idUstawnienia INTEGER PRIMARY KEY, parametr TEXT, wartosc TEXT)");
		db.execSQL("insert into USTAWIENIA values (1, 'SETTING_HIDE_PAID', '0'), (2, 'SETTING_ALERT_ABOUT_PAYMENTS', '1'),"
				+ " (3, 'SETTINGS_TIME_OF_ALERT', '08:15')");
		db.execSQL("insert into KATEGORIA values (0, 'brak'), (1, 'Media')");
		// Bill 7 is unpaid, in category 1, with amount 1250; its due-date text comes from a
		// helper-built Bill, so it uses the program's own format.
		db.execSQL("insert into FAKTURA values (7, 'Prąd', '" + faktura("", 3, 0).getTerminPlatnosciStr() + "', null, 0, 1, 2, 1250)");
		// The stored version alone separates the two tests: 21 discards the data, 26 keeps it.
		db.setVersion(wersja);
		db.close();
	}

	@Test
	public void upgradeFromBefore22StartsAfresh() {
		staraBaza(21);
		DatabaseHelper db = new DatabaseHelper(app);
		// Bill 7 is gone and the alert time is 10:00, not the stored 08:15, so nothing from
		// version 21 is carried over.
		assertEquals(0, db.getBillsCount());
		assertEquals(app.getString(R.string.brak_kategorii), db.getCategory(0).getName());
		assertEquals("10:00", db.SettingGet_TimeOfAlert());
		assertEquals(60, (int) db.SettingGet_Visibility2());
		db.close();
	}

	@Test
	public void upgradeFrom26AddsRepeatsAndVisibilityAndKeepsTheBills() {
		staraBaza(26);
		DatabaseHelper db = new DatabaseHelper(app);
		List<Bill> faktury = db.getAllBills(db.get_Key_Bill_ID(), false);
		assertEquals(1, faktury.size());
		Bill prad = faktury.get(0);
		assertEquals(7, prad.getID());
		// The stored 1250 comes back as 12.5, so the amount column holds hundredths.
		assertEquals(12.5f, prad.getAmount(), 0f);
		assertEquals(0, prad.getInterval());
		assertEquals("08:15", db.SettingGet_TimeOfAlert());
		// The old settings had no visibility rows, so 14 and 60 come from the upgrade, while 08:15
		// shows the existing rows were kept.
		assertEquals(14, (int) db.SettingGet_Visibility());
		assertEquals(60, (int) db.SettingGet_Visibility2());
		db.close();
	}
}
