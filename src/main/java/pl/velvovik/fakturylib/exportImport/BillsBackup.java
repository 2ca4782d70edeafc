/*
 * Simple XML root object for the backup file, with the bill and category lists written inline as
 * sibling elements.
 */
package pl.velvovik.fakturylib.exportImport;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import pl.velvovik.fakturylib.Objects.Bill;
import pl.velvovik.fakturylib.Objects.Category;

@Root
public class BillsBackup {
	
	@ElementList(inline=true, required=false)
	public List<Bill> Bills;
	
	/**
	 * Unlike Bills, this list is required, so reading a file without category elements fails.
	 */
	@ElementList(inline=true)
	public List<Category> Categories;
	
	public BillsBackup(){
		Bills = new ArrayList<Bill>();
		Categories = new ArrayList<Category>();
	}	
}
