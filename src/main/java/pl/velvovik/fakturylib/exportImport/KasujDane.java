/*
 * Erases every bill and category after the user confirms in a dialog. On "yes" it shows a progress
 * dialog and runs the deletion on a new thread. The thread then posts a Runnable to the handler to
 * dismiss that dialog, and broadcasts a refresh action so listening screens reload.
 */
package pl.velvovik.fakturylib.exportImport;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import pl.velvovik.fakturylib.R;
import pl.velvovik.fakturylib.db.DatabaseHelper;

public class KasujDane {
	ProgressDialog progressDialog;
	/**
	 * Bound to the constructing thread's Looper, so construct on the UI thread for the dismissal
	 * to run there.
	 */
	Handler mHandler = new Handler();
	private Context _context;
	//runnable konczacy proces kasowania bazy danych
	class MyEraseRunnable implements Runnable
	{
		public void run() {
			progressDialog.dismiss();
		}
	}
	
	public KasujDane(Context context){
		_context = context;
	}
	
	public void doErase(){
		//okno do wyswietlenia, czy na pewno usunac wszystkie dane
	   	AlertDialog.Builder builder = new AlertDialog.Builder(_context);
	   	builder.setMessage(_context.getResources().getString(R.string.pytanie_czy_kasowac_dane))
	       		.setCancelable(false)
	       		.setPositiveButton(_context.getResources().getString(R.string.TAK), new DialogInterface.OnClickListener() 
	       		{
	              	public void onClick(DialogInterface dialog, int id)
	       			{
		       			// Assigned before the thread starts, so MyEraseRunnable finds it set when
		       			// dismissing.
		       			progressDialog = ProgressDialog.show(_context, "",_context.getResources().getString(R.string.trwa_kasowanie), true);
		       			//kasowanie w osobnym watku, aby nie blokowac interfejsu.
		       			new Thread() {public void run() {
		       				doEraseJob();
		       				mHandler.post(new MyEraseRunnable());
		       			}}.start();
	       			}
	       		}).setNegativeButton(_context.getResources().getString(R.string.NIE), new DialogInterface.OnClickListener() {
	              	public void onClick(DialogInterface dialog, int id) {
	              		dialog.cancel();
	              	}
	       		});
	   	AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Metoda właściwie usuwająca z bazy danych wszystkie rachunki oraz kategorie.
	 */
	private void doEraseJob(){		
		DatabaseHelper db = new DatabaseHelper(_context);
		// A failure in either delete is only logged, and the database is still closed and the
		// broadcast still sent.
		try {
			//usun wszystkie wpisy:
			db.deleteAllBills();
			db.deleteAllCategories(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		//krzyk aktywnosci ze ma sie odswiezyc
		Intent intent = new Intent();
		// Same action string ImportXML sends.
		intent.setAction("pl.velvovik.fakturylib.RefreshBillsListBroadcast");
		_context.sendBroadcast(intent);
	}

}
