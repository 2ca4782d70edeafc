/*
 * Drives the bill and category forms through the list screen the way a user would, then checks
 * both the list rows and the stored bills. Each test seeds the database and starts the list. It
 * then opens BillActivity from the menu, a row click or the context menu, edits fields and saves
 * from the menu. Finally it goes back with wroc so the list reloads. Stored bills are read ordered
 * by id, so get(0) is the first bill stored.
 */
package pl.velvovik.fakturylib.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.velvovik.fakturylib.Ekran;
import pl.velvovik.fakturylib.FunkcjeLib;
import pl.velvovik.fakturylib.Objects.Bill;
import pl.velvovik.fakturylib.Objects.Category;
import pl.velvovik.fakturylib.R;
import pl.velvovik.fakturylib.bills.BillsActivityLib;
import pl.velvovik.fakturylib.categories.CategoryActivity;
import pl.velvovik.fakturylib.db.DatabaseHelper;

public class BillJobsTest extends Ekran {

	/**
	 * The database assigns the id; the tests expect the first category added to get id 1.
	 */
	private void kategoria(String nazwa) {
		DatabaseHelper db = new DatabaseHelper(app);
		db.addCategory(new Category(nazwa));
		db.close();
	}

	private List<Bill> fakturyWgId() {
		DatabaseHelper db = new DatabaseHelper(app);
		List<Bill> wszystkie = db.getAllBills(db.get_Key_Bill_ID(), false);
		db.close();
		return wszystkie;
	}

	/**
	 * The selection reaches the spinner's listener only once the main looper runs, hence the idle.
	 */
	private static void wybierz(BillActivity b, int spinner, int pozycja) {
		((Spinner) b.findViewById(spinner)).setSelection(pozycja);
		idle();
	}

	@Test
	public void addBillFromTheMenu() {
		kategoria("Media");
		BillsActivityLib l = startListy();
		menu(l, R.id.menu_addBill);
		BillActivity b = otworz(l, BillActivity.class).get();
		((EditText) b.findViewById(R.id.editTextBillLabel)).setText("Prąd");
		((EditText) b.findViewById(R.id.editTextKwota)).setText("123.45");
		b.findViewById(R.id.buttonZmianaDaty).performClick();
		Calendar termin = Calendar.getInstance();
		termin.add(Calendar.DATE, 10);
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dp.updateDate(termin.get(Calendar.YEAR), termin.get(Calendar.MONTH), termin.get(Calendar.DAY_OF_MONTH));
		kliknij(dp, AlertDialog.BUTTON_POSITIVE);
		// Category position 1 is the one stored category, Media. As the assertions below show,
		// status position 1 is to pay, reminder position 3 is 3 and repeat position 3 is every one
		// month.
		wybierz(b, R.id.spinnerCategory, 1);
		wybierz(b, R.id.spinnerStatusFaktury, 1);
		wybierz(b, R.id.spinnerPrzypomnienie, 3);
		wybierz(b, R.id.spinnerPowtarzajCo, 3);
		menu(b, R.id.menu_SaveBill);

		ListView lv = wroc();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Prąd", tekst(lv, 0, R.id.tvBillName));
		assertEquals(NumberFormat.getCurrencyInstance().format(123.45f), tekst(lv, 0, R.id.tvKwota));
		assertEquals("Media", tekst(lv, 0, R.id.tvCategory));
		Bill zapisana = fakturyWgId().get(0);
		assertEquals(Bill.cStatusFakturyDoZaplaty, zapisana.getStatusFaktury());
		assertEquals(3, zapisana.getPrzypomnienie());
		assertEquals(Calendar.MONTH, zapisana.getInterval());
		assertEquals(1, zapisana.getIntervalCount());
		// The due date is stored at midnight, e.g. ten days from today as yyyy-MM-dd followed by
		// 00:00:00.
		assertEquals(String.format("%tF 00:00:00", termin), zapisana.getTerminPlatnosciStr());
	}

	@Test
	public void editBillFromARow() {
		Bill gaz = faktura("Gaz", 5, Bill.cStatusFakturyDoZaplaty);
		gaz.setAmount(50f);
		zapisz(gaz);
		BillsActivityLib l = startListy();
		ListView lv = (ListView) l.findViewById(R.id.listView1);
		// Context menu item 0 starts the form with the bill_id extra, 1 for the only bill stored;
		// reading that intent also takes it off the queue before the row click below.
		kontekst(lv, 0, 0);
		assertEquals(1, shadowOf(l).getNextStartedActivity().getIntExtra("bill_id", 0));

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		BillActivity b = otworz(l, BillActivity.class).get();
		assertEquals("Gaz", ((EditText) b.findViewById(R.id.editTextBillLabel)).getText().toString());
		EditText kwota = (EditText) b.findViewById(R.id.editTextKwota);
		assertEquals("50.0", kwota.getText().toString());
		// Status position 1 matches the to-pay status the bill was stored with.
		assertEquals(1, ((Spinner) b.findViewById(R.id.spinnerStatusFaktury)).getSelectedItemPosition());
		kwota.setText("75.5");
		menu(b, R.id.menu_SaveBill);

		lv = wroc();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(NumberFormat.getCurrencyInstance().format(75.5f), tekst(lv, 0, R.id.tvKwota));

		// a comma decimal, then a cleared amount
		String[] wpisane = { "12,5", "" };
		// Expected stored amounts, index for index with wpisane: 12,5 gives 12.5 and the empty
		// text gives 0.
		float[] zapisane = { 12.5f, 0f };
		for (int i = 0; i < wpisane.length; i++) {
			lv.performItemClick(lv.getChildAt(0), 0, 0);
			b = otworz(l, BillActivity.class).get();
			((EditText) b.findViewById(R.id.editTextKwota)).setText(wpisane[i]);
			menu(b, R.id.menu_SaveBill);
			// For both inputs the form closes on save, and the stored amount is compared exactly.
			assertTrue(b.isFinishing());
			assertEquals(zapisane[i], fakturyWgId().get(0).getAmount(), 0f);
		}
	}

	@Test
	public void copyBillFromTheContextMenu() {
		kategoria("Media");
		Bill woda = faktura("Woda", 3, Bill.cStatusFakturyDoZaplaty);
		woda.setAmount(30f);
		woda.setCatID(1);
		zapisz(woda);
		BillsActivityLib l = startListy();
		// Context menu item 2 opens a copy of the bill in a new form, which is saved unchanged.
		kontekst((ListView) l.findViewById(R.id.listView1), 0, 2);
		BillActivity b = otworz(l, BillActivity.class).get();
		menu(b, R.id.menu_SaveBill);

		assertEquals(2, wroc().getAdapter().getCount());
		List<Bill> faktury = fakturyWgId();
		Bill kopia = faktury.get(1);
		assertEquals(Bill.cStatusFakturyDoZaplaty, faktury.get(0).getStatusFaktury());
		assertEquals("Woda", kopia.getName());
		assertEquals(30f, kopia.getAmount(), 0f);
		assertEquals(1, kopia.getCatID());
		// The copy keeps the name, amount and category, but is unconfirmed and due today, while
		// the original keeps its status.
		assertEquals(Bill.cStatusFakturyNiezatwierdzona, kopia.getStatusFaktury());
		assertEquals(FunkcjeLib.DateWithoutTimeAsString(new java.util.Date()), kopia.getTerminPlatnosciOnlyDateStr());
	}

	@Test
	public void deleteBillAsksWithItsName() {
		zapisz(faktura("Gaz", 5, Bill.cStatusFakturyDoZaplaty));
		BillsActivityLib l = startListy();
		ListView lv = (ListView) l.findViewById(R.id.listView1);
		// Context menu item 1 asks before deleting and names the bill in quotes; the negative
		// button keeps the bill.
		kontekst(lv, 0, 1);
		assertEquals("Czy skasować fakturę 'Gaz'?", shadowOf(dialog()).getMessage().toString());
		kliknij(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, lv.getAdapter().getCount());

		kontekst(lv, 0, 1);
		kliknij(dialog(), AlertDialog.BUTTON_POSITIVE);
		// After the positive button the bill is gone from the adapter and from the database, and a
		// lookup by name gives null.
		assertEquals(0, ((ListView) l.findViewById(R.id.listView1)).getAdapter().getCount());
		assertEquals(0, fakturyWgId().size());
		DatabaseHelper db = new DatabaseHelper(app);
		assertNull(db.getBill("Gaz"));
		db.close();
	}

	@Test
	public void payingARepeatingBillAddsTheNextOnce() throws Exception {
		Bill czynsz = faktura("Czynsz", -2, Bill.cStatusFakturyDoZaplaty);
		czynsz.setInterval(Calendar.MONTH);
		czynsz.setIntervalCount(1);
		zapisz(czynsz);
		BillsActivityLib l = startListy();
		ListView lv = (ListView) l.findViewById(R.id.listView1);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		BillActivity b = otworz(l, BillActivity.class).get();
		// Status position 2 is paid. Saving a paid monthly bill adds its next occurrence and
		// reports it in a toast.
		wybierz(b, R.id.spinnerStatusFaktury, 2);
		menu(b, R.id.menu_SaveBill);
		assertEquals(app.getString(R.string.infoOUtworzeniuFakturyCyklicznej), ShadowToast.getTextOfLatestToast());

		lv = wroc();
		assertEquals(2, lv.getAdapter().getCount());
		List<Bill> faktury = fakturyWgId();
		assertEquals(Bill.cStatusFakturyZaplacona, faktury.get(0).getStatusFaktury());
		assertEquals(Bill.cStatusFakturyNiezatwierdzona, faktury.get(1).getStatusFaktury());
		// The added bill starts unconfirmed and is due on the paid bill's next payment term.
		assertEquals(faktury.get(0).getNextPaymentTermStr(), faktury.get(1).getTerminPlatnosciStr());

		// the paid bill is the older one, second on the list; saved again it adds none
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		b = otworz(l, BillActivity.class).get();
		assertEquals("Czynsz", ((EditText) b.findViewById(R.id.editTextBillLabel)).getText().toString());
		menu(b, R.id.menu_SaveBill);
		assertEquals(2, wroc().getAdapter().getCount());
	}

	@Test
	public void newCategoryFromTheBillForm() {
		kategoria("Media");
		BillsActivityLib l = startListy();
		menu(l, R.id.menu_addBill);
		ActivityController<BillActivity> f = otworz(l, BillActivity.class);
		BillActivity b = f.get();
		Spinner kategorie = (Spinner) b.findViewById(R.id.spinnerCategory);
		// The category spinner ends with a nowa_kategoria entry after the stored category. Picking
		// it starts CategoryActivity for a result with request code 998.
		assertEquals(app.getString(R.string.nowa_kategoria), ((Category) kategorie.getItemAtPosition(2)).getName());
		wybierz(b, R.id.spinnerCategory, 2);

		ShadowActivity.IntentForResult doKategorii = shadowOf(b).getNextStartedActivityForResult();
		assertEquals(998, doKategorii.requestCode);
		ActivityController<CategoryActivity> k = Robolectric.buildActivity(CategoryActivity.class, doKategorii.intent).setup();
		menu(k.get(), R.id.menu_SaveCategory);
		// Saving with an empty name shows a toast and keeps the form open.
		assertEquals(app.getString(R.string.info_brak_nazwy_kategorii), ShadowToast.getTextOfLatestToast());
		assertFalse(k.get().isFinishing());
		((EditText) k.get().findViewById(R.id.editTextCategoryName)).setText("Internet");
		menu(k.get(), R.id.menu_SaveCategory);
		assertTrue(k.get().isFinishing());
		// A saved new category finishes with result code 2, which is then handed back to the bill
		// form by hand.
		assertEquals(2, shadowOf(k.get()).getResultCode());

		shadowOf(b).receiveResult(doKategorii.intent, shadowOf(k.get()).getResultCode(), null);
		f.pause().resume();
		idle();
		assertEquals("Internet", ((Category) kategorie.getSelectedItem()).getName());
	}

	@Test
	public void editCategoryRenamesIt() {
		kategoria("Media");
		// The car_id extra opens category 1 with its name filled in. Saving renames it in place,
		// so the old name no longer finds a category.
		Intent edycja = new Intent(app, CategoryActivity.class).putExtra("car_id", 1);
		CategoryActivity k = Robolectric.buildActivity(CategoryActivity.class, edycja).setup().get();
		EditText nazwa = (EditText) k.findViewById(R.id.editTextCategoryName);
		assertEquals("Media", nazwa.getText().toString());
		nazwa.setText("Media i gaz");
		menu(k, R.id.menu_SaveCategory);
		DatabaseHelper db = new DatabaseHelper(app);
		assertEquals("Media i gaz", db.getCategory(1).getName());
		assertNull(db.getCategory("Media"));
		db.close();
	}
}
