package pl.velvovik.fakturylib.exportImport;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import pl.velvovik.fakturylib.FunkcjeLib;
import pl.velvovik.fakturylib.R;
import pl.velvovik.fakturylib.db.DatabaseHelper;

/**
 * Lets the user pick a backup_*.xml file from the export directory. After confirmation, all bills
 * and categories are replaced with the file's contents.
 */
public class ImportXML {
	
	private static final String TAG = ImportXML.class.getSimpleName();
	private Context _context;
	final String fileDir;
	String fileName;
	ProgressDialog progressDialog;
	
	//handler watku glownego: komunikaty i zamkniecie ProgressDialog
	Handler mHandler = new Handler();
	//Runnable konczacy import:
	class MyImportRunnable implements Runnable
	{
		public void run() {
			progressDialog.dismiss();
		}
	}
		
	/**
	 * Construct this on the UI thread. mHandler binds to the creating thread's looper and is used
	 * for the dialog and messages.
	 */
	public ImportXML(Context context){
		_context = context;
		fileDir = Environment.getExternalStorageDirectory().getPath() +"/"+ _context.getResources().getString(R.string.exportDirectory) + "/";
		fileName=null;
	}

	/**
	 * Metoda służąca do importowania danych.
	 * Metoda najpierw wyszukuje pliki kopii zapasowej w katalogu eksportu.
	 * Jesli sa, wyswietla nam okno do wyboru pliku, z ktorego chcemy
	 * zaimportowac dane.
	 */
	public void doImport() {
		Log.d(TAG, "doImport");
		//filtr plikow kopii zapasowej (backup_*.xml)
		FilenameFilter filenameFilter = new FilenameFilter() {				
				public boolean accept(File dir, String filename) {
					// Matching ignores case, so upper-case names are offered too.
					return filename.toLowerCase().endsWith(".xml") &  filename.toLowerCase().startsWith("backup_");
				}
		};
		File fileList[] = new File(fileDir).listFiles(filenameFilter);
		//jesli sa jakies pliki:
		if(fileList!=null && fileList.length>0){
			String fileListStrings[] = new String[fileList.length];
			// The names start with backup_ and a yyyy-MM-dd-HH-mm stamp, so sorting puts the
			// newest backup last, where the list preselects it.
			Arrays.sort(fileList);
			int ile = fileList.length;
			for (int i=ile-1;i>=0;i--){
		    	//pobierz nazwe pliku
		    	fileListStrings[i] = fileList[i].getName();
		    }
	        //okno do wyswietlenia, do wybrania pliku z listy
        	AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        	builder.setTitle(_context.getResources().getString(R.string.wybierz_plik));
        	// Preselection only highlights an entry. Import starts on a tap, which also closes
        	// this list.
        	builder.setSingleChoiceItems(fileListStrings, fileListStrings.length-1, new DialogInterface.OnClickListener() {
        	    public void onClick(DialogInterface dialog, int item) {
        	        //uruchom importowanie z pliku nr item
        	    	fileName = fileListStrings[item];
        	    	wykonajImport();
        	        dialog.dismiss();
        	    }
        	});
        	AlertDialog alert = builder.create();
        	alert.show();
		}else{
			Toast.makeText(_context, _context.getResources().getString(R.string.nie_ma_plikow_do_importu), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Metoda wyświetla monit o potwierdzenie importu.
	 */
	private void wykonajImport(){
	
		//okno do wyswietlenia, czy na pewno importowac dane
    	AlertDialog.Builder builder = new AlertDialog.Builder(_context);
    	builder.setMessage(_context.getResources().getString(R.string.pytanie_czy_importowac_XML))
    	    	.setCancelable(false)
    	    	.setPositiveButton(_context.getResources().getString(R.string.TAK), new DialogInterface.OnClickListener() 
    	    	{
    	           	public void onClick(DialogInterface dialog, int id)
    	    		{
		    			progressDialog = ProgressDialog.show(_context, "",	_context.getResources().getString(R.string.trwa_import), true);
		    			//import w osobnym watku, aby nie blokowac interfejsu.
		    			new Thread() {public void run() {
							doImportJob();
							mHandler.post(new MyImportRunnable());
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
	 * Metoda właściwie importująca dane.
	 */
	private void doImportJob(){
		//inicjalizacja obiektow:
		Serializer serializer = new Persister();
		BillsBackup bb = null;
		//ladujemy zawartosc z pliku xml
		File source = new File(fileDir + fileName);
		try {
			// On any read or parse failure bb stays null and the database is left as it was, but
			// the refresh broadcast below is still sent.
			bb = serializer.read(BillsBackup.class, source);
		} catch (Exception e) {
			try {
				FunkcjeLib.PokazKomunikat(mHandler, _context, R.string.problem_importu_XML, Toast.LENGTH_LONG);
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		if(bb != null){
			//dodaj parsowane z pliku Categories oraz Bills do bazy danych
			DatabaseHelper db = new DatabaseHelper(_context);
			try {
				//wymaż zawartośći obu tabel bazy db:
				db.deleteAllBills();
				// Both tables are cleared before inserting, so the file replaces the current data
				// rather than merging with it. Here false is passed, where the erase in KasujDane
				// passes true.
				db.deleteAllCategories(false);
				//dodaj bills :
				for (int i = 0; i < bb.Bills.size(); i++) {
					// Rows are inserted with the ids stored in the file, not newly assigned ones.
					db.addBillWithGivenID(bb.Bills.get(i));
				}
				//dodaj cetegory
				for (int i = 0; i < bb.Categories.size(); i++) {
					db.addCategoryWithGivenID(bb.Categories.get(i));
				}
				//zamknij bazę danych
				db.close();
				FunkcjeLib.PokazKomunikat(mHandler, _context, R.string.import_OK, Toast.LENGTH_LONG);
			} catch (Exception e) {
				db.close();
				// An error partway through is reported after deleting and some inserts have
				// already run.
				FunkcjeLib.PokazKomunikat(mHandler, _context, R.string.problem_importu_XML, Toast.LENGTH_LONG);
				e.printStackTrace();
			}
		}		
		//krzyk aktywnosci ze ma sie odswiezyc
		Intent intent = new Intent();
		intent.setAction("pl.velvovik.fakturylib.RefreshBillsListBroadcast");
		// Sent after every outcome, from the worker thread, so listening screens reload their
		// lists.
		_context.sendBroadcast(intent);		
	}
}
