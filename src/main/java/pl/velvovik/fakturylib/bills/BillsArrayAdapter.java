/*
 * Binds each Bill to a row that shows its name, its due date split into day-month and year, its
 * amount as currency, its category name and its reminder and recurrence icons. A vertical
 * divider's gradient reflects the payment status and, for unpaid bills, whether the due date is
 * already past or is today. The constructor reads the pending-bill count once, and getView shows a
 * separator only in the row whose position equals that count. Rows are recycled through ViewHolder
 * tags, so each branch sets every color and visibility explicitly.
 */
package pl.velvovik.fakturylib.bills;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import pl.velvovik.fakturylib.FunkcjeLib;
import pl.velvovik.fakturylib.Objects.Bill;
import pl.velvovik.fakturylib.R;
import pl.velvovik.fakturylib.Stale;
import pl.velvovik.fakturylib.db.DatabaseHelper;

public class BillsArrayAdapter extends ArrayAdapter<Bill> {
	private final Activity context;
	private final List<Bill> bills;

	//jednorazowe wyliczenie pozycji pierwszego przeterminowane elementu na liscie, celem pokazywania separatora
	private int PozycjaPierwszegoPrzeterminowanego = 0;

	public BillsArrayAdapter(Activity context, List<Bill> bills) {
		super(context, android.R.layout.simple_list_item_1, bills);
		this.context = context;
		this.bills = bills;

		DatabaseHelper db = new DatabaseHelper(getContext());
		// Used as a row position: with 3 pending bills, the separator appears in the row at index
		// 3; with 0 it never appears.
		PozycjaPierwszegoPrzeterminowanego = db.getPendingBillsCount();
		db.close();

	}

	/**
	 * Stored as the row's tag, so findViewById runs only once for each inflated row, not on every
	 * bind.
	 */
	static class ViewHolder {
		public TextView tvBill;
		public ImageView imageViewArrowCycle;
		public ImageView imageViewWarning;
		public TextView tvTerminPlatnosciDzienMiesiac;
		public TextView tvTerminPlatnosciRok;
		public TextView tvKwota;
		public TextView tvKategoria;
		public LinearLayout LLSeparatorListy;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		ViewHolder viewHolder;
		if (rowView == null) {
			LayoutInflater layoutInflater = context.getLayoutInflater();
			rowView = layoutInflater.inflate(R.layout.custom_list_item_of_bills,
					null, true);

			viewHolder = new ViewHolder();

			viewHolder.tvBill = (TextView) rowView.findViewById(R.id.tvBillName);
			viewHolder.imageViewWarning = (ImageView) rowView
					.findViewById(R.id.imageViewWarning);
			viewHolder.imageViewArrowCycle = (ImageView) rowView
					.findViewById(R.id.imageViewArrowCycle);
			viewHolder.tvTerminPlatnosciDzienMiesiac = (TextView) rowView
					.findViewById(R.id.tvTerminPlatnosciDzienMiesiac);
			viewHolder.tvTerminPlatnosciRok = (TextView) rowView
					.findViewById(R.id.tvTerminPlatnosciRok);
			viewHolder.tvKwota = (TextView) rowView.findViewById(R.id.tvKwota);
			viewHolder.tvKategoria = (TextView) rowView
					.findViewById(R.id.tvCategory);
			viewHolder.LLSeparatorListy =(LinearLayout) rowView
						.findViewById(R.id.LLseparator);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		viewHolder.tvBill.setText(bills.get(position).getName());

		// Ustal gradient i kolor czcionki
		View vVerticalDivider = rowView
				.findViewById(R.id.vVerticalDivider);
		int tmpStatusFaktury = bills.get(position).getStatusFaktury();
		// Each branch sets all three text colors because a recycled row may still carry the colors
		// of an earlier bill.
		if (tmpStatusFaktury == Bill.cStatusFakturyZaplacona) {
			vVerticalDivider.setBackgroundResource(R.drawable.gradient_zaplacona);
			viewHolder.tvKwota.setTextColor( Color.BLACK);
			viewHolder.tvBill.setTextColor( Color.BLACK);
			viewHolder.tvKategoria.setTextColor( Color.BLACK);
		} else if (tmpStatusFaktury == Bill.cStatusFakturyNiezatwierdzona) {
			vVerticalDivider
					.setBackgroundResource(R.drawable.gradient_niezatwierdzona);
			viewHolder.tvKwota.setTextColor( Color.GRAY);
			viewHolder.tvBill.setTextColor( Color.GRAY);
			viewHolder.tvKategoria.setTextColor( Color.GRAY);
		} else {
			vVerticalDivider
					.setBackgroundResource(R.drawable.gradient_przed_terminem);
			viewHolder.tvKwota.setTextColor( Color.BLACK);
			viewHolder.tvBill.setTextColor( Color.BLACK);
			viewHolder.tvKategoria.setTextColor( Color.BLACK);
		}
		viewHolder.tvTerminPlatnosciDzienMiesiac.setText(bills.get(position)
				.getTerminPlatnosciOnlyDzienMiesiacStr());
		viewHolder.tvTerminPlatnosciRok.setText(bills.get(position)
				.getTerminPlatnosciOnlyRokStr());
		// sprawdz, czy faktura nie jest przeterminowana
		if (bills.get(position).getStatusFaktury() != Bill.cStatusFakturyZaplacona) {
			Date termPlatn;
			try {
				// Both dates have their time stripped, so the comparison is by calendar day: a
				// bill due at any hour today equals today and gets gradient_na_dzisiaj. On
				// ParseException, the status gradient set above stays.
				termPlatn = FunkcjeLib.DateWithoutTime(bills.get(position)
						.getTerminPlatnosci());
				Date biezData = FunkcjeLib.DateWithoutTime(new Date());
				if (termPlatn.before(biezData)) {
					vVerticalDivider
							.setBackgroundResource(R.drawable.gradient_przeterminowana);
				} else if (termPlatn.compareTo(biezData) == 0) {
					vVerticalDivider
							.setBackgroundResource(R.drawable.gradient_na_dzisiaj);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// ikonka ostrzezenia jesli ustawione ma byc przypominane
		if (bills.get(position).czyPrzypominac() == 1)
			viewHolder.imageViewWarning.setVisibility(View.VISIBLE);
		else
			viewHolder.imageViewWarning.setVisibility(View.GONE);

		// ikonka rotacji, jesli interwal rozny od 0, a faktura nie byla
		// oplacona
		if ((bills.get(position).getInterval() != 0)
				&& (bills.get(position).getStatusFaktury() != Bill.cStatusFakturyZaplacona))
			viewHolder.imageViewArrowCycle.setVisibility(View.VISIBLE);
		else
			viewHolder.imageViewArrowCycle.setVisibility(View.GONE);

		// formatowanie wartosci faktury
		viewHolder.tvKwota.setText(NumberFormat.getCurrencyInstance().format(
				bills.get(position).getAmount()));

		// Each row opens the database and fills the shared static Stale.static_category. The name
		// is read right away, before the next getView call overwrites it.
		DatabaseHelper db = new DatabaseHelper(getContext());
		db.getCategoryToObject(
				bills.get(position).getCatID(), Stale.static_category);
		db.close();

		viewHolder.tvKategoria.setText(Stale.static_category.getName());

		//linia dzielaca przeterminowane i takie do daty
		if ( PozycjaPierwszegoPrzeterminowanego>0 && position == PozycjaPierwszegoPrzeterminowanego ) {
			 // The else branch matters for recycled rows, which would otherwise keep a separator
			 // shown in an earlier bind.
			 viewHolder.LLSeparatorListy.setVisibility(View.VISIBLE);
		}
		else
			viewHolder.LLSeparatorListy.setVisibility(View.GONE);

		return rowView;
	}
}
