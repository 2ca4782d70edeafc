/*
 * Exercises the XML backup round trip and the data-erase button against a real DatabaseHelper and
 * the bills list activity. dane turns every bill and category into a list of strings, and each
 * test compares that snapshot before and after an export, a failed or refused import, or an erase.
 * Export, import and erase run on their own threads, so the tests wait with czekajNa or poWatku
 * before reading files, toasts or the database. Backups are found by listing the export directory
 * on external storage.
 */
package pl.velvovik.fakturylib.exportImport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import pl.velvovik.fakturylib.Ekran;
import pl.velvovik.fakturylib.Objects.Bill;
import pl.velvovik.fakturylib.Objects.Category;
import pl.velvovik.fakturylib.R;
import pl.velvovik.fakturylib.bills.BillsActivityLib;
import pl.velvovik.fakturylib.db.DatabaseHelper;
import pl.velvovik.fakturylib.settings.SettingsActivity;

public class BackupTest extends Ekran {

	private File katalog() {
		return new File(Environment.getExternalStorageDirectory(), app.getString(R.string.exportDirectory));
	}

	private String[] kopie() {
		// File.list returns null when the directory does not exist yet, and that case is reported
		// as no backups.
		String[] pliki = katalog().list();
		return pliki == null ? new String[0] : pliki;
	}

	/** Every bill, hidden from the list or not, and every category, field by field. */
	private List<String> dane() {
		DatabaseHelper db = new DatabaseHelper(app);
		List<String> dane = new ArrayList<String>();
		for (Bill b : db.getAllBills(db.get_Key_Bill_ID(), false, false)) {
			dane.add(String.join("|", b.getFieldsAsArray()));
		}
		for (Category c : db.getAllCategories(true)) {
			dane.add(c.getID() + "|" + c.getName());
		}
		db.close();
		return dane;
	}

	private void przykladoweDane() {
		DatabaseHelper db = new DatabaseHelper(app);
		// The first added category is expected to get id 1, which Prąd uses and which the first
		// test later renames.
		db.addCategory(new Category("Media"));
		db.close();
		Bill prad = faktura("Prąd", 3, Bill.cStatusFakturyDoZaplaty);
		prad.setCatID(1);
		prad.setAmount(10.5f);
		zapisz(prad, faktura("Gaz", -2, Bill.cStatusFakturyZaplacona));
	}

	/**
	 * Starts the import, picks the backup at index plik in the file dialog, confirms the second
	 * dialog and waits for the import thread.
	 */
	private void importuj(BillsActivityLib l, int plik) throws InterruptedException {
		new ImportXML(l).doImport();
		shadowOf(dialog()).clickOnItem(plik);
		idle();
		kliknij(dialog(), AlertDialog.BUTTON_POSITIVE);
		poWatku();
	}

	@Test
	public void exportThenImportGivesBackTheBillsAndCategories() throws Exception {
		przykladoweDane();
		// hidden from the list by the visibility windows: paid long ago, due after the window
		zapisz(faktura("Czynsz", -30, Bill.cStatusFakturyZaplacona), faktura("Podatek", 90, Bill.cStatusFakturyDoZaplaty));
		List<String> przed = dane();
		BillsActivityLib l = startListy();
		DatabaseHelper db = new DatabaseHelper(app);
		// Set after the list has started, so the only list that hides Gaz is the one refreshed
		// after the import.
		db.SettingSet_HidePaidBills(true);
		db.close();
		shadowOf(l).clickMenuItem(R.id.menu_billsExportXML);
		// written in the export's own thread, the main thread left idle
		czekajNa(() -> kopie().length == 1);
		String[] pliki = kopie();
		assertEquals(1, pliki.length);
		// The name is backup_ followed by year, month, day, hour and minute, for example
		// backup_2020-01-01-10-00.xml.
		assertEquals(true, pliki[0].matches("backup_\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.xml"));
		poWatku();
		assertEquals(app.getString(R.string.eksport_OK), ShadowToast.getTextOfLatestToast());

		db = new DatabaseHelper(app);
		// The bills are cleared, category 1 is renamed and Woda is added, so the equality below
		// shows that the import restores the category name and removes rows not in the backup.
		db.deleteAllBills();
		db.updateCategory(new Category(1, "Inna"));
		db.addBill(faktura("Woda", 1, Bill.cStatusFakturyDoZaplaty));
		db.close();
		importuj(l, 0);
		assertEquals(app.getString(R.string.import_OK), ShadowToast.getTextOfLatestToast());
		assertEquals(przed, dane());
		// refreshed by the import's broadcast, now with the paid bill hidden
		ListView lv = (ListView) l.findViewById(R.id.listView1);
		// Of the six bills, only Prąd is listed: Gaz and Czynsz are paid and hidden, and Podatek
		// falls outside the window.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Prąd", tekst(lv, 0, R.id.tvBillName));
		assertEquals("Media", tekst(lv, 0, R.id.tvCategory));
	}

	@Test
	public void exportOfNothingWritesNoFileAndOfCategoriesAloneImports() throws Exception {
		BillsActivityLib l = startListy();
		menu(l, R.id.menu_billsExportXML);
		poWatku();
		assertEquals(app.getString(R.string.nie_ma_nic_do_wyeksportowania), ShadowToast.getTextOfLatestToast());
		// An empty database produces a toast and no file.
		assertEquals(0, kopie().length);

		DatabaseHelper db = new DatabaseHelper(app);
		db.addCategory(new Category("Media"));
		db.close();
		List<String> przed = dane();
		menu(l, R.id.menu_billsExportXML);
		poWatku();
		db = new DatabaseHelper(app);
		// Deletes the categories so the import has something to restore from a backup that holds
		// categories alone.
		db.deleteAllCategories(true);
		db.close();
		importuj(l, 0);
		assertEquals(app.getString(R.string.import_OK), ShadowToast.getTextOfLatestToast());
		assertEquals(przed, dane());
	}

	@Test
	public void importWithoutFilesOrFromABrokenFileKeepsTheData() throws Exception {
		przykladoweDane();
		List<String> przed = dane();
		BillsActivityLib l = startListy();
		new ImportXML(l).doImport();
		assertEquals(app.getString(R.string.nie_ma_plikow_do_importu), ShadowToast.getTextOfLatestToast());

		katalog().mkdirs();
		FileWriter w = new FileWriter(new File(katalog(), "backup_2020-01-01-10-00.xml"));
		// Truncated XML must make the import fail with its toast before any existing row is
		// changed.
		w.write("<billsBackup><bill _id=");
		w.close();
		importuj(l, 0);
		assertEquals(app.getString(R.string.problem_importu_XML), ShadowToast.getTextOfLatestToast());
		assertEquals(przed, dane());
	}

	@Test
	public void freeEditionOffersThePROVersionInsteadOfImport() throws Exception {
		przykladoweDane();
		List<String> przed = dane();
		BillsActivityLib l = startListy();
		menu(l, R.id.menu_billsExportXML);
		poWatku();

		menu(l, R.id.menu_billsImportXML);
		// In this build the import menu item shows the PRO dialog and no file chooser, and
		// confirming it opens the store page for the PRO package.
		assertEquals(app.getString(R.string.info_wersja_PRO), shadowOf(dialog()).getMessage().toString());
		kliknij(dialog(), AlertDialog.BUTTON_POSITIVE);
		Intent sklep = shadowOf(l).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sklep.getAction());
		assertEquals("market://details?id=" + app.getString(R.string.nazwa_pakietu_wersji_PRO), sklep.getDataString());
		assertEquals(przed, dane());
	}

	@Test
	public void eraseFromTheSettingsKeepsOnlyTheNoCategoryRow() throws Exception {
		przykladoweDane();
		List<String> przed = dane();
		BillsActivityLib l = startListy();
		menu(l, R.id.menu_settings);
		SettingsActivity s = otworz(l, SettingsActivity.class).get();
		s.findViewById(R.id.buttonKasujDane).performClick();
		// Declining the confirmation leaves the data untouched.
		kliknij(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(przed, dane());

		s.findViewById(R.id.buttonKasujDane).performClick();
		potwierdz(dialog());
		// erased in the erase's own thread, the main thread left idle
		czekajNa(() -> dane().size() == 1);
		// Only category 0 is left, named from the brak_kategorii resource.
		assertArrayEquals(new Object[] { "0|" + app.getString(R.string.brak_kategorii) }, dane().toArray());
		poWatku();
		assertEquals(0, wroc().getAdapter().getCount());
	}
}
