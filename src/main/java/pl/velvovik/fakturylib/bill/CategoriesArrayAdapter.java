/*
 * Array adapter for Category items. Both the closed row and the drop-down rows come from the base
 * ArrayAdapter and then get the category's name as their text.
 */
package pl.velvovik.fakturylib.bill;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pl.velvovik.fakturylib.Objects.Category;

/**
 * Adapter listy kategorii w spinnerze faktury: wiersz pokazuje nazwę kategorii.
 */
public class CategoriesArrayAdapter extends ArrayAdapter<Category> {

	public CategoriesArrayAdapter(Context context, int resource, List<Category> categories) {
		super(context, resource, categories);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return pokazNazwe(position, super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return pokazNazwe(position, super.getDropDownView(position, convertView, parent));
	}

	/**
	 * Assumes the row view made from the resource is itself a TextView; otherwise the cast throws
	 * ClassCastException.
	 */
	private View pokazNazwe(int position, View row) {
		((TextView) row).setText(getItem(position).getName());
		return row;
	}
}
