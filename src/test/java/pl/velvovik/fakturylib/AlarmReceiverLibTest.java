/*
 * Checks the daily alert by sending the broadcast straight to AlarmReceiverLib and reading its
 * notification back from the shadow notification manager. It covers which bills are counted, and
 * that the notification is removed when none is due. It also checks that tapping the alert opens
 * the bills list with the Z_NOTYFIKACJI extra, each such launch counting toward the rater prompt.
 */
package pl.velvovik.fakturylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import pl.velvovik.fakturylib.Objects.Bill;
import pl.velvovik.fakturylib.bills.BillsActivityLib;
import pl.velvovik.fakturylib.db.DatabaseHelper;

public class AlarmReceiverLibTest extends Ekran {

	private ShadowNotificationManager powiadomienia() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** The daily alarm's broadcast. */
	private Notification alert() {
		app.sendBroadcast(new Intent(app, AlarmReceiverLib.class));
		idle();
		// Null when the receiver has posted no notification under MY_NOTIFICATION, or has
		// cancelled it.
		return powiadomienia().getNotification(AlarmReceiverLib.MY_NOTIFICATION);
	}

	private static Bill faktura(int dni, int status, int przypomnienie) {
		Bill b = faktura("f", dni, status);
		b.setPrzypomnienie(przypomnienie);
		return b;
	}

	@Test
	public void alertCountsBillsDueWithinTheirReminderDays() {
		zapisz(faktura(-1, Bill.cStatusFakturyDoZaplaty, 1), faktura(1, Bill.cStatusFakturyNiezatwierdzona, 3),
				faktura(10, Bill.cStatusFakturyDoZaplaty, 3), faktura(-1, Bill.cStatusFakturyZaplacona, 1),
				faktura(-1, Bill.cStatusFakturyDoZaplaty, 0));
		// Two of the five bills are expected to count; the one due in ten days lies beyond its
		// three reminder days.
		assertEquals(2, alert().number);

		// Opening the list is expected to clear the alert notification.
		startListy();
		assertNull(powiadomienia().getNotification(AlarmReceiverLib.MY_NOTIFICATION));
	}

	@Test
	public void alertWithNoBillDueIsCancelled() {
		zapisz(faktura(-1, Bill.cStatusFakturyDoZaplaty, 1));
		assertNotNull(alert());
		DatabaseHelper db = new DatabaseHelper(app);
		db.deleteAllBills();
		db.close();
		assertNull(alert());
	}

	private void uruchom(Intent z) {
		Robolectric.buildActivity(BillsActivityLib.class, z).setup();
		idle();
	}

	@Test
	public void tappingTheAlertOpensTheListAndCountsTowardTheRatePrompt() throws Exception {
		zapisz(faktura(-1, Bill.cStatusFakturyDoZaplaty, 1));
		alert().contentIntent.send();
		Intent z = shadowOf(app).getNextStartedActivity();
		assertEquals(BillsActivityLib.class.getName(), z.getComponent().getClassName());
		assertTrue(z.getBooleanExtra("Z_NOTYFIKACJI", false));

		// This first launch stores the first-launch time. The time is then moved three days back,
		// so only the launch count holds the prompt back.
		uruchom(z);
		// the first launch was three days ago
		app.getSharedPreferences("rater", Context.MODE_PRIVATE).edit()
				.putLong("data_pierwszego_uruchomienia", System.currentTimeMillis() - Duration.ofDays(3).toMillis()).commit();
		// Launches 2 to 6 keep the count below seven, so no alert dialog may have been shown yet;
		// the next launch, the seventh, shows it.
		for (int i = 2; i < 7; i++) {
			uruchom(z);
		}
		assertNull(dialog());
		uruchom(z);
		AlertDialog ocena = dialog();
		assertEquals(app.getString(R.string.ocen_tytul), shadowOf(ocena).getTitle().toString());

		// No-thanks sets the do-not-ask flag, so the eighth launch shows no new dialog and the
		// latest one is still the same object.
		kliknij(ocena, AlertDialog.BUTTON_NEGATIVE);
		uruchom(z);
		assertSame(ocena, dialog());
	}
}
