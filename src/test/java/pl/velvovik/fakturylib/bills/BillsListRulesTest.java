/*
 * Checks how the bills list renders its rows. It covers hiding paid bills when that setting is on,
 * the status colour of each row's divider, the separator above the first overdue bill, and the
 * reminder and repeat icons. Each test stores bills, starts the list and asks the adapter for
 * fresh row views by position.
 */
package pl.velvovik.fakturylib.bills;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;

import java.util.Calendar;

import org.junit.Test;

import pl.velvovik.fakturylib.Ekran;
import pl.velvovik.fakturylib.Objects.Bill;
import pl.velvovik.fakturylib.R;
import pl.velvovik.fakturylib.db.DatabaseHelper;

public class BillsListRulesTest extends Ekran {

	private ListView lista() {
		return (ListView) startListy().findViewById(R.id.listView1);
	}

	private static View wiersz(ListView lv, int pozycja, int id) {
		return lv.getAdapter().getView(pozycja, null, lv).findViewById(id);
	}

	/**
	 * Reads the colour a gradient drawable resource holds, for comparison with a row divider's
	 * background.
	 */
	private int kolor(int drawable) {
		return ((GradientDrawable) app.getResources().getDrawable(drawable)).getColor().getDefaultColor();
	}

	@Test
	public void paidBillsHiddenWhenTheSettingIsOn() {
		zapisz(faktura("Zapłacona", -1, Bill.cStatusFakturyZaplacona), faktura("Do zapłaty", 1, Bill.cStatusFakturyDoZaplaty));
		DatabaseHelper db = new DatabaseHelper(app);
		db.SettingSet_HidePaidBills(true);
		db.close();
		ListView lv = lista();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Do zapłaty", tekst(lv, 0, R.id.tvBillName));
	}

	@Test
	public void statusColours() {
		// newest due date first: unconfirmed, to pay later, due today, paid, overdue
		zapisz(faktura("a", 6, Bill.cStatusFakturyNiezatwierdzona), faktura("b", 5, Bill.cStatusFakturyDoZaplaty),
				faktura("c", 0, Bill.cStatusFakturyDoZaplaty), faktura("d", -1, Bill.cStatusFakturyZaplacona),
				faktura("e", -3, Bill.cStatusFakturyDoZaplaty));
		ListView lv = lista();
		int[] kolory = { R.drawable.gradient_niezatwierdzona, R.drawable.gradient_przed_terminem,
				R.drawable.gradient_na_dzisiaj, R.drawable.gradient_zaplacona, R.drawable.gradient_przeterminowana };
		for (int i = 0; i < kolory.length; i++) {
			GradientDrawable tlo = (GradientDrawable) wiersz(lv, i, R.id.vVerticalDivider).getBackground();
			assertEquals("wiersz " + i, kolor(kolory[i]), tlo.getColor().getDefaultColor());
		}
	}

	@Test
	public void separatorAboveTheFirstOverdueBill() {
		zapisz(faktura("później", 5, Bill.cStatusFakturyDoZaplaty), faktura("po terminie", -3, Bill.cStatusFakturyDoZaplaty),
				faktura("dawno po terminie", -4, Bill.cStatusFakturyDoZaplaty));
		ListView lv = lista();
		// Rows are due in +5, -3 and -4 days. Only the row due three days ago, the first overdue
		// one, shows the separator, and the next overdue row does not.
		assertEquals(View.GONE, wiersz(lv, 0, R.id.LLseparator).getVisibility());
		assertEquals(View.VISIBLE, wiersz(lv, 1, R.id.LLseparator).getVisibility());
		assertEquals(View.GONE, wiersz(lv, 2, R.id.LLseparator).getVisibility());
	}

	@Test
	public void reminderAndRepeatIcons() {
		Bill blisko = faktura("blisko", 2, Bill.cStatusFakturyDoZaplaty);
		blisko.setPrzypomnienie(3);
		blisko.setInterval(0);
		Bill daleko = faktura("daleko", 10, Bill.cStatusFakturyDoZaplaty);
		daleko.setPrzypomnienie(3);
		daleko.setInterval(Calendar.MONTH);
		Bill zaplacona = faktura("zapłacona", 1, Bill.cStatusFakturyZaplacona);
		zaplacona.setPrzypomnienie(3);
		zaplacona.setInterval(Calendar.MONTH);
		zapisz(blisko, daleko, zaplacona);
		ListView lv = lista();
		// order: daleko, blisko, zapłacona
		int[][] widoczne = { { View.GONE, View.VISIBLE }, { View.VISIBLE, View.GONE }, { View.GONE, View.GONE } };
		// daleko, due in 10 days, shows only the repeat arrow. blisko is due in 2 days, within its
		// 3 reminder days, and does not repeat, so it shows only the warning. The paid bill shows
		// neither, although it repeats.
		for (int i = 0; i < 3; i++) {
			assertEquals("ostrzeżenie " + i, widoczne[i][0], wiersz(lv, i, R.id.imageViewWarning).getVisibility());
			assertEquals("powtarzanie " + i, widoczne[i][1], wiersz(lv, i, R.id.imageViewArrowCycle).getVisibility());
		}
	}
}
