/*
 * Shows the user's bills from the database in a list and handles the actions taken on them.
 * RefreshList loads the bills into AllBillsList and binds a new BillsArrayAdapter to the ListView.
 * Item clicks, the context menu and the delete dialog all find a bill by its position in that same
 * list, so the list must match what the ListView shows. onResume clears the alarm notification,
 * registers a receiver whose broadcast calls RefreshList, and then reloads; onPause unregisters
 * that receiver. The options menu opens the add, settings and about screens and runs XML export or
 * import.
 */
package pl.velvovik.fakturylib.bills;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;

import java.util.List;

import pl.velvovik.fakturylib.AboutActivity;
import pl.velvovik.fakturylib.AlarmReceiverLib;
import pl.velvovik.fakturylib.AlertDialogGetPROVersion;
import pl.velvovik.fakturylib.Objects.Bill;
import pl.velvovik.fakturylib.R;
import pl.velvovik.fakturylib.bill.BillActivity;
import pl.velvovik.fakturylib.db.DatabaseHelper;
import pl.velvovik.fakturylib.exportImport.ExportXML;
import pl.velvovik.fakturylib.exportImport.ImportXML;
import pl.velvovik.fakturylib.rater.rater;
import pl.velvovik.fakturylib.settings.SettingsActivity;

public class BillsActivityLib extends SherlockActivity {
	private static final String TAG = BillsActivityLib.class.getSimpleName();
	/**
	 * Replaced on every RefreshList, so a bill looked up by position always comes from the list
	 * the adapter was built with.
	 */
	private List<Bill> AllBillsList;

	protected List<Bill> getAllBillList() {
		return AllBillsList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		Intent uiIntent = getIntent();
		// When the activity is launched with this boolean extra set to true, the rater is told
		// before super.onCreate runs.
		if (uiIntent.getBooleanExtra("Z_NOTYFIKACJI", false)) {
			rater.app_launched(BillsActivityLib.this);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bills);

		ListView LV = (ListView) findViewById(R.id.listView1);
		registerForContextMenu(LV);

		LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// pos indexes AllBillsList directly, which works because the adapter wraps that
				// same list object.
				EditBill(AllBillsList.get(pos));
			}
		});

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		menu.setHeaderTitle(AllBillsList.get(info.position).getName());
		String[] menuItems = getResources().getStringArray(
				R.array.BillsContextMenu);
		// Each item's id is its index in the array, so the order of entries in
		// R.array.BillsContextMenu must match cases 0, 1 and 2 in onContextItemSelected.
		for (int i = 0; i < menuItems.length; i++) {
			menu.add(Menu.NONE, i, i, menuItems[i]);
		}
	}

	private void EditBill(final Bill bill) {
		Log.d(TAG, "EditBill");
		Intent editBillIntent = new Intent(getApplicationContext(),
				BillActivity.class);
		// Only the bill id is passed, under the key "bill_id"; copying uses "copy_bill_id"
		// instead, and this is how BillActivity can tell the two apart.
		editBillIntent.putExtra("bill_id", bill.getID());
		startActivityForResult(editBillIntent, 101);
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int menuItemIndex = item.getItemId();
		final Bill selectedBill = AllBillsList.get(info.position);
		switch (menuItemIndex) {
		case 0: // Edit bill
			EditBill(selectedBill);
			break;
		case 1: // Delete bill
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String opisFaktury = selectedBill.getName();
			// A non-empty name gets a leading space and quotes: "Gas" becomes " 'Gas'". An empty
			// name adds nothing, so the message ends straight with "?".
			if (opisFaktury.length() > 0)
				opisFaktury = " '" + opisFaktury + "'";
			else
				opisFaktury = "";
			builder.setMessage(
					getResources().getString(
							R.string.pytanie_czy_skasowac_fakture)
							+ opisFaktury + "?")
					.setCancelable(false)
					.setPositiveButton(
							getResources().getString(R.string.TAK),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// A helper is opened and closed for each delete. RefreshList
									// then reloads the list so that positions stay aligned with
									// the rows.
									DatabaseHelper db = new DatabaseHelper(
											getApplicationContext());
									db.deleteBill(selectedBill);
									db.close();
									RefreshList();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.NIE),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			break;
		case 2: // copy bill
			Intent intent = new Intent(getApplicationContext(),
					BillActivity.class);
			intent.putExtra("copy_bill_id", selectedBill.getID());
			startActivity(intent);
			break;
		}
		return true;
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification posted under the id AlarmReceiverLib.MY_NOTIFICATION whenever
		// the list comes back to the foreground.
		notificationManager.cancel(AlarmReceiverLib.MY_NOTIFICATION);
		IntentFilter filter = new IntentFilter();
		filter.addAction("pl.velvovik.fakturylib.RefreshBillsListBroadcast");
		// Registered here and unregistered in onPause, so the two calls stay paired; unregistering
		// a receiver that is not registered throws IllegalArgumentException.
		registerReceiver(RefreshBillsListReceiver, filter);
		// Reloads on every resume, so changes made in BillActivity show up after returning, even
		// though the code passes no result back.
		RefreshList();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
		unregisterReceiver(RefreshBillsListReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu;
		// this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.activity_bills_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_addBill) {
			Intent intent = new Intent(getApplicationContext(),
					BillActivity.class);
			startActivity(intent);

		} else if (itemId == R.id.menu_settings) {
			Log.d(TAG, "You pressed the Settings!");
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
		} else if (itemId == R.id.menu_about) {
			Log.d(TAG, "You pressed the About!");
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		} else if (itemId == R.id.menu_billsExportXML) {
			Log.d(TAG, "You pressed the ExportXML!");
			ExportXML exp = new ExportXML(this);
			exp.doExport();
		} else if (itemId == R.id.menu_billsImportXML) {
			Log.d(TAG, "You pressed the ImportXML!");
			// When the running package name equals the free-version package name resource, a
			// dialog is shown and import is not run.
			if (getPackageName().equals(
					getResources().getString(
							R.string.nazwa_pakietu_wersji_darmowej))) {
				AlertDialogGetPROVersion a = new AlertDialogGetPROVersion(this);
				a.pokaz();
			} else {
				ImportXML imp = new ImportXML(this);
				imp.doImport();
			}
		}

		return true;
	}

	protected void RefreshList() {
		Log.d(TAG, "RefreshList");
		DatabaseHelper db = new DatabaseHelper(getApplicationContext());
		// Sorts by due date, newest first, then by category name, then by description. The second
		// argument passes the setting that hides paid bills.
		AllBillsList = db.getAllBills(db.get_Key_Bill_TerminPlatnosci()
				+ " DESC ," + db.get_Key_Cat_Name() + ","
				+ db.get_Key_Bill_Opis(), db.SettingGet_HidePaidBills());
		db.close();
		// Set bills ListView
		ListView Bills_LV = (ListView) findViewById(R.id.listView1);
		// A new adapter is built on each refresh because it reads the pending-bill count only in
		// its constructor.
		BillsArrayAdapter adapter = new BillsArrayAdapter(this, AllBillsList);
		Bills_LV.setAdapter(adapter);
	}

	private BroadcastReceiver RefreshBillsListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			RefreshList();
		}
	};

}
