/*
 * Builds the about screen in code as one padded TextView, with no layout resource. The first line
 * is the full application name from FunkcjeLib.NazwaPelnaAplikacji. The second line is the version
 * label followed by the package's version name.
 */
package pl.velvovik.fakturylib;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Informacja o programie: pełna nazwa wersji i numer wersji.
 */
public class AboutActivity extends SherlockActivity {

	private static final String TAG = AboutActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Stays empty if the package lookup fails, so the second line then ends with just the
		// label and a space.
		String wersja = "";
		try {
			wersja = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView tv = new TextView(this);
		tv.setPadding(16, 16, 16, 16);
		tv.setText(FunkcjeLib.NazwaPelnaAplikacji(this) + "\n"
				+ getResources().getString(R.string.wersja) + " " + wersja);
		setContentView(tv);
	}
}
