package pl.velvovik.fakturylib.exportImport;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import pl.velvovik.fakturylib.FunkcjeLib;
import pl.velvovik.fakturylib.Objects.Bill;
import pl.velvovik.fakturylib.Objects.Category;
import pl.velvovik.fakturylib.R;
import pl.velvovik.fakturylib.db.DatabaseHelper;

/**
 * Writes all bills and categories on a worker thread to a timestamped XML file in the export
 * directory on external storage.
 */
public class ExportXML {
	
	private static final String TAG = ExportXML.class.getSimpleName();
	private final Context _context;
	ProgressDialog progressDialog;
	
	//handler watku glownego: komunikaty i zamkniecie ProgressDialog
	Handler mHandler = new Handler();
	//Runnable konczacy eksport:
	class MyExportRunnable implements Runnable
	{
		public void run() {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Construct this on the UI thread. mHandler binds to the looper of the creating thread and is
	 * used to close the dialog and show messages.
	 */
	public ExportXML(Context context){
		_context = context;
	}
	
	/**
	 * Metoda służąca do wyeksportowania danych.
	 * Wywołuje metodę doExportJob() w osobnym wątku, potem przekazuje do handlera Runnable zamykający dialog.
	 */
	public void doExport() {
		//pokaz dialog:
		progressDialog = ProgressDialog.show(_context, "",_context.getResources().getString(R.string.trwa_eksport), true);
		//doExportJob() w osobnym watku, aby nie blokowac interfejsu.
		new Thread() {public void run() {
			doExportJob();
			// Posted only after the job returns, so the dialog closes once writing is finished, on
			// the thread that owns it.
			mHandler.post(new MyExportRunnable());
        }}.start();
	}
	
	/**
	 * Metoda, tworzy plik XML z rachunkami oraz kategoriami.
	 */
	private void doExportJob(){
		Log.d(TAG, "doExport");
		//pobierz date do nazwy pliku
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		Calendar cal = Calendar.getInstance();
		final String fileDir=Environment.getExternalStorageDirectory().getPath() +"/"+ _context.getResources().getString(R.string.exportDirectory) + "/";
		// File names follow backup_yyyy-MM-dd-HH-mm.xml, which is minute resolution. Two exports
		// within the same minute write to the same file and the later one overwrites it.
		final String fileName="backup_" + dateFormat.format(cal.getTime())+".xml";	
		//test, czy zawartosc bazy nie jest pusta
		DatabaseHelper db = new DatabaseHelper(_context);
		List<Category> AllCategoriesList = db.getAllCategories(true);
		List<Bill> AllBillList = db.getAllBills(db.get_Key_Bill_TerminPlatnosci() + " DESC ," + db.get_Key_Bill_Opis(), false, false);
		
		// Nothing is written when there are no bills and at most one category, because a single
		// category alone counts as nothing to export.
		if(AllBillList.size()==0 & AllCategoriesList.size()<=1){
			FunkcjeLib.PokazKomunikat(mHandler, _context, R.string.nie_ma_nic_do_wyeksportowania, Toast.LENGTH_SHORT);
		}else{
			Serializer serializer = new Persister();
			//Utworz obiekt BillsBackup
			BillsBackup bb = new BillsBackup();
			//utworz i otworz plik:
			File f = new File(fileDir);
			// The result of mkdirs is not checked. If the directory cannot be made, opening the
			// stream fails and the branch below reports it.
			f.mkdirs();
			f = new File(fileDir + fileName);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(f);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			if(fileOutputStream != null){ 
				//wypelnij liste category i bills:
				for (int i = 0; i < AllBillList.size(); i++) {
					bb.Bills.add(AllBillList.get(i));
				}
				for (int i = 0; i < AllCategoriesList.size(); i++) {
					bb.Categories.add(AllCategoriesList.get(i));
				}
				
				//zapisz do pliku
				try {
					serializer.write(bb, fileOutputStream);
					FunkcjeLib.PokazKomunikat(mHandler, _context, R.string.eksport_OK, Toast.LENGTH_LONG);
				} catch (Exception e) {
					FunkcjeLib.PokazKomunikat(mHandler, _context, R.string.problem_podczas_zapisywania_do_pliku, Toast.LENGTH_SHORT);
					e.printStackTrace();
				}
				//zamknij plik
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					FunkcjeLib.PokazKomunikat(mHandler, _context, R.string.problem_podczas_zapisywania_pliku, Toast.LENGTH_SHORT);
					e.printStackTrace();
				}
			}else{
				// Any failure to open the file is reported as missing external storage.
				FunkcjeLib.PokazKomunikat(mHandler, _context, R.string.nie_ma_pamieci_zewnetrznej, Toast.LENGTH_SHORT);
			}
		}
		db.close();
	}
}
