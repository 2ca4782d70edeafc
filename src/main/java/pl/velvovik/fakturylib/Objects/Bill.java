/*
 * Bill model that Simple XML serializes as short-named attributes. Both dates are kept as strings
 * in the yyyy-MM-dd HH:mm:ss form of Stale.SDF_DBDateFormat; getters parse or slice those strings,
 * and setters format Date values into them. czyPrzeterminowana and czyPrzypominac compare the
 * payment term, cut to midnight by FunkcjeLib.DateWithoutTime, against today's midnight and return
 * 1 or 0. getNextPaymentTerm adds _intervalCount units of the Calendar field in _interval to the
 * term.
 */
package pl.velvovik.fakturylib.Objects;

import android.util.Log;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import pl.velvovik.fakturylib.FunkcjeLib;
import pl.velvovik.fakturylib.Stale;

@Root
public class Bill {
	private static final String TAG = Bill.class.getSimpleName();
	/**
	 * These are non-final static ints held in _statusFaktury. czyPrzypominac treats 1 as paid, and
	 * Bill(String) uses 0 as the starting status.
	 */
	public static int cStatusFakturyDoZaplaty = 0;
	public static int cStatusFakturyZaplacona = 1;
	public static int cStatusFakturyNiezatwierdzona = 2;

	/**
	 * No name is given, so Simple XML uses the field name _id as the attribute name.
	 */
	@Attribute
	private int _id;

	@Attribute(name = "n", required = true)
	private String _name;

	// dates are strings with following format: yyyy-MM-dd HH:mm:ss
	// (2010-04-16 21:05:30)
	@Attribute(name = "tp")
	private String _terminPlatnosci;

	/**
	 * required = false lets a bill with no payment date, where this field is null, be read back
	 * from XML without a dp attribute.
	 */
	@Attribute(name = "dp", required = false)
	private String _dataPlatnosci;

	@Attribute(name = "sf")
	private int _statusFaktury;

	@Attribute(name = "c")
	private int _catID;

	@Attribute(name = "k")
	private float _kwota;

	/**
	 * Number of days ahead used by czyPrzypominac. A value of 0 or less turns the reminder off,
	 * and every constructor that sets it uses 1.
	 */
	@Attribute(name = "pr")
	private int _przypomnienie;

	// Calendar field used to compute the next payment term
	@Attribute(name = "i")
	private int _interval;

	// ic == count of intervals to add for the next payment
	@Attribute(name = "ic")
	private int _intervalCount;

	// ///////////////////////////////
	// BUILDS

	public Bill() {
		// Every field is left at its Java default here, so _interval and _intervalCount are 0 and
		// both date strings are null, unlike in the other constructors.
		Log.d(TAG, "Bill()");
	}

	public Bill(int id, String name, int statusFaktury) {
		Log.d(TAG, "Bill(int id, String name, int statusFaktury)");
		_id = id;
		_name = name;
		_terminPlatnosci = null;
		_dataPlatnosci = null;
		_statusFaktury = statusFaktury;
		_catID = 0;
		_kwota = 0f;
		_przypomnienie = 1;
		_interval = Calendar.MONTH;
		// With a count of 0, getNextPaymentTerm returns the same term until setIntervalCount gives
		// a positive count.
		_intervalCount = 0;
	}

	/**
	 * Do tworzenia niezapłaconej faktury z wyspecyfikowanym
	 * terminem płatności
	 * 
	 * @param id
	 * @param name
	 * @param terminPl
	 * @param statusFaktury
	 */
	public Bill(int id, String name, Date terminPl, int statusFaktury) {
		Log.d(TAG, "Bill(int id, String name, java.util.Date terminPl, int statusFaktury)");
		_id = id;
		_name = name;
		_terminPlatnosci = Stale.SDF_DBDateFormat.format(terminPl);
		_dataPlatnosci = null;
		_statusFaktury = statusFaktury;
		_catID = 0;
		_kwota = 0f;
		_przypomnienie = 1;
		_interval = Calendar.MONTH;
		_intervalCount = 0;
	}

	/**
	 * Do utworzenia zapłaconych faktur czy niezatwierdzonych. Data płatności
	 * jest ustawiana na NULL.
	 * 
	 * @param id
	 * @param name
	 * @param terminPl
	 * @param dataPl
	 * @param statusFaktury
	 */
	public Bill(int id, String name, Date terminPl, Date dataPl, int statusFaktury) {
		Log.d(TAG, "Bill(int id, String name, java.util.Date terminPl, java.util.Date dataPl, int statusFaktury)");
		_id = id;
		_name = name;
		_terminPlatnosci = Stale.SDF_DBDateFormat.format(terminPl);
		_dataPlatnosci = null;
		_statusFaktury = statusFaktury;
		_catID = 0;
		_kwota = 0f;
		_przypomnienie = 1;
		_interval = Calendar.MONTH;
		_intervalCount = 0;
	}

	/**
	 * @param id
	 * @param name
	 * @param terminPl
	 * @param statusFaktury
	 */
	public Bill(int id, String name, String terminPl, int statusFaktury) {
		Log.d(TAG, "Bill(int id, String name, String terminPl, int statusFaktury)");
		_id = id;
		_name = name;
		// The string is stored unchecked. It must follow yyyy-MM-dd HH:mm:ss for the parsing
		// getters and the fixed-length substring getters to work.
		_terminPlatnosci = terminPl;
		_dataPlatnosci = null;
		_statusFaktury = statusFaktury;
		_catID = 0;
		_kwota = 0f;
		_przypomnienie = 1;
		_interval = Calendar.MONTH;
		_intervalCount = 0;
	}

	/**
	 * @param id
	 * @param name
	 * @param terminPl
	 * @param dataPl
	 * @param statusFaktury
	 */
	public Bill(int id, String name, String terminPl, String dataPl,
			int statusFaktury) {
		Log.d(TAG, "Bill(int id, String name, String terminPl, String dataPl, int statusFaktury)");
		_id = id;
		_name = name;
		_terminPlatnosci = terminPl;
		_dataPlatnosci = dataPl;
		_statusFaktury = statusFaktury;
		_catID = 0;
		_kwota = 0f;
		_przypomnienie = 1;
		_interval = Calendar.MONTH;
		_intervalCount = 0;
	}

	/**
	 * _id is not assigned here and stays 0 until setID is called.
	 */
	public Bill(String name) {
		// funkcja głownie do tworzenia nowej faktury przed jej przypisaniem do
		// bazy danych

		Log.d(TAG, "Bill(String name)");
		_name = name;
		_terminPlatnosci = null;
		_dataPlatnosci = null;
		_statusFaktury = cStatusFakturyDoZaplaty;
		_catID = 0;
		_kwota = 0f;
		_przypomnienie = 1;
		_interval = Calendar.MONTH;
		_intervalCount = 0;
	}

	// ///////////////////////////////
	// GETTERS & SETTERS

	public int getID() {
		return _id;
	}

	public void setID(int id) {
		_id = id;
	}

	public float getAmount() {
		return _kwota;
	}

	public void setAmount(float amount) {
		_kwota = amount;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	/**
	 * Fixed order from index 0 to 9. Index 8 is the interval count and index 9 the interval field.
	 * Null date strings stay null entries.
	 */
	public String[] getFieldsAsArray() {
		String[] fields = new String[10];
		fields[0] = Integer.toString(_id);
		fields[1] = _name;
		fields[2] = _terminPlatnosci;
		fields[3] = _dataPlatnosci;
		fields[4] = Integer.toString(_statusFaktury);
		fields[5] = Integer.toString(_catID);
		fields[6] = Float.toString(_kwota);
		fields[7] = Integer.toString(_przypomnienie);
		fields[8] = Integer.toString(_intervalCount);
		fields[9] = Integer.toString(_interval);
		return fields;
	}

	public Date getTerminPlatnosci() throws ParseException {
		return Stale.SDF_DBDateFormat.parse(_terminPlatnosci);
	}

	public String getTerminPlatnosciStr() {
		return _terminPlatnosci;
	}

	/**
	 * The first 10 characters are the date part, e.g. 2010-04-16 from 2010-04-16 21:05:30.
	 */
	public String getTerminPlatnosciOnlyDateStr() {
		// return first 10 chars of _terminPlatnosci
		return _terminPlatnosci.substring(0, 10);
	}

	/**
	 * Parses the term and reformats it with the dd-MMM pattern, for example 16 plus the month
	 * abbreviation in the default locale.
	 */
	public String getTerminPlatnosciOnlyDzienMiesiacStr() {
		final Date d;
		StringBuilder SB = null;
		try {
			d = getTerminPlatnosci();
			SB = new StringBuilder(Stale.SDF_ShortDateFormat.format(d));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return SB.toString();
	}

	/**
	 * The first 4 characters are the year, e.g. 2010.
	 */
	public String getTerminPlatnosciOnlyRokStr() {
		// return 4 chars of _terminPlatnosci
		return _terminPlatnosci.substring(0, 4);
	}

	public void setTerminPlatnosci(String d) {
		_terminPlatnosci = d;
	}

	public void setTerminPlatnosci(Date d) {
		_terminPlatnosci = Stale.SDF_DBDateFormat.format(d);
	}

	public Date getDataPlatnosci() throws ParseException {
		return Stale.SDF_DBDateFormat.parse(_dataPlatnosci);
	}

	public String getDataPlatnosciStr() {
		return _dataPlatnosci;
	}

	public void setDataPlatnosci(String d) {
		_dataPlatnosci = d;
	}
	
	public void setDataPlatnosciToNull() {
		_dataPlatnosci = null;
	}
	
	public void setDataPlatnosci(Date d) {
		_dataPlatnosci = Stale.SDF_DBDateFormat.format(d);
	}

	public int getStatusFaktury() {
		return _statusFaktury;
	}

	public void setStatusFaktury(int statusFaktury) {
		_statusFaktury = statusFaktury;
	}

	public int getCatID() {
		return _catID;
	}

	public void setCatID(int catID) {
		_catID = catID;
	}

	/**
	 * Only the calendar day counts. Example: a term of 2010-04-16 21:05 checked on 2010-04-17 at
	 * 08:00 returns 1, while a term later the same day returns 0.
	 */
	public int czyPrzeterminowana() {
		Date termPlatn = null;
		try {
			termPlatn = FunkcjeLib.DateWithoutTime(getTerminPlatnosci());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Date biezData = FunkcjeLib.DateWithoutTime(new Date());

		// przeterminowana, gdy termin platnosci jest wcześniejszy niż
		// bieżąca data
		if (termPlatn.before(biezData))
			return 1;

		return 0;
	}
	
	public int getPrzypomnienie() {
		return _przypomnienie;
	}

	public void setPrzypomnienie(int p) {
		_przypomnienie = p;
	}

	/**
	 * Returns 1 for unpaid bills whose term falls strictly before today plus _przypomnienie days,
	 * which includes overdue bills. Example: with a value of 1 on 2010-04-15, the cutoff is
	 * 2010-04-16 00:00, so a term of 2010-04-15 gives 1 and a term of 2010-04-16 gives 0.
	 */
	public int czyPrzypominac() {
		if (
			(getPrzypomnienie() > 0) &&
			(getStatusFaktury() != cStatusFakturyZaplacona)
		) {
			Date termPlatn = null;
			try {
				termPlatn = FunkcjeLib.DateWithoutTime(getTerminPlatnosci());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Date biezData = FunkcjeLib.DateWithoutTime(new Date());

			// biezDataPlusPrzypomnienie
			Calendar cal = Calendar.getInstance();
			cal.setTime(biezData);
			cal.add(Calendar.DAY_OF_MONTH, getPrzypomnienie());

			if (termPlatn.before(cal.getTime()))
				return 1;
		}
		return 0;
	}
	
	public int getInterval() {
		return _interval;
	}
	
	/**
	 * Maps the Calendar field to a list index: MONTH is 3, WEEK_OF_YEAR 2 and DATE 1. Any other
	 * value, including 0, maps to 0, which mirrors setIntervalByListPosition.
	 */
	public int getIntervalAsListPosition() {
		int position = 0;
		switch (getInterval()) {
		case Calendar.MONTH:
			position = 3;
			break;
		case Calendar.WEEK_OF_YEAR:
			position = 2;	
			break;
		case Calendar.DATE:
			position = 1;
			break;
		}
		
		return position;
	}
	
	public void setInterval(int i) {
		_interval = i;
	}
	
	/**
	 * Position 0 and any index outside 1 to 3 store 0 instead of a Calendar field.
	 */
	public void setIntervalByListPosition(int ASelectedListPosition) {
		switch (ASelectedListPosition) {
		case 0:
			_interval = 0;
			break;
		case 1: //Calendar.DATE
			_interval = Calendar.DATE;
			break;
		case 2: //Calendar.WEEK_OF_YEAR
			_interval = Calendar.WEEK_OF_YEAR;
			break;
		case 3: //Calendar.MONTH
			_interval = Calendar.MONTH;
			break;
		default:
			_interval = 0;
			break;
		}
	}
	
	public int getIntervalCount() {
		return _intervalCount;
	}	
	
	public void setIntervalCount(int ic) {
		_intervalCount = ic;
	}
	
	// ///////////////////////////////
	// FUNCTIONS
	
	public Date getNextPaymentTerm() throws ParseException {
		// Calendar.add keeps the time of day and clamps to the month's end. Example: a term of
		// 2010-01-31 with MONTH and a count of 1 gives 2010-02-28.
		Calendar c = Calendar.getInstance();
		c.setTime(getTerminPlatnosci());
		c.add(this.getInterval(), this.getIntervalCount());
		return c.getTime();
	}
	
	public String getNextPaymentTermStr() throws ParseException {
		return Stale.SDF_DBDateFormat.format(getNextPaymentTerm());
	}
}
