package pl.velvovik.fakturylib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Okno informujące, że funkcja jest dostępna w wersji PRO.
 * TAK otwiera stronę wersji PRO w sklepie; nic nie jest kupowane w programie.
 */
public class AlertDialogGetPROVersion {

	/**
	 * Kept for building the dialog and reading its strings, and used again later from the yes
	 * handler to start the store activity.
	 */
	private final Context _context;

	public AlertDialogGetPROVersion(Context context) {
		_context = context;
	}

	public void pokaz() {
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setMessage(_context.getResources().getString(R.string.info_wersja_PRO))
				.setPositiveButton(_context.getResources().getString(R.string.TAK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								_context.startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ _context.getResources().getString(R.string.nazwa_pakietu_wersji_PRO))));
							}
						})
				.setNegativeButton(_context.getResources().getString(R.string.NIE),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		builder.create().show();
	}
}
