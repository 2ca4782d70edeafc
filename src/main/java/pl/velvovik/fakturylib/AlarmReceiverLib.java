package pl.velvovik.fakturylib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.PowerManager;
import android.util.Log;

import pl.velvovik.fakturylib.bills.BillsActivityLib;
import pl.velvovik.fakturylib.db.DatabaseHelper;

/**
 * Handles the daily alarm broadcast: counts the bills awaiting payment and then either shows or
 * clears the single notification with id MY_NOTIFICATION.
 */
public class AlarmReceiverLib extends BroadcastReceiver {
	private static final String TAG = AlarmReceiverLib.class.getSimpleName();
	private NotificationManager notificationManager;
	public static final int MY_NOTIFICATION = 1;
	private Notification notification;

	private Context _context;

	/**
	 * Needs initNotificationManager and initNotification to have run first, because both fields
	 * start as null. onReceive does this before calling here.
	 */
	private void startNotification(int liczba) {
		// Launch Notification
		setupNotification(notification, liczba, _context);

		notificationManager.notify(MY_NOTIFICATION, notification);
	}

	protected void setupNotification(Notification notif, int liczba,
			Context context) {
		notif.number = liczba;
		// Every call uses request code 0 with FLAG_UPDATE_CURRENT, so the extra is written into
		// the existing PendingIntent and no second one is created.
		notif.contentIntent = PendingIntent.getActivity(context, 0, new Intent(context,
				BillsActivityLib.class).putExtra("Z_NOTYFIKACJI", true), PendingIntent.FLAG_UPDATE_CURRENT);

		notif.flags |= Notification.FLAG_AUTO_CANCEL;

		notif.defaults |= Notification.DEFAULT_SOUND;
		notif.defaults |= Notification.DEFAULT_VIBRATE;

		notif.ledARGB = Color.GREEN;
		notif.ledOnMS = 300;
		notif.ledOffMS = 1000;
		notif.flags |= Notification.FLAG_SHOW_LIGHTS;
	}

	// @lazy TODO: parametr context, aby nie trzeba było pobierać w
	// onReceive(...)
	// + usunąć zmienną globalna _context
	private void initNotificationManager() {
		notificationManager = (NotificationManager) _context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// @lazy TODO: parametr context + usunąć zmienną globalną
	@SuppressWarnings("deprecation")
	private void initNotification() {
		final int icon = R.drawable.ic_stat_bill;
		final CharSequence tickerText = _context.getResources().getString(
				R.string.notification_IncomingBill);
		final long when = 0;
		notification = new Notification(icon, tickerText, when);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive - LIB");
		// Must be set before the two init calls, since both read _context.
		_context = context;
		initNotificationManager();
		initNotification();

		// Obtain the WakeLock
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"");

		// The release is in finally so that a failure while counting or notifying does not leave
		// the device held awake.
		try {
			// Acquire the lock
			wl.acquire();

			// Pobieramy liczbę faktur do zapłaty (jeszcze nie zapłaconych) z
			// uwzględnieniem tego które ma uwzględniać
			final DatabaseHelper db = new DatabaseHelper(_context);

			int liczbaDoZaplaty = db.getPendingBillsCountForAlert();

			db.close();

			// Pokaż notyfikację jeśli są jakiekolwiek do dopłacenia.
			// Jeśli nie ma to ew. schowaj jeśli dana istnieje
			if (liczbaDoZaplaty > 0) {
				startNotification(liczbaDoZaplaty);
			} else {
				// With nothing to pay, this hides a notification left over from an earlier alarm.
				notificationManager.cancel(MY_NOTIFICATION);
			}

		} finally {
			// And release here, to be sure
			wl.release();
		}
	}

}
