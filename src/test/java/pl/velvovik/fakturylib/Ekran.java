package pl.velvovik.fakturylib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import pl.velvovik.fakturylib.Objects.Bill;
import pl.velvovik.fakturylib.bills.BillsActivityLib;
import pl.velvovik.fakturylib.db.DatabaseHelper;

/** Drives the program's screens as a user does: the bills list started as the launcher, menus, dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class Ekran {
	/**
	 * Each test gets a fresh application and database from the Robolectric runner.
	 */
	protected final Application app = RuntimeEnvironment.getApplication();
	protected ActivityController<BillsActivityLib> lista;

	/** A bill due in the given number of days from today, at midnight as the form saves it. */
	protected static Bill faktura(String nazwa, int dni, int status) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, dni);
		// Id 0 marks a new bill; the date is cut to midnight to match bills saved from the form.
		return new Bill(0, nazwa, FunkcjeLib.DateWithoutTime(c.getTime()), status);
	}

	protected void zapisz(Bill... faktury) {
		DatabaseHelper db = new DatabaseHelper(app);
		for (Bill b : faktury) {
			db.addBill(b);
		}
		db.close();
	}

	protected BillsActivityLib startListy() {
		// Uses the launcher intent, so the list starts without the notification extra.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		lista = Robolectric.buildActivity(BillsActivityLib.class, launch).setup();
		idle();
		return lista.get();
	}

	/** Back on the list after another screen. */
	protected ListView wroc() {
		// Pause and resume make the list reload from the database.
		lista.pause().resume();
		idle();
		return (ListView) lista.get().findViewById(R.id.listView1);
	}

	protected static void idle() {
		// Runs the main looper's queued tasks; without this, posted work and dialogs stay pending.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The export, import and erase jobs run in a thread of their own, whose end closes the progress dialog. */
	protected static void poWatku() throws InterruptedException {
		Dialog postep = ShadowDialog.getLatestDialog();
		// Waits at most 500 × 10 ms = 5 s, then returns without failing; the caller's asserts
		// catch a job that didn't end.
		for (int i = 0; i < 500 && postep.isShowing(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/** Waits, the main thread left idle, until a job's own thread has done what it checks. */
	protected static void czekajNa(BooleanSupplier zrobione) throws InterruptedException {
		// Same 5 s cap but without idling, so the checked state must be reached by the job's
		// thread alone.
		for (int i = 0; i < 500 && !zrobione.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
	}

	/** Confirms a job, letting the main thread run no further than the job's progress dialog. */
	protected static void potwierdz(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs at most 20 main-thread tasks and stops once the progress dialog is the latest. The
		// job's end, posted back to the main thread, has not run yet.
		for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	protected static void menu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		idle();
	}

	/** The screen that a started, built from its intent and shown. */
	protected static <T extends Activity> ActivityController<T> otworz(Activity a, Class<T> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Fails the test if a different screen was started.
		assertEquals(c.getName(), i.getComponent().getClassName());
		ActivityController<T> ctrl = Robolectric.buildActivity(c, i).setup();
		idle();
		return ctrl;
	}

	protected static void kontekst(ListView lv, int pozycja, int polecenie) {
		// The context menu appears as an alert dialog; polecenie is the item's index.
		lv.showContextMenuForChild(lv.getChildAt(pozycja));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(polecenie);
		idle();
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void kliknij(AlertDialog d, int przycisk) {
		d.getButton(przycisk).performClick();
		idle();
	}

	protected static String tekst(ListView lv, int pozycja, int id) {
		// A null convertView builds a fresh row, so the text comes from the adapter's current
		// data.
		return ((TextView) lv.getAdapter().getView(pozycja, null, lv).findViewById(id)).getText().toString();
	}
}
