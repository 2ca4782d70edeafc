/*
 * Opens the about screen from the bills list menu and checks its whole text. It expects the free
 * edition's program name, then the version label and the version name 1.0.
 */
package pl.velvovik.fakturylib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;

import pl.velvovik.fakturylib.bills.BillsActivityLib;

public class AboutActivityTest extends Ekran {

	@Test
	public void aboutShowsTheFreeEditionsName() {
		BillsActivityLib l = startListy();
		menu(l, R.id.menu_about);
		AboutActivity o = otworz(l, AboutActivity.class).get();
		String tekst = ((TextView) shadowOf(o).getContentView()).getText().toString();
		assertEquals(app.getString(R.string.nazwa_programu_wersji_darmowej) + "\n"
				+ app.getString(R.string.wersja) + " 1.0", tekst);
	}
}
