/*
 * Counts launches in the private rater preferences. Once there have been at least seven launches
 * and three days have passed since the first, it shows a dialog asking the user to rate the app in
 * the store. Each call to app_launched stores the count and the first-launch time before it
 * checks. Rate and no-thanks both set a flag that stops all further counting and asking. Later
 * leaves the flag unset, so the dialog comes back on the next launch that meets both conditions.
 */
package pl.velvovik.fakturylib.rater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;

import pl.velvovik.fakturylib.FunkcjeLib;
import pl.velvovik.fakturylib.R;

/**
 * Prośba o ocenę programu w sklepie: po określonej liczbie uruchomień
 * i dni od pierwszego uruchomienia.
 */
public class rater {
	private static final String TAG = rater.class.getSimpleName();
	private final static int DNI_DO_PYTANIA = 3;
	private final static int URUCHOMIEN_DO_PYTANIA = 7;

	private final static String PREFS = "rater";
	private final static String NIE_PYTAJ = "nie_pytaj";
	private final static String LICZBA_URUCHOMIEN = "liczba_uruchomien";
	private final static String DATA_PIERWSZEGO_URUCHOMIENIA = "data_pierwszego_uruchomienia";

	public static void app_launched(Context c) {
		Log.d(TAG, "app_launched");
		SharedPreferences prefs = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean(NIE_PYTAJ, false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();

		// The count includes this launch, so the seventh call sees 7 and can ask if the date
		// condition also holds.
		long liczbaUruchomien = prefs.getLong(LICZBA_URUCHOMIEN, 0) + 1;
		editor.putLong(LICZBA_URUCHOMIEN, liczbaUruchomien);

		long dataPierwszego = prefs.getLong(DATA_PIERWSZEGO_URUCHOMIENIA, 0);
		// A 0 marks the first launch. Its time is written only here and is never overwritten
		// afterwards.
		if (dataPierwszego == 0) {
			dataPierwszego = System.currentTimeMillis();
			editor.putLong(DATA_PIERWSZEGO_URUCHOMIENIA, dataPierwszego);
		}
		editor.commit();

		// Example: with the first launch on day 0, a seventh launch on day 2 shows nothing, and
		// the next launch on or after day 3 shows the dialog.
		if (liczbaUruchomien >= URUCHOMIEN_DO_PYTANIA
				&& System.currentTimeMillis() >= dataPierwszego + DNI_DO_PYTANIA * DateUtils.DAY_IN_MILLIS) {
			pokazOkno(c, prefs);
		}
	}

	private static void pokazOkno(final Context c, final SharedPreferences prefs) {
		new AlertDialog.Builder(c)
				.setTitle(c.getResources().getString(R.string.ocen_tytul))
				.setMessage(FunkcjeLib.NazwaPelnaAplikacji(c) + "\n"
						+ c.getResources().getString(R.string.ocen_pytanie))
				.setPositiveButton(c.getResources().getString(R.string.ocen),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								c.startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=" + c.getPackageName())));
								// Opening the store also sets the flag, so the app is not asked
								// about again.
								prefs.edit().putBoolean(NIE_PYTAJ, true).commit();
							}
						})
				.setNeutralButton(c.getResources().getString(R.string.pozniej), null)
				.setNegativeButton(c.getResources().getString(R.string.nie_dziekuje),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								prefs.edit().putBoolean(NIE_PYTAJ, true).commit();
							}
						})
				.show();
	}
}
