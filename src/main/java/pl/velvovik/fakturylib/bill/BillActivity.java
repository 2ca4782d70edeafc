/*
 * Android screen for creating, editing or copying a bill. The mode comes from the intent extras
 * "bill_id" and "copy_bill_id", and the bill is loaded through DatabaseHelper. The due date and
 * the payment date are held as year/month/day fields and changed through two date-picker dialogs.
 * The status spinner shows or hides the payment date. The category spinner is rebuilt on every
 * resume and carries an extra entry that opens CategoryActivity. The save menu item copies the
 * form into a Bill, may add the next scheduled bill, then inserts or updates and finishes with
 * result code 101.
 */
package pl.velvovik.fakturylib.bill;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pl.velvovik.fakturylib.Objects.Bill;
import pl.velvovik.fakturylib.Objects.Category;
import pl.velvovik.fakturylib.R;
import pl.velvovik.fakturylib.categories.CategoryActivity;
import pl.velvovik.fakturylib.db.DatabaseHelper;

public class BillActivity extends SherlockActivity {
	private static final String TAG = BillActivity.class.getSimpleName();
	/**
	 * Bound in onCreate to the payment-date button, while button_zmianaTerminu is bound to the
	 * due-date button.
	 */
	Button button_zmianaDaty;
	TextView label_zmianaDatyPlatnosci;
	Button button_zmianaTerminu;
	/**
	 * Due date parts, with the month stored 1-based (1 to 12); every hand-off to a
	 * DatePickerDialog or to Date subtracts 1.
	 */
	private int fYear;
	private int fMonth;
	private int fDay;
	/**
	 * Payment date parts, kept in the same 1-based month form as the due date.
	 */
	private int fYearDataPlatnosci;
	private int fMonthDataPlatnosci;
	private int fDayDataPlatnosci;	
	EditText BillName;
	EditText Kwota;
	Spinner spinnerCategory;
	List<Category> AllCatList; 
	CategoriesArrayAdapter spinAdapter;
	Spinner spinnerPrzypomnienie;
	Spinner spinnerPrzedzialCzasowyPowtorzen;
	EditText interwalPowtorzen;
	Spinner spinnerStatusFaktury;
	/**
	 * Loaded from the database in edit and copy mode; in new mode it stays null until SaveBill
	 * creates a fresh Bill.
	 */
	private Bill fBill;
	/**
	 * Zero means the bill is not yet stored, so SaveBill inserts; above zero it updates and
	 * onCreate uses edit mode.
	 */
	private int fBillID=0;
	/**
	 * Currently chosen category id, set from the loaded bill, from a spinner selection, or from
	 * onActivityResult.
	 */
	private int fcatId;
	private int fCopy_bill_id=0;
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog to pick the listener and the starting
	 * date.
	 */
	static final int TERMIN_PLATNOSCI_DIALOG_ID=0;
	static final int DATA_PLATNOSCI_DIALOG_ID=1;
	
	
	/**
	 * The button and its label are always switched together; GONE also removes them from the
	 * layout instead of leaving a gap.
	 */
	private void DataPlatnosciOnOff(Boolean visible)
	{
		if (visible)
		{
			button_zmianaDaty.setVisibility(View.VISIBLE);
			label_zmianaDatyPlatnosci.setVisibility(View.VISIBLE);
		}
		else
		{
			button_zmianaDaty.setVisibility(View.GONE);
			label_zmianaDatyPlatnosci.setVisibility(View.GONE);
		}
	}

	
    private DatePickerDialog.OnDateSetListener mListenerSetTerminplatnosci =new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			fYear=year;
			// The picker reports months 0-based, so picking March gives monthOfYear 2 and stores
			// fMonth 3.
			fMonth=monthOfYear+1;
			fDay=dayOfMonth;
			updateDisplay();
		}
	};
	
    private DatePickerDialog.OnDateSetListener mListenerSetDataplatnosci =new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			fYearDataPlatnosci=year;
			fMonthDataPlatnosci=monthOfYear+1;
			fDayDataPlatnosci=dayOfMonth;
			updateDisplayDataPlatnosci();
		}
	};
	
    /**
     * Managed dialogs are cached by the Activity, so the starting date here comes from the fields
     * at the first showDialog for each id.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
    	Log.d(TAG, "onCreateDialog");
    	// An unknown id falls through and returns null.
    	Dialog ret=null;
    	switch (id)
    	{
			case TERMIN_PLATNOSCI_DIALOG_ID:
				ret= new DatePickerDialog(this, mListenerSetTerminplatnosci, fYear, fMonth-1, fDay);
				break;
			case DATA_PLATNOSCI_DIALOG_ID:
				ret= new DatePickerDialog(this, mListenerSetDataplatnosci, fYearDataPlatnosci, fMonthDataPlatnosci-1, fDayDataPlatnosci);
				break;
    	}
    	return ret;
    } 
	    
	private void updateDisplay()
	{
		Log.d(TAG, "updateDisplay");
		// Deprecated Date constructor takes years since 1900 and a 0-based month: fMonth 3 with
		// fDay 15 becomes Date(fYear-1900, 2, 15), the 15th of March.
		Date d = new Date(fYear-1900,fMonth-1,fDay);
		// Formats with the device's short date format, so the button text follows system settings.
		DateFormat df = android.text.format.DateFormat.getDateFormat(getApplicationContext());
		button_zmianaTerminu.setText(df.format(d));
	}
	
	private void updateDisplayDataPlatnosci()
	{
		Log.d(TAG, "updateDisplayDataPlatnosci");
		Date dp = new Date(fYearDataPlatnosci-1900,fMonthDataPlatnosci-1,fDayDataPlatnosci);
		DateFormat df = android.text.format.DateFormat.getDateFormat(getApplicationContext());
		Log.d(TAG, df.format(dp));
		button_zmianaDaty.setText(df.format(dp));
	}
	
	/**
	 * Position 0 of the repetition spinner hides the repeat-count field; any other position shows
	 * it.
	 */
	private void pokazUkryjIntervalCount(int position)
	{
		if (position==0) {
			interwalPowtorzen.setVisibility(View.GONE);
		}
		else
		{
			interwalPowtorzen.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps status constants to spinner positions (to pay 1, paid 2, anything else 0); it must stay
	 * the inverse of getStatusFromListaStatusFaktury.
	 */
	private void setListaStatusFaktury(int statusFaktury)
	{
		if (statusFaktury == Bill.cStatusFakturyDoZaplaty)
		{
			spinnerStatusFaktury.setSelection(1);
		}
		else if (statusFaktury == Bill.cStatusFakturyZaplacona)
		{
			spinnerStatusFaktury.setSelection(2);			
		}
		else 
		{
			spinnerStatusFaktury.setSelection(0);
		}
	}
	
	/**
	 * Any position other than 1 or 2 yields the unconfirmed status.
	 */
	private int getStatusFromListaStatusFaktury()
	{
		int wyn;
		switch (spinnerStatusFaktury.getSelectedItemPosition())
		{
			case 1 : wyn= Bill.cStatusFakturyDoZaplaty;break;
			case 2 : wyn= Bill.cStatusFakturyZaplacona;break;
			default : wyn= Bill.cStatusFakturyNiezatwierdzona;
		}
		return wyn;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);
		button_zmianaTerminu=(Button)findViewById(R.id.buttonZmianaDaty);
		button_zmianaDaty=(Button)findViewById(R.id.buttonZmianaDatyPlatnosci);
		label_zmianaDatyPlatnosci=(TextView)findViewById(R.id.tvLabelDataPlatnosci);
		BillName=(EditText)findViewById(R.id.editTextBillLabel);
		Kwota=(EditText)findViewById(R.id.editTextKwota);
		spinnerCategory=(Spinner)findViewById(R.id.spinnerCategory);
		spinnerPrzypomnienie=(Spinner)findViewById(R.id.spinnerPrzypomnienie);
		spinnerPrzedzialCzasowyPowtorzen=(Spinner)findViewById(R.id.spinnerPowtarzajCo);
		interwalPowtorzen=(EditText)findViewById(R.id.editTextCoIlePowtarzac);
		spinnerStatusFaktury = (Spinner)findViewById(R.id.spinnerStatusFaktury);
		// Keeps the repeat-count field's visibility in step with the repetition period the user
		// picks.
		spinnerPrzedzialCzasowyPowtorzen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	pokazUkryjIntervalCount(position);
	        }
	        
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        	return;
	        }
	    });
	    	    
		// Both extras default to 0; when both are set, bill_id wins and edit mode is used.
		fBillID=getIntent().getIntExtra("bill_id", 0);
		fCopy_bill_id=getIntent().getIntExtra("copy_bill_id", 0);
		
		if (fBillID>0)
		{
			Log.d(TAG, "EDYCJA");
			// Edit mode: the form is filled from the stored bill, and fBillID stays above zero so
			// the save becomes an update.
			DatabaseHelper db = new DatabaseHelper(getApplicationContext());
			fBill=db.getBill(fBillID);
			db.close();
			BillName.setText(fBill.getName());
			setListaStatusFaktury(fBill.getStatusFaktury());
			Kwota.setText(String.valueOf(fBill.getAmount()));
			fcatId=fBill.getCatID();
			// The payment-date controls are shown only when the stored status is paid.
			DataPlatnosciOnOff(fBill.getStatusFaktury() == Bill.cStatusFakturyZaplacona);
			try 
			{
				// Converts the stored Date back to a full year and a 1-based month; a
				// ParseException from these getters only prints a stack trace, and the rest of the
				// form is still filled.
				fYear=fBill.getTerminPlatnosci().getYear()+1900;
				fMonth=fBill.getTerminPlatnosci().getMonth()+1;
				fDay=fBill.getTerminPlatnosci().getDate();
				if (fBill.getStatusFaktury() == Bill.cStatusFakturyZaplacona)
				{
					fYearDataPlatnosci=fBill.getDataPlatnosci().getYear()+1900;
					fMonthDataPlatnosci=fBill.getDataPlatnosci().getMonth()+1;
					fDayDataPlatnosci=fBill.getDataPlatnosci().getDate(); 
					// Only a paid bill has a payment date to show; otherwise the hidden button
					// keeps its layout text.
					updateDisplayDataPlatnosci();
				}
			} 
			catch (ParseException e) 	
			{
				e.printStackTrace();
			}
			spinnerPrzypomnienie.setSelection(fBill.getPrzypomnienie());
			spinnerPrzedzialCzasowyPowtorzen.setSelection(fBill.getIntervalAsListPosition());
			// A repeat count of zero or less is shown as 1.
			if (fBill.getIntervalCount()>0)
			{
				interwalPowtorzen.setText(String.valueOf(fBill.getIntervalCount()));
			}
			else
			{
				interwalPowtorzen.setText("1");
			}
			// Visibility here is decided from the bill's interval value: zero hides the count
			// field, anything else shows it.
			pokazUkryjIntervalCount(fBill.getInterval());
			Kwota.selectAll();
		}
		else if (fCopy_bill_id>0)
		{
			// Copy mode takes the name, amount, category, reminder and repetition from the source
			// bill. The due date is reset to today and the status to unconfirmed, and fBillID
			// stays 0, so saving inserts a new bill.
			DatabaseHelper db = new DatabaseHelper(getApplicationContext());
			fBill=db.getBill(fCopy_bill_id);
			db.close();
			
			BillName.setText(fBill.getName());
			Kwota.setText(String.valueOf(fBill.getAmount()));
			fcatId=fBill.getCatID();
			
			Calendar c = Calendar.getInstance();
			fYear=c.get(Calendar.YEAR);
			fMonth=c.get(Calendar.MONTH)+1;
			fDay=c.get(Calendar.DAY_OF_MONTH);
			
			setListaStatusFaktury(Bill.cStatusFakturyNiezatwierdzona);
			DataPlatnosciOnOff(false);
			
			spinnerPrzypomnienie.setSelection(fBill.getPrzypomnienie());
			spinnerPrzedzialCzasowyPowtorzen.setSelection(fBill.getIntervalAsListPosition());
			
			if (fBill.getIntervalCount()>0)
			{
				interwalPowtorzen.setText(String.valueOf(fBill.getIntervalCount()));
			}
			else
			{
				interwalPowtorzen.setText("1");
			}
			pokazUkryjIntervalCount(fBill.getInterval());
			// Keeps the keyboard hidden, since the copied fields are usually already filled.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		else
		{
			// New mode: due date is today, amount "0.00", status unconfirmed, reminder position 1
			// and no repetition.
			Calendar c = Calendar.getInstance();
			fYear=c.get(Calendar.YEAR);
			fMonth=c.get(Calendar.MONTH)+1;
			fDay=c.get(Calendar.DAY_OF_MONTH);
			Kwota.setText("0.00");
			spinnerStatusFaktury.setSelection(0);			
			setListaStatusFaktury(Bill.cStatusFakturyNiezatwierdzona);
			DataPlatnosciOnOff(false);
			spinnerPrzypomnienie.setSelection(1);
			spinnerPrzedzialCzasowyPowtorzen.setSelection(0);
			interwalPowtorzen.setText("1");
			// Selecting the amount and focusing it lets typing replace "0.00" directly, with the
			// keyboard shown.
			Kwota.selectAll();
			Kwota.requestFocus();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		
		button_zmianaTerminu.setOnClickListener(new View.OnClickListener()	{public void onClick(View v) {showDialog(TERMIN_PLATNOSCI_DIALOG_ID);}});
		button_zmianaDaty.setOnClickListener(new View.OnClickListener() {public void onClick(View v){showDialog(DATA_PLATNOSCI_DIALOG_ID);}});
		
		// Runs after every branch has set fYear/fMonth/fDay, so the due-date button always shows
		// the current value.
		updateDisplay();
		
		spinnerStatusFaktury.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
			{
				Log.d(TAG, "!!!spinnerStatusFaktury.setOnItemSelectedListener");
				// Position 2 is the paid status, which is the only one with a payment date.
				if (position==2)
				{
					DataPlatnosciOnOff(true);
					Boolean xDataPlatnosciNaDzisiaj=false;
					// The payment date defaults to today unless an already-paid stored bill is
					// being edited, in which case the loaded date is kept; switching an unpaid
					// stored bill to paid sets today.
					if (fBillID==0)
					{
						xDataPlatnosciNaDzisiaj=true;
					}
					else
					{
						if (fBill.getStatusFaktury()!=Bill.cStatusFakturyZaplacona)
						{
							xDataPlatnosciNaDzisiaj=true;
						}
					}
					
					if (xDataPlatnosciNaDzisiaj) 
					{
						Calendar c = Calendar.getInstance();
						fYearDataPlatnosci=c.get(Calendar.YEAR);
						fMonthDataPlatnosci=c.get(Calendar.MONTH)+1;
						fDayDataPlatnosci=c.get(Calendar.DAY_OF_MONTH);
					}
					updateDisplayDataPlatnosci();					
				}
				else
				{
					DataPlatnosciOnOff(false);	
				}
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> parent){	return;}
		});
	}
	
	/**
	 * Copies every form value into fBill, so fBill must already be non-null.
	 */
	private void daneZFormatkiDoObjektu()
	{
		fBill.setName(BillName.getText().toString());
		fBill.setStatusFaktury(getStatusFromListaStatusFaktury());
		fBill.setTerminPlatnosci(new Date(fYear-1900, fMonth-1, fDay));
		if (getStatusFromListaStatusFaktury() == Bill.cStatusFakturyZaplacona)
		{
			fBill.setDataPlatnosci(new Date(fYearDataPlatnosci-1900, fMonthDataPlatnosci-1, fDayDataPlatnosci));
		}
		else
		{
			fBill.setDataPlatnosciToNull();
		}
		fBill.setCatID(fcatId);
		try
		{
			// A comma is accepted as decimal separator: "12,50" becomes 12.5; text that cannot be
			// parsed, such as an empty field, saves 0.
			fBill.setAmount(Float.parseFloat(Kwota.getText().toString().replace(',', '.')));
		}
		catch(NumberFormatException e)
		{
			fBill.setAmount(0);
		}
		fBill.setPrzypomnienie(spinnerPrzypomnienie.getSelectedItemPosition());
		
		fBill.setIntervalByListPosition(spinnerPrzedzialCzasowyPowtorzen.getSelectedItemPosition());
		try
		{
			// An empty count is rewritten to "1" on screen before parsing; non-numeric text falls
			// to the catch and saves 1.
			if (interwalPowtorzen.getText().length()==0)
			{
				interwalPowtorzen.setText("1");
			}
				fBill.setIntervalCount(Integer.parseInt(interwalPowtorzen.getText().toString()));
		}
		catch(Exception e)
		{
			fBill.setIntervalCount(1);
		}
	}
	
	  private void SaveBill() throws ParseException
	  {
			Log.d(TAG, "SaveBill");
			DatabaseHelper db = new DatabaseHelper(getApplicationContext());
			// In new mode a fresh Bill is created here, because fBill is null until now.
			if (fBillID==0) fBill=new Bill();
			
			daneZFormatkiDoObjektu();
			
			// For a repeating bill, when the database helper's check on it returns true, the next
			// scheduled bill is added and a short notice is shown.
			if (fBill.getInterval()>0)
			{
				if (db.czyOznaczonoJakoZaplacona(fBill))
				{				
					db.addNextScheduledBill(fBill);
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.infoOUtworzeniuFakturyCyklicznej), Toast.LENGTH_SHORT).show();
				}
			}
			
			if (fBillID==0)
			{
				Log.d(TAG, "Inserting ..");
				db.addBill(fBill);
			}
			else
			{
				Log.d(TAG, "Updating ..");
				db.updateBill(fBill);
			}
			db.close();
			
			// Returns code 101 with the launching intent as data, then closes the screen.
			setResult(101, getIntent());
			finish();
	  }
	  
	@Override
	public void onResume()
	{
		Log.d(TAG, "onResume");
		super.onResume(); 
		// Rebuilding the spinner on every resume makes a category added in CategoryActivity appear
		// on return.
		PopulateCategorySpinner();
	}
	
	/**
	 * Linear scan that returns the last category with a matching id, or null when none matches.
	 */
	Category GetCatByID(int id)
	{
		Category wyn=null;
		for (int i = 0;i<AllCatList.size(); i++)
		{
			Category c = AllCatList.get(i);
			if(c.getID()==id)
			{
				wyn=c;
			}
		}
		return wyn;
	}
	
	private void PopulateCategorySpinner()
	{
		Log.d(TAG, "PopulateCategorySpinner");
		DatabaseHelper db = new DatabaseHelper(getApplicationContext());
		AllCatList=db.getAllCategories(true);
		// Sentinel entry with id -1 placed last; selecting it opens the screen for adding a
		// category.
		AllCatList.add(new Category(-1,getResources().getString(R.string.nowa_kategoria)));
		spinAdapter = new CategoriesArrayAdapter(this, R.layout.category_spinner_row, AllCatList); 
		spinAdapter.setDropDownViewResource(R.layout.category_spinner_row);
		spinnerCategory.setAdapter(spinAdapter);

        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
        {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
			{				
				// Choosing the sentinel starts CategoryActivity with request code 998 and leaves
				// fcatId unchanged.
				if (AllCatList.get(position).getID()==-1)
				{
					Intent addCategoryIntent = new Intent(getApplicationContext(), CategoryActivity.class);
					startActivityForResult(addCategoryIntent, 998);
				}
				else
				{
					Category c = spinAdapter.getItem(position);
					fcatId=c.getID();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent){	return;}
        });
        // Reselects the category held in fcatId after the adapter has been replaced.
        int pos=spinAdapter.getPosition(GetCatByID(fcatId));
        spinnerCategory.setSelection(pos,true);
        db.close();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// the category screen returns the new category's id as the result code
		if ((requestCode==998) && (resultCode!=Activity.RESULT_OK))
		{
			// Any result code other than RESULT_OK is taken as the new category id; onResume runs
			// after this callback and reselects that id in the rebuilt spinner.
			fcatId=resultCode;
			if (fBill!=null) fBill.setCatID(fcatId);
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_bill_menu, menu);
		return true;		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Save or cancel is handled by id; every item reports itself as handled by returning true.
		int itemId=item.getItemId();
		if (itemId == R.id.menu_SaveBill) 
		{
			try {
				SaveBill();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} 
		else if (itemId == R.id.menu_CancelBill) 
		{
			// Cancel closes without setting a result and without writing anything.
			finish();
		}
		return true;
	}
}
