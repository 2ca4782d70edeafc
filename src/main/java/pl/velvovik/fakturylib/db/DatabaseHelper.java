/*
 * Keeps bills, categories and key/value settings in one local SQLite database through
 * SQLiteOpenHelper. onCreate builds the three tables, seeds five settings rows and the category
 * with id 0, and onUpgrade brings older schemas forward by version. Bill amounts are stored as
 * integer hundredths: they are multiplied by 100 and rounded on write, and divided by 100 on read.
 * Settings are fetched by parameter name through getSetting and wrapped by typed getters and
 * setters. The two visibility settings become date strings that bound the queries in getAllBills
 * and getPendingBillsCount.
 */
package pl.velvovik.fakturylib.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.velvovik.fakturylib.Objects.Bill;
import pl.velvovik.fakturylib.Objects.Category;
import pl.velvovik.fakturylib.Objects.Setting;
import pl.velvovik.fakturylib.R;
import pl.velvovik.fakturylib.Stale;

/**
 * Insert and delete methods close the database after their one statement. Read methods close only
 * their cursor, and update methods return the affected row count.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	private static final String TAG = DatabaseHelper.class.getSimpleName();
		 
	/**
	 * onUpgrade branches on the old version number, so any schema change needs this value raised
	 * together with a matching branch there.
	 */
	private static final int DATABASE_VERSION = 29;
	private static final String DATABASE_NAME= "FakturyDB";

    // ****************************
    // *****  TABELA Faktura  *****
    // ****************************
    private static final String TABLE_BILL = "FAKTURA";      //Table name
    /**
     * Integer primary key. Inserts that leave it out get the next rowid from SQLite.
     */
    private static final String KEY_BILL_ID = "idFaktura";   //Faktura id
    private static final String KEY_BILL_LABEL = "opisFaktury"; //Faktura opis
    /**
     * Due date stored as TEXT. The visibility filters compare it as text against "yyyy-MM-dd
     * HH:mm:ss" strings, so it sorts by date only when it is stored in that year-first layout.
     */
    private static final String KEY_BILL_TERMINPLATNOSCI = "terminPlatnosci"; //Faktura termin platnosci
    private static final String KEY_BILL_DATAPLATNOSCI  = "dataPlatnosci"; //Faktura data platnosci
    /**
     * Payment status; queries compare it with Bill.cStatusFakturyZaplacona to tell paid bills
     * apart.
     */
    private static final String KEY_BILL_ZAPLACONA  = "czyZaplacona"; //Status faktury
    /**
     * Same column name as KEY_CATEGORY_ID, which is why the join in getAllBills must qualify it
     * with the table name.
     */
    private static final String KEY_BILL_CAT_ID  = "idKategoria"; //Faktura kategoria
    /**
     * Reminder lead in days; getPendingBillsCountForAlert uses it in its date arithmetic, and 0
     * turns the reminder off.
     */
    private static final String KEY_BILL_PRZYPOMNIENIE = "przypomnienie"; //czy ostrzegac o fakturze
    /**
     * Amount in hundredths as an integer, e.g. 12.34 is stored as 1234.
     */
    private static final String KEY_BILL_AMOUNT = "kwota"; //Faktura amount
    private static final String KEY_BILL_PRZEDZIALCZASOWYPOWTORZEN = "przedzialCzasowyPowtorzen";
    private static final String KEY_BILL_INTERVALPOWTORZEN = "interwalPowtorzen";

    public String get_Key_Bill_Opis() {
        return KEY_BILL_LABEL;
    }

    public String get_Key_Bill_TerminPlatnosci() {
        return KEY_BILL_TERMINPLATNOSCI;
    }

    public String get_Key_Bill_ID() {
        return KEY_BILL_ID;
    }

	// ********************************
	// *****  TABELA Kategorie  *******
	// ********************************
	private static final String TABLE_CATEGORY = "KATEGORIA";   	//Table name
	private static final String KEY_CATEGORY_ID = "idKategoria";    //kategoria id
	private static final String KEY_CATEGORY_NAME = "nazwaKategorii"; //kategoria nazwa

    public String get_Key_Cat_Name() {
        return KEY_CATEGORY_NAME;
    }

    // ********************************
    // *****  TABELA Ustawienia  *******
    // ********************************
    private static final String TABLE_SETTINGS = "USTAWIENIA";    //Table name
    private static final String KEY_SETTINGS_ID = "idUstawnienia";    //Settings id
    private static final String KEY_SETTINGS_PARAMETER = "parametr"; //nazwa parametru
    private static final String KEY_SETTINGS_VALUE = "wartosc"; //wartosc parametru


    /**
     * Static so onCreate can read the default category name. It is set in the constructor, and
     * SQLiteOpenHelper only calls onCreate later, when the database is first opened.
     */
    private static Resources mResources;

	public DatabaseHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION); 
		Log.d(TAG, "DatabaseHelper");
		mResources = context.getResources();
	}

	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG,"OnCreate");
		// Column defaults matter for rows written by addNextScheduledBill, which leaves the
		// payment date out and so gets NULL there.
		String CREATE_TABLE_FAKTURA = "CREATE TABLE " + TABLE_BILL + "(" 
											+ KEY_BILL_ID + " INTEGER PRIMARY KEY, "
											+ KEY_BILL_LABEL + " TEXT, " 
											+ KEY_BILL_TERMINPLATNOSCI +  " TEXT, "
											+ KEY_BILL_DATAPLATNOSCI + " TEXT, "
											+ KEY_BILL_ZAPLACONA + " BIT, "
											+ KEY_BILL_CAT_ID + " INTEGER DEFAULT 0, "
                                            + KEY_BILL_PRZYPOMNIENIE + " INTEGER DEFAULT 1, "
                                            + KEY_BILL_AMOUNT + " INTEGER DEFAULT 0, "
                                            + KEY_BILL_PRZEDZIALCZASOWYPOWTORZEN + " INTEGER DEFAULT 0, "
                                            + KEY_BILL_INTERVALPOWTORZEN + " INTEGER DEFAULT 1 "
										+ " )";

		db.execSQL(CREATE_TABLE_FAKTURA);
		
		String CREATE_TABLE_KATEGORIA = "CREATE TABLE " + TABLE_CATEGORY + "("						
											+ KEY_CATEGORY_ID + " INTEGER PRIMARY KEY,"
											+ KEY_CATEGORY_NAME + " TEXT)";
		db.execSQL(CREATE_TABLE_KATEGORIA);

        String CREATE_TABLE_USTAWIENIA = "CREATE TABLE " + TABLE_SETTINGS + "("
                + KEY_SETTINGS_ID + " INTEGER PRIMARY KEY,"
                + KEY_SETTINGS_PARAMETER + " TEXT,"
                + KEY_SETTINGS_VALUE + " TEXT)";
        db.execSQL(CREATE_TABLE_USTAWIENIA);

        //tworze rekordy z domyslnymi ustawieniami
        db.execSQL("insert into USTAWIENIA (idUstawnienia,parametr,wartosc) values (1, '" + Stale.SETTING_HIDE_PAID + "',  '0')");
        db.execSQL("insert into USTAWIENIA (idUstawnienia,parametr,wartosc) values (2, '" + Stale.SETTING_ALERT_ABOUT_PAYMENTS + "',  '0')");
        db.execSQL("insert into USTAWIENIA (idUstawnienia,parametr,wartosc) values (3, '" + Stale.SETTINGS_TIME_OF_ALERT + "',  '10:00')");
        db.execSQL("insert into USTAWIENIA (idUstawnienia,parametr,wartosc) values (4, '" +  Stale.SETTING_VISIBILITY + "',  '14')");
        db.execSQL("insert into USTAWIENIA (idUstawnienia,parametr,wartosc) values (5, '" + Stale.SETTING_VISIBILITY2 + "',  '60')");
        //----dodanie pierwszej pustej kategorii------
        db.execSQL("insert into KATEGORIA values(0, '"+ mResources.getString(R.string.brak_kategorii) + "')");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int OldVersion, int NewVersion) {
		Log.d(TAG,"OnUpgrade");
        Log.d(TAG,"OldVersion:" + String.valueOf(OldVersion));
        Log.d(TAG,"NewVersion:" + String.valueOf(NewVersion));
        // Kasowanie starych tabel i tworzenie nowych
        if (OldVersion < 22){
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BILL);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
            // tworzenie nowych tabel
            onCreate(db);
            return;
        }

        // Steps are cumulative and not exclusive. For example, an old version 25 skips this block,
        // then runs the <27, <28 and <29 blocks in order.
        if (OldVersion >=22 && OldVersion <= 24){
            db.execSQL("ALTER TABLE "+ TABLE_BILL + " ADD COLUMN " + KEY_BILL_PRZYPOMNIENIE + " INTEGER DEFAULT 1");

        }

        if (OldVersion < 27){

            db.execSQL("ALTER TABLE "+ TABLE_BILL + " ADD COLUMN " + KEY_BILL_PRZEDZIALCZASOWYPOWTORZEN + " INTEGER DEFAULT 0");
            // An upgraded row gets 0 here, while onCreate declares a default of 1 for the same
            // column.
            db.execSQL("ALTER TABLE "+ TABLE_BILL + " ADD COLUMN " + KEY_BILL_INTERVALPOWTORZEN + " INTEGER DEFAULT 0");
        }

        // Inserts the settings row that onCreate seeds as id 4, for databases created before it
        // existed.
        if (OldVersion < 28) {
            db.execSQL("insert into USTAWIENIA (idUstawnienia,parametr,wartosc) values (4, '" + Stale.SETTING_VISIBILITY + "',  '14')");
        }

        if (OldVersion < 29) {
            db.execSQL("insert into USTAWIENIA (idUstawnienia,parametr,wartosc) values (5, '" + Stale.SETTING_VISIBILITY2 + "',  '60')");
        }

    }

	// *****************************************
	//               Operacje na billach
	// *****************************************
	
	public void addBill(Bill bill){
		Log.d(TAG,"addBill: " + bill.getName());
		SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_BILL_LABEL, bill.getName());
		values.put(KEY_BILL_TERMINPLATNOSCI, bill.getTerminPlatnosciStr());
		values.put(KEY_BILL_DATAPLATNOSCI, bill.getDataPlatnosciStr());
		values.put(KEY_BILL_ZAPLACONA, bill.getStatusFaktury());
		values.put(KEY_BILL_CAT_ID, bill.getCatID());
        // Math.round of the float times 100 gives the stored hundredths, e.g. 12.34 becomes 1234,
        // and the readers divide by 100 again.
        values.put(KEY_BILL_AMOUNT, Math.round(bill.getAmount()*100));
        values.put(KEY_BILL_PRZYPOMNIENIE,bill.getPrzypomnienie());
        values.put(KEY_BILL_PRZEDZIALCZASOWYPOWTORZEN, bill.getInterval());
        values.put(KEY_BILL_INTERVALPOWTORZEN, bill.getIntervalCount());
		
		//wstawiam
		db.insert(TABLE_BILL, null, values);
		db.close();
	}

    // dodajemy fakture z takim id jakie ma przekazany obiekt
    public void addBillWithGivenID(Bill bill){
        Log.d(TAG,"addBill: " + bill.getName());
        SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_BILL_ID, bill.getID());
        values.put(KEY_BILL_LABEL, bill.getName());
        values.put(KEY_BILL_TERMINPLATNOSCI, bill.getTerminPlatnosciStr());
        values.put(KEY_BILL_DATAPLATNOSCI, bill.getDataPlatnosciStr());
        values.put(KEY_BILL_ZAPLACONA, bill.getStatusFaktury());
        values.put(KEY_BILL_CAT_ID, bill.getCatID());
        values.put(KEY_BILL_AMOUNT, Math.round(bill.getAmount()*100));
        values.put(KEY_BILL_PRZYPOMNIENIE,bill.getPrzypomnienie());
        values.put(KEY_BILL_PRZEDZIALCZASOWYPOWTORZEN, bill.getInterval());
        values.put(KEY_BILL_INTERVALPOWTORZEN, bill.getIntervalCount());

        //wstawiam
        db.insert(TABLE_BILL, null, values);
        db.close();
    }

    //dodanie faktury do bazy na podstawie wzorca i daty = bill + interval
    //jesli interwal ma wartosc 0 to nic nie robi - nie dodaje powtarzającej się faktury
    public void addNextScheduledBill(Bill base_bill) throws ParseException{
        Log.d(TAG,"addNextScheduledBill");
        // An interval of 0 marks a bill that does not repeat, so nothing is inserted.
        if (base_bill.getInterval() != 0){
            SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(KEY_BILL_LABEL, base_bill.getName());
            values.put(KEY_BILL_TERMINPLATNOSCI, base_bill.getNextPaymentTermStr());
            values.put(KEY_BILL_ZAPLACONA, Bill.cStatusFakturyNiezatwierdzona); //nowa faktura zawsze jako niezatwierdzona
            values.put(KEY_BILL_CAT_ID, base_bill.getCatID());
            values.put(KEY_BILL_AMOUNT, Math.round(base_bill.getAmount()*100));
            values.put(KEY_BILL_PRZYPOMNIENIE,base_bill.getPrzypomnienie());
            values.put(KEY_BILL_PRZEDZIALCZASOWYPOWTORZEN, base_bill.getInterval());
            values.put(KEY_BILL_INTERVALPOWTORZEN, base_bill.getIntervalCount());

            //wstawiam
            db.insert(TABLE_BILL, null, values);
            db.close();
        }
    }

    //czy oznaczono fakture jako zaplacona
    public Boolean czyOznaczonoJakoZaplacona(Bill b){
        Boolean wyn;
        if (b.getID() != 0) {
            // Reads the stored version by id, so this must run before updateBill overwrites that
            // row.
            Bill staraWersjaFaktury = getBill(b.getID());
            wyn =  ((staraWersjaFaktury.getStatusFaktury() != Bill.cStatusFakturyZaplacona)
                        && (b.getStatusFaktury() == Bill.cStatusFakturyZaplacona));
        }else{
            wyn = (b.getStatusFaktury() == Bill.cStatusFakturyZaplacona) ? true : false;
        }

        return wyn;
    }

	//uaktualnianie faktury
	public int updateBill(Bill bill){
		Log.d(TAG,"UpdateBill: " + bill.getName());
		SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_BILL_LABEL, bill.getName());
		values.put(KEY_BILL_TERMINPLATNOSCI, bill.getTerminPlatnosciStr());
		values.put(KEY_BILL_DATAPLATNOSCI, bill.getDataPlatnosciStr());
		values.put(KEY_BILL_ZAPLACONA, bill.getStatusFaktury());
		values.put(KEY_BILL_CAT_ID, bill.getCatID());
        values.put(KEY_BILL_AMOUNT, Math.round(bill.getAmount()*100));
        values.put(KEY_BILL_PRZYPOMNIENIE,bill.getPrzypomnienie());
        values.put(KEY_BILL_PRZEDZIALCZASOWYPOWTORZEN, bill.getInterval());
        values.put(KEY_BILL_INTERVALPOWTORZEN, bill.getIntervalCount());
		
		return db.update(TABLE_BILL, values, KEY_BILL_ID + " = ?", new String[] {String.valueOf(bill.getID())});
	}

	//odczytywanie faktury po id
	public Bill getBill(int id){
		Log.d(TAG,"getBill (id) " + String.valueOf(id));
		SQLiteDatabase db = DatabaseHelper.this.getReadableDatabase();
		
		Cursor cursor = db.query(TABLE_BILL, new String[] {KEY_BILL_ID, KEY_BILL_LABEL, KEY_BILL_TERMINPLATNOSCI, KEY_BILL_DATAPLATNOSCI, KEY_BILL_ZAPLACONA, KEY_BILL_CAT_ID, KEY_BILL_AMOUNT, KEY_BILL_PRZYPOMNIENIE, KEY_BILL_PRZEDZIALCZASOWYPOWTORZEN, KEY_BILL_INTERVALPOWTORZEN } , KEY_BILL_ID + "=?", new String[] {String.valueOf(id)}, null, null, null, null);
		
		if (cursor != null) {
			// The rest of the method reads column values by position, in the order of the
			// projection above.
			cursor.moveToFirst();
		}
		
		Bill b = new Bill(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getInt(4));
		b.setCatID(Integer.parseInt(cursor.getString(5)));
        // Divides by 100 to undo the scaling done on write, e.g. 1234 becomes 12.34.
        b.setAmount(Float.parseFloat(cursor.getString(6)) / 100);
        b.setPrzypomnienie(Integer.parseInt(cursor.getString(7)));
        b.setInterval(Integer.parseInt(cursor.getString(8)));
        b.setIntervalCount(Integer.parseInt(cursor.getString(9)));
		cursor.close();
		return b;
	}

    //Odczytywanie bill po nazwie
    public Bill getBill(String name){
        Log.d(TAG,"getBill (name)" + name);
        SQLiteDatabase db = DatabaseHelper.this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_BILL, new String[] {KEY_BILL_ID, KEY_BILL_LABEL, KEY_BILL_TERMINPLATNOSCI, KEY_BILL_DATAPLATNOSCI, KEY_BILL_ZAPLACONA, KEY_BILL_CAT_ID, KEY_BILL_AMOUNT, KEY_BILL_PRZYPOMNIENIE, KEY_BILL_PRZEDZIALCZASOWYPOWTORZEN, KEY_BILL_INTERVALPOWTORZEN } , KEY_BILL_LABEL + "=?", new String[] {String.valueOf(name)}, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        Bill b = new Bill(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getInt(4));
        b.setCatID(Integer.parseInt(cursor.getString(5)));
        b.setAmount(Float.parseFloat(cursor.getString(6)) / 100);
        b.setPrzypomnienie(Integer.parseInt(cursor.getString(7)));
        b.setInterval(Integer.parseInt(cursor.getString(8)));
        b.setIntervalCount(Integer.parseInt(cursor.getString(9)));
        cursor.close();
        return b;
    }

    /**
     * Looks up the category row whose id equals the bill's category id.
     */
    public Category getBillCategory(Bill b){
        Log.d(TAG,"getBillCategory" + b.getName());
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_CATEGORY, new String[] { KEY_CATEGORY_ID, KEY_CATEGORY_NAME}, KEY_CATEGORY_ID + "=?", new String[] { String.valueOf(b.getCatID())}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        Category c = new Category(Integer.parseInt(cursor.getString(0)), cursor.getString(1));
        cursor.close();
        return c;
    }
	
	//Czytanie wszystkich billsow
	//wszystkie pozycje zależy ORDER BY
	//ukrywam pozycje zaplacone jesli takie jest ustawienie

	public List<Bill> getAllBills(String order, Boolean hidePaid) {
		return getAllBills(order, hidePaid, true);
	}

	//zWidocznoscia - czy ograniczac faktury do okresow widocznosci z ustawien (kopia zapasowa bierze wszystkie)
	public List<Bill> getAllBills(String order, Boolean hidePaid, Boolean zWidocznoscia) {
		Log.d(TAG,"getAllBills");
		List<Bill> billList = new ArrayList<>();
		// With hidePaid, paid bills are dropped entirely, whatever their date.
		String warunekHidePaid = (!hidePaid) ? "" : " AND " + KEY_BILL_ZAPLACONA + " != " + String.valueOf(Bill.cStatusFakturyZaplacona);
		//dodaje ograniczenie czasowe wylacznie dla zaplaconych rekordow - niezaleznie od wczesniejszych ustawien
        String warunekVisibility = (!zWidocznoscia) ? "" : " AND (" + KEY_BILL_ZAPLACONA + " != " + String.valueOf(Bill.cStatusFakturyZaplacona) + " OR "+ KEY_BILL_TERMINPLATNOSCI + " >= '" + SettingGet_VisibilityAsStringDate() + "')";
		// ograniczam wyswietlane faktury do tych z terminem mniejszym niz zdefioniowane ograniczenie w ustawieniach
		String warunekVisibility2 = (!zWidocznoscia) ? "" : " AND (" + KEY_BILL_TERMINPLATNOSCI + " <= '" + SettingGet_Visibility2AsStringDate() + "')";
		// The inner join keeps only bills whose category id has a row in the category table.
		String selectQuery = "SELECT " + KEY_BILL_ID
                + "," + KEY_BILL_LABEL
                + "," + KEY_BILL_TERMINPLATNOSCI
                + "," + KEY_BILL_DATAPLATNOSCI
                + "," + KEY_BILL_ZAPLACONA
                + "," + TABLE_BILL + "." + KEY_BILL_CAT_ID
                + "," + KEY_BILL_AMOUNT
                + "," + KEY_BILL_PRZYPOMNIENIE
                + "," + KEY_BILL_PRZEDZIALCZASOWYPOWTORZEN
                + "," + KEY_BILL_INTERVALPOWTORZEN
                + " FROM " + TABLE_BILL  + " join " + TABLE_CATEGORY + " as cat on cat."+ KEY_CATEGORY_ID +" = "+ TABLE_BILL + "." + KEY_CATEGORY_ID +
                " WHERE 1=1 " +
                warunekHidePaid +
                warunekVisibility +
                warunekVisibility2 +
                " ORDER BY " + order;
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);

		// An empty result leaves the list empty, since moveToFirst returns false.
		if (cursor.moveToFirst()) {
			do { 
				Bill bill = new Bill();
				bill.setID(Integer.parseInt(cursor.getString(0)));
				bill.setName(cursor.getString(1));
				bill.setTerminPlatnosci(cursor.getString(2));
				bill.setDataPlatnosci(cursor.getString(3));
				bill.setStatusFaktury(cursor.getInt(4));
				bill.setCatID(Integer.parseInt(cursor.getString(5)));
                bill.setAmount((Float.parseFloat(cursor.getString(6)))/100);
                bill.setPrzypomnienie(Integer.parseInt(cursor.getString(7)));
                bill.setInterval(Integer.parseInt(cursor.getString(8)));
                bill.setIntervalCount(Integer.parseInt(cursor.getString(9)));
				
				billList.add(bill);
				
			} while (cursor.moveToNext());
		}
		
	cursor.close();
	return billList;
	}

    //ile mamy faktur
    public int getBillsCount() {
        Log.d(TAG,"getBillsCount");
        String countQuery = "SELECT * FROM " + TABLE_BILL;
        SQLiteDatabase db = DatabaseHelper.this.getReadableDatabase();

        Cursor cursor = db.rawQuery(countQuery, null);
        int wyn = cursor.getCount();
        cursor.close();
        // return count
        return wyn;
    }

    //ile faktur wymaga uregulowania, z ograniczeniem widocznosci dat faktur
    public int getPendingBillsCount() {
        Log.d(TAG,"getPendingBillsCount");
        //dodaje ograniczenie widocznosci faktur
        String warunek = "";
        if (SettingGet_HidePaidBills()) {
            warunek = " and " + KEY_BILL_ZAPLACONA + " != " + String.valueOf(Bill.cStatusFakturyZaplacona);
        }
        warunek += " AND " + KEY_BILL_TERMINPLATNOSCI + " <= '" + SettingGet_Visibility2AsStringDate() + "'";
        // strftime('%J') gives a fractional Julian day, so the comparison also takes the time of
        // day into account, against the current UTC moment.
        String countQuery = "SELECT 1 FROM " + TABLE_BILL + " where strftime('%J', 'now')" + " <= strftime('%J',"+KEY_BILL_TERMINPLATNOSCI + ")" + warunek ;
        SQLiteDatabase db = DatabaseHelper.this.getReadableDatabase();

        Cursor cursor = db.rawQuery(countQuery, null);
        int wyn = cursor.getCount();
        cursor.close();
        // return count
        return wyn;
    }

    //ile faktur do przypomnienia
    public int getPendingBillsCountForAlert() {
        Log.d(TAG,"getPendingBillsCountForAlert");
        String countQuery = "SELECT * FROM " + TABLE_BILL + " WHERE " +
                "strftime('%J', 'now')" +
                " - strftime('%J',"+KEY_BILL_TERMINPLATNOSCI + ") + " +
                KEY_BILL_PRZYPOMNIENIE + " - 1 >= 0 and " +
                KEY_BILL_ZAPLACONA + " != " + String.valueOf(Bill.cStatusFakturyZaplacona) + " and " + KEY_BILL_PRZYPOMNIENIE + " > 0";
        SQLiteDatabase db = DatabaseHelper.this.getReadableDatabase();

        Cursor cursor = db.rawQuery(countQuery, null);
        int c = cursor.getCount();
        cursor.close();
        // return count
        return c;
    }
    /**
     * Deletes every bill row and leaves the categories and settings in place.
     */
    public void deleteAllBills(){
        Log.d(TAG,"DeleteAllBills - ALL of them!!!");
        SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();
        db.delete(TABLE_BILL, null, null);
        db.close();
    }
	
	//Kasowanie faktury
	public void deleteBill(Bill bill){
		Log.d(TAG,"DeleteBill: " + bill.getName());
		SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();
		db.delete(TABLE_BILL, KEY_BILL_ID + " = ?", new String[] { String.valueOf(bill.getID())});
		db.close();
	}
	
	//szukanie ID faktury po nazwie
	public int findIDofBill(String name){
		Log.d(TAG,"findIDofBill");
		String Query = "SELECT " + KEY_BILL_ID + " FROM " + TABLE_BILL + " WHERE " + KEY_BILL_LABEL + "=?";
		SQLiteDatabase db = DatabaseHelper.this.getReadableDatabase();
		Cursor cursor = db.rawQuery(Query, new String[] {String.valueOf(name)});
		int wyn;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			wyn = cursor.getInt(0);
		}else
			wyn = 0;
		cursor.close();
		return wyn;
	}

	// *****************************************
	//             Operacje na kategoriach
	// *****************************************
	
	//dodawanie kategorii
	public void addCategory(Category c){
		Log.d(TAG,"addCategory: " + c.getName());
		SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_CATEGORY_NAME, c.getName());
		
		//wstawiam
		db.insert(TABLE_CATEGORY, null, values);
		db.close();
	}

    //dodawanie kategorii - z podanym jawnie id
    public void addCategoryWithGivenID(Category c){
        Log.d(TAG,"addCategory: " + c.getName());
        SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_CATEGORY_ID, c.getID());
        values.put(KEY_CATEGORY_NAME, c.getName());

        //wstawiam
        db.insert(TABLE_CATEGORY, null, values);
        db.close();
    }

	// uaktualnianie kategorii
	public int updateCategory(Category c){
		Log.d(TAG,"updateCategory: " + c.getName());
		SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_CATEGORY_NAME, c.getName());
		
		return db.update(TABLE_CATEGORY, values, KEY_CATEGORY_ID + " = ?", new String[] { String.valueOf(c.getID()) });
	}
	
	// czytanie kategorii
	// czytanie kategorii po id
	public Category getCategory(int id) {
		Log.d(TAG,"getCategory (id) "+String.valueOf(id));
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.query(TABLE_CATEGORY, new String[] {KEY_CATEGORY_ID, KEY_CATEGORY_NAME}, KEY_CATEGORY_ID + "=?", new String[] {String.valueOf(id)}, null, null, null, null);
		
		if (cursor != null) {
			cursor.moveToFirst();
		}
		
		Category c = new Category(Integer.parseInt(cursor.getString(0)), cursor.getString(1));
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return c;
	}

    //to samo co wyzej, tyle... ze w formie przeslania wskaznika
    public void getCategoryToObject (int id, Category staticCategory){
        Log.d(TAG,"getCategoryToObject (id) "+String.valueOf(id));
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_CATEGORY, new String[] {KEY_CATEGORY_ID, KEY_CATEGORY_NAME}, KEY_CATEGORY_ID + "=?", new String[] {String.valueOf(id)}, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        staticCategory.setID(Integer.parseInt(cursor.getString(0)));
        staticCategory.setName(cursor.getString(1));

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

	// czytanie kategorii po nazwie
	public Category getCategory(String name) {
		Log.d(TAG,"getCategory (name): " + name);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_CATEGORY, new String[] {KEY_CATEGORY_ID, KEY_CATEGORY_NAME}, KEY_CATEGORY_NAME + "=?", new String[] {String.valueOf(name)}, null, null, null, null);
		
		if (cursor != null) {
			cursor.moveToFirst();
		}
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		
		Category c = new Category(Integer.parseInt(cursor.getString(0)), cursor.getString(1));
		cursor.close();
		
		return c;
	}
	
	//czytanie wszystkich kategorii
	// boolean - czy ma dac z brak/puste kategoria
	public List<Category> getAllCategories(Boolean czyZPierwszaPozycja){
		Log.d(TAG,"getAllCategories");
		List<Category> categoryList = new ArrayList<Category>();
		String selectQuery="";
		String selectQuery1 = "SELECT * FROM " + TABLE_CATEGORY + " WHERE " + KEY_CATEGORY_ID + " = 0";
		String selectQuery2 = "SELECT * FROM (SELECT * FROM " + TABLE_CATEGORY + " "
							+ " WHERE " + KEY_CATEGORY_ID + " <> 0 "
							+ " ORDER BY " + KEY_CATEGORY_NAME +")";
		// A true flag prepends the "no category" row, e.g. for a picker. A false flag lists only
		// the user-defined categories.
		if (czyZPierwszaPozycja){
			selectQuery = selectQuery1 + " union all " +selectQuery2;
		}else{
			selectQuery = selectQuery2;
		}
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		if (cursor.moveToFirst()) {
			do {
				Category c = new Category();
				c.setID(Integer.parseInt(cursor.getString(0)));
				c.setName(cursor.getString(1));
				
				categoryList.add(c);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return categoryList;
	}
	
	//zliczanie kategorii
	public int getCattegoriesCount(){
		Log.d(TAG,"getCattegoriesCount");
		String countQuery = "SELECT  * FROM " + TABLE_CATEGORY;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int wyn = cursor.getCount();
		cursor.close();
		return wyn;
	}

    //kasowanie kategorii
	public void deleteCategory(Category c){
		Log.d(TAG,"deleteCategory" + c.getName());
		SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();
		db.delete(TABLE_CATEGORY, KEY_CATEGORY_ID + " = ?", new String[] { String.valueOf(c.getID())});
		db.close();
	}

    // AzostawicZerowa - zostaw kategorie "brak kategorii"
    public void deleteAllCategories(boolean AzostawicZerowa){
        Log.d(TAG,"deleteAllCategories - ALL of them!!!");
        SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();
        if (AzostawicZerowa){
            db.execSQL("delete from " + TABLE_CATEGORY + " where " + KEY_CATEGORY_ID + " <> 0");
        }else{
            db.delete(TABLE_CATEGORY, null, null);
        }
        db.close();
    }

	//szukanie ID kategorii po nazwie
	public int findIDofCategory(String name){
		Log.d(TAG,"findIDofCategory");
		String Query = "SELECT " + KEY_CATEGORY_ID + " FROM " + TABLE_CATEGORY + " WHERE " + KEY_CATEGORY_NAME + "=?";
		SQLiteDatabase db = DatabaseHelper.this.getReadableDatabase();
		Cursor cursor = db.rawQuery(Query, new String[] {String.valueOf(name)});
		int wyn;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			wyn = cursor.getInt(0);
		}else
			wyn = 0;
		cursor.close();
		return wyn;
	}

    //czy mozna skasowac kategorie
    public Boolean canDeleteCategory (int catID) {
        Log.d(TAG, "canDeleteCategory");
        String selectQuery = "SELECT * FROM " + TABLE_BILL + " WHERE " + KEY_BILL_CAT_ID + " = " + String.valueOf(catID);
        SQLiteDatabase db = DatabaseHelper.this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        int c = cursor.getCount();
        cursor.close();

        return (c == 0) ?true:false;
    }

    // *****************************************
    //             Operacje na ustawieniach
    // *****************************************
    // Zapisanie/wyczytanie ustawienia

    public int updateSetting(Setting s) {
        Log.d(TAG, "updateSetting");
        SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_SETTINGS_PARAMETER, s.getParamName());
        values.put(KEY_SETTINGS_VALUE, s.getParamValue());

        return db.update(TABLE_SETTINGS, values, KEY_SETTINGS_ID + " = ?", new String[]{String.valueOf(s.getID())});
    }

    /**
     * Returns null when no row has this parameter name. Callers that use the result right away
     * depend on the rows seeded in onCreate and onUpgrade.
     */
    public Setting getSetting(String paramName){
        Log.d(TAG, "getSetting");
        SQLiteDatabase db = this.getReadableDatabase();
        Setting s = null;
        Cursor cursor = db.query(TABLE_SETTINGS, new String[]{KEY_SETTINGS_ID, KEY_SETTINGS_PARAMETER, KEY_SETTINGS_VALUE}, KEY_SETTINGS_PARAMETER + "=?", new String[]{String.valueOf(paramName)}, null, null, null, null);
        if ((cursor != null) && (cursor.getCount() >0)) {
            cursor.moveToFirst();
            s = new Setting(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
        return s;
    }

    //Boolean - czy ukrywac zaplacone faktury
    public Boolean SettingGet_HidePaidBills (){
        Log.d(TAG,"SettingGet_HidePaidBills");
        Setting s = getSetting(Stale.SETTING_HIDE_PAID);
        // Only the exact string "1" means true. Anything else, including the seeded "0", means
        // false.
        return (s.getParamValue().equals("1")) ? true : false;
    }

    public void SettingSet_HidePaidBills (Boolean value){
        Log.d(TAG, "SettingSet_HidePaidBills");
        Setting s = getSetting(Stale.SETTING_HIDE_PAID);
        // Booleans are stored as the strings "1" and "0".
        s.setParamValue((value) ? "1" : "0");
        updateSetting(s);
    }

    //Boolean - czy przypominac o fakturach?
    public Boolean SettingGet_AlertAboutPayments (){
        Log.d(TAG, "SettingGet_AlertAboutPayments");
        Setting s = getSetting(Stale.SETTING_ALERT_ABOUT_PAYMENTS);
        return (s.getParamValue().equals("1")) ? true : false;
    }

    public void SettingSet_AlertAboutPayments (Boolean value){
        Log.d(TAG, "SettingSet_AlertAboutPayments");
        Setting s = getSetting(Stale.SETTING_ALERT_ABOUT_PAYMENTS);
        s.setParamValue((value) ? "1" : "0");
        updateSetting(s);
    }

    // String - o ktorej godzinie przypominac
    public String SettingGet_TimeOfAlert (){
        Log.d(TAG, "SettingGet_TimeOfAlert");
        Setting s = getSetting(Stale.SETTINGS_TIME_OF_ALERT);
        return s.getParamValue();
    }

    public void SettingSet_TimeOfAlert (String timeOfAlert) {
        Log.d(TAG, "SettingSet_TimeOfAlert");
        Setting s = getSetting(Stale.SETTINGS_TIME_OF_ALERT);
        s.setParamValue(timeOfAlert);
        updateSetting(s);
    }

    public Integer SettingGet_HoursOfAlert (){
        Log.d(TAG,"SettingGet_HoursOfAlert");
        Setting s = getSetting(Stale.SETTINGS_TIME_OF_ALERT);
        // Expects the "HH:mm" layout of the seeded "10:00": characters 0 to 2 are the hour, giving
        // 10.
        return Integer.valueOf(s.getParamValue().substring(0,2));
    }

    public Integer SettingGet_MinutesOfAlert (){
        Log.d(TAG,"SettingGet_MinutesOfAlert");
        Setting s = getSetting(Stale.SETTINGS_TIME_OF_ALERT);
        // Characters 3 to 5 of "10:00" give 0 minutes. A value shorter than 5 characters throws.
        return Integer.valueOf(s.getParamValue().substring(3,5));
    }

    //dni w ktore pokazujemy faktury

    public Integer SettingGet_Visibility(){
        Log.d(TAG, "SettingGet_Visibility");
        Setting setting = getSetting(Stale.SETTING_VISIBILITY);
        int wyn = 0;
        try {
            wyn = Integer.valueOf(setting.getParamValue());
        }catch (Exception e){
            Log.d("DBHandler.SettingGet_Visibility","Nie udało się odczytać parametru "+ Stale.SETTING_VISIBILITY);
            wyn = 14;
        }
        return wyn;
    }

    /**
     * Days ahead from now that bills are shown. It falls back to 14 on a failed read, although
     * onCreate seeds 60.
     */
    public Integer SettingGet_Visibility2(){
        Log.d(TAG, "SettingGet_Visibility2");
        Setting setting = getSetting(Stale.SETTING_VISIBILITY2);
        int wyn = 0;
        try {
            wyn = Integer.valueOf(setting.getParamValue());
        }catch (Exception e){
            Log.d("DBHandler.SettingGet_Visibility2","Nie udało się odczytać parametru "+ Stale.SETTING_VISIBILITY2);
            wyn = 14;
        }
        return wyn;
    }

    // data widocznosci faktur jako tekst
    public String SettingGet_VisibilityAsStringDate(){
        Log.d(TAG,"SettingGet_VisibilityAsStringDate");
        int visibility = SettingGet_Visibility();
        Calendar currDate = Calendar.getInstance();
        currDate.add(Calendar.DATE,(visibility*(-1))); //odejmujemy visibility dni
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(currDate.getTime());
    }

    // data widocznosci faktur2 jako tekst
    public String SettingGet_Visibility2AsStringDate(){
        Log.d(TAG,"SettingGet_Visibility2AsStringDate");
        int visibility = SettingGet_Visibility2();
        Calendar currDate = Calendar.getInstance();
        // A positive value moves the bound into the future, giving the latest due date that is
        // still listed.
        currDate.add(Calendar.DATE,visibility); //dodajemy visibility dni
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(currDate.getTime());
    }

    /**
     * Values above 1000 are capped at 1000 and stored as text. If the settings row is missing,
     * nothing is written.
     */
    public void SettingSet_Visibility (int visibility){
        Log.d(TAG, "SettingSet_Visibility");
        Setting s = getSetting(Stale.SETTING_VISIBILITY);
        if(visibility > 1000){visibility = 1000;}
        if (s != null) {
            s.setParamValue(String.valueOf(visibility));
            updateSetting(s);
        }
    }

    /**
     * Same cap of 1000 days as SettingSet_Visibility, applied to the forward visibility window.
     */
    public void SettingSet_Visibility2 (int visibility){
        Log.d(TAG, "SettingSet_Visibility2");
        Setting s = getSetting(Stale.SETTING_VISIBILITY2);
        if(visibility > 1000){visibility = 1000;}
        if (s != null) {
            s.setParamValue(String.valueOf(visibility));
            updateSetting(s);
        }
    }
}
