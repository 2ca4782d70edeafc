/*
 * Stores two bills due today, then starts whichever activity the package's launch intent names,
 * without the Ekran helpers. It checks that the list shows exactly those two bills.
 */
package pl.velvovik.fakturylib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.velvovik.fakturylib.Objects.Bill;
import pl.velvovik.fakturylib.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	@SuppressWarnings("unchecked")
	public void launcherShowsBillsFromDatabase() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DatabaseHelper db = new DatabaseHelper(app);
		db.addBill(new Bill(0, "Prąd", new Date(), Bill.cStatusFakturyDoZaplaty));
		db.addBill(new Bill(0, "Gaz", new Date(), Bill.cStatusFakturyDoZaplaty));
		db.close();

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is looked up by name from the launch intent, so the check follows the
		// manifest's launcher entry rather than naming a class directly.
		Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(start, launch).setup().get();

		ListView lv = (ListView) list.findViewById(R.id.listView1);
		assertEquals(2, lv.getAdapter().getCount());
		String nazwy = "";
		for (int i = 0; i < 2; i++) {
			nazwy += ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvBillName)).getText() + ";";
		}
		// Gaz, although added second, is expected in the first row; the names are joined with
		// semicolons.
		assertEquals("Gaz;Prąd;", nazwy);
	}
}
