package pl.velvovik.fakturylib.categories;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import pl.velvovik.fakturylib.Objects.Category;
import pl.velvovik.fakturylib.R;
import pl.velvovik.fakturylib.db.DatabaseHelper;

/**
 * Klasa, służąca do wprowadzenia nowej lub edycji istniejącej
 * kategorii wydatków na fakturze.
 */
public class CategoryActivity extends SherlockActivity {
	
	private static final String TAG = CategoryActivity.class.getSimpleName();
	private int fCategoryID;
	private Category fCategory;
	EditText categoryName; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		
		categoryName = (EditText) findViewById(R.id.editTextCategoryName);
		
		//Sprawdz, czy jestesmy w trybie edycji - jesli tak, przechowaj wybrane id:
		fCategoryID = getIntent().getIntExtra("car_id", 0); //edit mode
		// An id of 0, which is also the default when the "car_id" extra is absent, means a new
		// category. Any positive id loads that category for editing.
		if(fCategoryID > 0){ 	//edit Category mode
			final DatabaseHelper db = new DatabaseHelper(getApplicationContext());
			fCategory = db.getCategory(fCategoryID);
			db.close();
			categoryName.setText(fCategory.getName());
			// The old name is selected so that typing replaces it at once.
			categoryName.selectAll();
		}

		categoryName.requestFocus();
		
		// This opens the keyboard straight away for the name field, which already has focus.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		//zmien wartosc zwracana, jesli przejdzie OK
		setResult(RESULT_OK);

	}
	
	/**
	 * Metoda służąca do zapisywania wprowadzonych danych do bazy danych.
	 */
	private void SaveCategory(){
		Log.d(TAG, "SaveCategory");

		// Only an empty name is rejected. The activity stays open and nothing is written to the
		// database.
		if(categoryName.getText().length() == 0){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_brak_nazwy_kategorii), Toast.LENGTH_SHORT).show();
			categoryName.requestFocus();
		}else{
			DatabaseHelper db;
			db = new DatabaseHelper(getApplicationContext());
			// With id 0 a new category is inserted. Otherwise the category loaded in onCreate is
			// updated in place and keeps its id.
			if(fCategoryID == 0){
				Log.d(TAG, "Inserting ..");
				fCategory = new Category(categoryName.getText().toString());
				db.addCategory(fCategory);
				//jesli dodalismy nowa kategorie, to zwroc jej numer id,
				//aby w Bill bylo od razu wybrane to, co sie dodalo jako nowa kategoria
				setResult(db.findIDofCategory(categoryName.getText().toString()));
			}else{
				Log.d(TAG, "Updating ..");
				fCategory.setName(this.categoryName.getText().toString());
				db.updateCategory(fCategory);
			}
			db.close();
			finish();
		}
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
	}
	
//  MENU *****************************************************************************************************************************    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_category_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_SaveCategory) {
			SaveCategory();
		} else if (itemId == R.id.menu_CancelCategory) {
			// Cancel leaves the RESULT_OK set in onCreate as the result.
			finish();
		}
		// Every item is reported as handled, including ones not matched above.
		return true;
	}
}
